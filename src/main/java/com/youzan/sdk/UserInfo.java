/*
 * Holds the buyer's profile strings that the SDK posts to the shop and pushes into the page.
 * Getters turn unset fields into empty strings, or "0" for gender, so toJson and the request
 * parameters never carry null. toJson joins the seven fields into a fixed-order JSON object by
 * string concatenation, escaping each value through escape.
 */
package com.youzan.sdk;

import org.json.JSONObject;

/**
 * 用户信息，可通过 {@link #toJson()} 转为 JSON 字符串
 */
public final class UserInfo {

    private String avatar;
    private String gender;
    private String nickName;
    private String telephone;
    private String userId;
    private String userName;
    private String customerType;

    public UserInfo() {
        super();
    }

    public UserInfo(final String userId) {
        super();

        this.setUserId(userId);
    }

    public final String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getGender() {
        return gender == null ? "0" : gender;
    }

    /**
     * Any non-zero int, positive or negative, is stored as "1"; only 0 is stored as "0".
     */
    public final void setGender(int gender) {
        this.gender = gender == 0 ? "0" : "1";
    }

    public final String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getTelephone() {
        return telephone == null ? "" : telephone;
    }

    public final void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public final String getUserId() {
        return userId == null ? "": userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserName() {
        return userName == null ? "" : userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Package-private: YouzanSdk.loadUserInfo fills it with the SDK's user agent suffix before
     * posting, so callers outside the package can't set it.
     */
    final void setCustomerType(final String customerType) {
        this.customerType = customerType;
    }

    public final String getCustomerType() {
        return customerType == null ? "" : customerType;
    }

    public final String toJson() {
        return  "{\"avatar\":\"" + escape(this.getAvatar()) + "\", \"user_id\":\"" + escape(this.getUserId()) + "\", "
                + "\"nick_name\":\"" + escape(this.getNickName()) + "\", "
                + "\"user_name\":\"" + escape(this.getUserName()) + "\", "
                + "\"gender\":\"" + escape(this.getGender()) + "\", "
                + "\"telephone\":\"" + escape(this.getTelephone()) + "\", "
                + "\"customer_type\":\"" + escape(this.getCustomerType()) + "\"}";
    }

    // 转义 JSON 字符串值中的特殊字符
    private static String escape(final String value) {
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
        // in double quotes, which the substring then strips, so He said "hi" becomes He said
        // \"hi\". The value is non-null because every caller passes a getter result.
        final String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
