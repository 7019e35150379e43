package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * The latest Odoo OA message shown on the Messages tab (NoticeFragAdapterData.oaOdooMessage).
 */
public class OdooModel implements Serializable {
}
