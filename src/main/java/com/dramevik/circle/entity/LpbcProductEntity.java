/*
 * Pairs a product id with its display name, both Strings with plain getters and setters.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ProductPager.
 */
public class LpbcProductEntity implements Serializable {

    /**
     * Text, so an id with leading zeros keeps them; no parsing happens here.
     */
    private String productId;
    private String productName;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
