package com.altebex.yiyuntong.model.crm_new;

/**
 * A CRM business type, as /getCrmBusinessType lists them.
 */
public class BusinessType {
}
