/*
 * Carries one job posting as a mutable bean on top of BaseBean, with fields for ids, position,
 * company, province and city, a pay range, publish time, requirement texts and per-user flags.
 * Each value is exposed through a plain getter and setter. No method checks or converts anything,
 * so whatever is set comes back unchanged. Unset strings read null, unset ints read 0 and the
 * boolean reads false.
 */
package com.dramevik.recruitment.model;

import com.dramevik.circle.bean.BaseBean;

public class PositionMdl extends BaseBean {

    /**
     * rid is held as an opaque string, and nothing here rejects a null, empty or duplicate value.
     */
    private String rid;
    /**
     * topType and refeshType are plain ints with no range enforced here, and unset they read 0, so
     * a stored 0 cannot be told apart from a value that was never set.
     */
    private int topType;
    private int refeshType;
    private String position;
    private String company;
    private String province;
    private String city;
    /**
     * The pay bounds are strings, not numbers, so nothing here compares moneyLow with moneyUp or
     * rejects non-numeric text; any caller needing arithmetic must parse them and handle failure
     * itself.
     */
    private String moneyLow;
    private String moneyUp;
    private String publishTime;
    private String cardType;
    private String driveEdu;
    private String driveAge;
    private String driveCount;
    private String welFare;
    private String other;
    private String recDescription;
    private String recRequirement;
    /**
     * isCollect and isDeliver are int flags rather than booleans, so any int is accepted, and
     * their accessors become getIsCollect/setIsCollect because the field names already begin with
     * is.
     */
    private int isCollect;
    private int isDeliver;
    /**
     * Unlike the int flags, isClick is a boolean with accessors in the form isClick()/setClick, so
     * a bean-property reader sees the property as click while a field-based reader sees isClick.
     */
    private boolean isClick;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public int getRefeshType() {
        return refeshType;
    }

    public void setRefeshType(int refeshType) {
        this.refeshType = refeshType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMoneyLow() {
        return moneyLow;
    }

    public void setMoneyLow(String moneyLow) {
        this.moneyLow = moneyLow;
    }

    public String getMoneyUp() {
        return moneyUp;
    }

    public void setMoneyUp(String moneyUp) {
        this.moneyUp = moneyUp;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getDriveAge() {
        return driveAge;
    }

    public void setDriveAge(String driveAge) {
        this.driveAge = driveAge;
    }

    public String getDriveCount() {
        return driveCount;
    }

    public void setDriveCount(String driveCount) {
        this.driveCount = driveCount;
    }

    public String getDriveEdu() {
        return driveEdu;
    }

    public void setDriveEdu(String driveEdu) {
        this.driveEdu = driveEdu;
    }

    public String getWelFare() {
        return welFare;
    }

    public void setWelFare(String welFare) {
        this.welFare = welFare;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getRecDescription() {
        return recDescription;
    }

    public void setRecDescription(String recDescription) {
        this.recDescription = recDescription;
    }

    public String getRecRequirement() {
        return recRequirement;
    }

    public void setRecRequirement(String recRequirement) {
        this.recRequirement = recRequirement;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsDeliver() {
        return isDeliver;
    }

    public void setIsDeliver(int isDeliver) {
        this.isDeliver = isDeliver;
    }
}
