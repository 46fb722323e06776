/*
 * Carries one user's resume as a mutable bean on top of BaseBean. It holds personal and contact
 * fields, experience and age fields, a pay range, several image strings, two proSn/city pairs and
 * an int type. Every member is a private field with a getter and setter that store and return the
 * value unchanged. There are no checks, no parsing and no defaults beyond Java's null and 0.
 */
package com.dramevik.recruitment.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * 用户简历信息
 */

public class UserResumeInfoMdl extends BaseBean {

    /**
     * Fields whose names start with a run of capitals, such as HYZImg, WXPImg or BRImg, keep that
     * exact spelling in their accessors. Under the Java Beans naming rule, a property name whose
     * first two letters are capitals is not lower-cased, so getHYZImg maps to the property HYZImg,
     * which matches the field name; renaming the field or accessor changes that mapping.
     */
    private String HYZImg;
    private String name;
    private String headSrc;
    private String sex;
    private String ismerry;
    /**
     * phoneNum and emailNum are stored as given, with no format check here, and an empty string
     * stays distinct from null.
     */
    private String phoneNum;
    private String driveExp;
    private String address;
    private String WXPImg;
    private String XSZImg;
    private String SFZImg;
    private String cardType;
    private String BRImg;
    private String trialAge;
    private String emailNum;
    private String tranExp;
    /**
     * birthDay is plain text rather than a date type, so no parsing or range check happens here,
     * and any age calculation or ordering must parse it elsewhere.
     */
    private String birthDay;
    private String eduType;
    private String JSZImg;
    private String driveAge;
    /**
     * moneyUp and moneyLow are both strings, so their order is not enforced and an empty or
     * non-numeric value passes through unchanged.
     */
    private String moneyUp;
    private String moneyLow;
    private String workstate;
    /**
     * proSnO with cityO and proSnT with cityT form two pairs, and nothing here ties the two values
     * of a pair together or keeps the pairs distinct.
     */
    private String proSnO;
    private String cityO;
    private String proSnT;
    private String cityT;
    /**
     * type is the only non-string field, so when never set it reads 0 rather than null.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadSrc() {
        return headSrc;
    }

    public void setHeadSrc(String headSrc) {
        this.headSrc = headSrc;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEduType() {
        return eduType;
    }

    public void setEduType(String eduType) {
        this.eduType = eduType;
    }

    public String getIsmerry() {
        return ismerry;
    }

    public void setIsmerry(String ismerry) {
        this.ismerry = ismerry;
    }

    public String getEmailNum() {
        return emailNum;
    }

    public void setEmailNum(String emailNum) {
        this.emailNum = emailNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getDriveAge() {
        return driveAge;
    }

    public void setDriveAge(String driveAge) {
        this.driveAge = driveAge;
    }

    public String getTrialAge() {
        return trialAge;
    }

    public void setTrialAge(String trialAge) {
        this.trialAge = trialAge;
    }

    public String getDriveExp() {
        return driveExp;
    }

    public void setDriveExp(String driveExp) {
        this.driveExp = driveExp;
    }

    public String getTranExp() {
        return tranExp;
    }

    public void setTranExp(String tranExp) {
        this.tranExp = tranExp;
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

    public String getWorkstate() {
        return workstate;
    }

    public void setWorkstate(String workstate) {
        this.workstate = workstate;
    }

    public String getBRImg() {
        return BRImg;
    }

    public void setBRImg(String BRImg) {
        this.BRImg = BRImg;
    }

    public String getSFZImg() {
        return SFZImg;
    }

    public void setSFZImg(String SFZImg) {
        this.SFZImg = SFZImg;
    }

    public String getJSZImg() {
        return JSZImg;
    }

    public void setJSZImg(String JSZImg) {
        this.JSZImg = JSZImg;
    }

    public String getXSZImg() {
        return XSZImg;
    }

    public void setXSZImg(String XSZImg) {
        this.XSZImg = XSZImg;
    }

    public String getHYZImg() {
        return HYZImg;
    }

    public void setHYZImg(String HYZImg) {
        this.HYZImg = HYZImg;
    }

    public String getWXPImg() {
        return WXPImg;
    }

    public void setWXPImg(String WXPImg) {
        this.WXPImg = WXPImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProSnO() {
        return proSnO;
    }

    public void setProSnO(String proSnO) {
        this.proSnO = proSnO;
    }

    public String getCityO() {
        return cityO;
    }

    public void setCityO(String cityO) {
        this.cityO = cityO;
    }

    public String getProSnT() {
        return proSnT;
    }

    public void setProSnT(String proSnT) {
        this.proSnT = proSnT;
    }

    public String getCityT() {
        return cityT;
    }

    public void setCityT(String cityT) {
        this.cityT = cityT;
    }
}
