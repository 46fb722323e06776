/*
 * Carries one recharge order's details as a mutable bean extending BaseBean, with fourteen string
 * properties and one int. Each is read and written through plain getters and setters that do no
 * checks. Prices, card numbers and times stay as text, so any formatting or arithmetic happens
 * wherever these values are used. getGame_area alone turns a missing value into an empty string.
 */
package com.dramevik.recharge.model;

import com.dramevik.circle.bean.BaseBean;

public class CommonOrderModel extends BaseBean {

    /**
     * The only numeric field. It reads 0 until setOilType is called, so a stored 0 cannot be told
     * apart from an unset value.
     */
    private int oilType;

    private String addtime;
    /**
     * topupprice, price and payprice are separate text values, and nothing here relates them or
     * checks them against each other.
     */
    private String topupprice;
    private String value;
    private String cardnum;
    private String game_area;
    private String price;
    private String cardproduct;
    private String company;
    private String orderid;    //订单号
    private String payprice;
    private String phone;      //用户手机号
    private String enterprisename;
    private String game_userid;
    private String gascardname;

    public int getOilType() {
        return oilType;
    }

    public void setOilType(int oilType) {
        this.oilType = oilType;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTopupprice() {
        return topupprice;
    }

    public void setTopupprice(String topupprice) {
        this.topupprice = topupprice;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getGame_area() {
        // Unlike every other getter here, a null game_area comes back as "", so callers can show
        // or concatenate it without a null check. The setter still stores null as given.
        return game_area == null ? "" : game_area;
    }

    public void setGame_area(String game_area) {
        this.game_area = game_area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCardproduct() {
        return cardproduct;
    }

    public void setCardproduct(String cardproduct) {
        this.cardproduct = cardproduct;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPayprice() {
        return payprice;
    }

    public void setPayprice(String payprice) {
        this.payprice = payprice;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEnterprisename() {
        return enterprisename;
    }

    public void setEnterprisename(String enterprisename) {
        this.enterprisename = enterprisename;
    }

    public String getGame_userid() {
        return game_userid;
    }

    public void setGame_userid(String game_userid) {
        this.game_userid = game_userid;
    }

    public String getGascardname() {
        return gascardname;
    }

    public void setGascardname(String gascardname) {
        this.gascardname = gascardname;
    }
}
