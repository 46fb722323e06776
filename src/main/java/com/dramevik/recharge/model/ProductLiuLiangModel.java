package com.dramevik.recharge.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * A mobile data package that can be bought for a phone number: id, name (e.g. 500M), the operator (company) and the price to pay.
 */
public class ProductLiuLiangModel extends BaseBean {

    private String productid;
    private String productname;
    private String company;
    private String price;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
