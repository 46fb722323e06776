/*
 * Holds one entry of an order history as a mutable BaseBean, with text fields such as month, time,
 * price and names, and int fields for type, close flag, top-up status and charge type. Equality is
 * redefined to depend on the Month string alone, so records of two different orders count as equal
 * when their months match.
 */
package com.dramevik.recharge.model;

import android.text.TextUtils;

import com.dramevik.circle.bean.BaseBean;

public class OrderHistoryModel extends BaseBean {
    private String Month;
    private String game_area;
    /**
     * type, isclose, topup_status and chargeType are ints that read 0 until set. This class gives
     * none of their values a meaning.
     */
    private int type;
    private int isclose;
    private String msg;
    private String name;
    private String num;
    private String orderid;
    private String pay_price;
    // 订单时间
    private String time;
    private int topup_status;
    private String enterprisename;
    private String gasCardName;
    private int chargeType;

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getGame_area() {
        return game_area;
    }

    public void setGame_area(String game_area) {
        this.game_area = game_area;
    }

    public int getIsclose() {
        return isclose;
    }

    public void setIsclose(int isclose) {
        this.isclose = isclose;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTopup_status() {
        return topup_status;
    }

    public void setTopup_status(int topup_status) {
        this.topup_status = topup_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMonth() {
        return Month;
    }

    /**
     * The field is spelled Month with a capital letter, so the lowercase parameter needs no this.
     * prefix to be told apart from it.
     */
    public void setMonth(String month) {
        Month = month;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getEnterprisename() {
        return enterprisename;
    }

    public void setEnterprisename(String enterprisename) {
        this.enterprisename = enterprisename;
    }

    public String getGasCardName() {
        return gasCardName;
    }

    public void setGasCardName(String gasCardName) {
        this.gasCardName = gasCardName;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @Override
    public boolean equals(Object o) {
        // Only Month is compared, and orderid, time and every other field are ignored.
        // List.contains or indexOf on these records therefore matches the first one with the same
        // month. TextUtils.equals treats two null months as equal, and any object that is not an
        // OrderHistoryModel, including null, is unequal.
        if(o instanceof OrderHistoryModel){
            OrderHistoryModel om = (OrderHistoryModel) o;
            return  TextUtils.equals(this.Month,om.getMonth());
        }else{
            return false;
        }
    }
}
