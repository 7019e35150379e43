/*
 * Carries only a product name, readable but with no setter.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class ProductionsModel implements Serializable {
    private String productName;

    public String getProductName() {
        return productName;
    }
}
