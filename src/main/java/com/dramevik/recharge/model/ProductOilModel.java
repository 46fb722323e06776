package com.dramevik.recharge.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * A fuel card top-up that can be bought: id, name, face value, the price to pay and the card's company (oilType 1 Sinopec, 2 PetroChina).
 */
public class ProductOilModel extends BaseBean {

    private String productid;
    private String productname;
    private String value;
    private String price;
    private int oilType;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getOilType() {
        return oilType;
    }

    public void setOilType(int oilType) {
        this.oilType = oilType;
    }

}
