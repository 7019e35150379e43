package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * A product of a sales order (OrderItemModel reads them from the order's product list).
 */
public class Product implements Serializable {
}
