/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;

public class CrmFUserCustBean implements Serializable {
}
