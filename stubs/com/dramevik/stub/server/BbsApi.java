// Stand-in of the app's forum API (bbs-api.*/interface/app/index.php, one script for many
// actions, chosen by the action/method or type/action parameters): users' profiles, sign-in
// days, the start's update check and location report, and the forum's actions (ForumApi).
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONObject;

final class BbsApi {

    private BbsApi() {
    }

    static String handle(Req r) {
        String action = r.p("action");
        String method = r.p("method");
        String answer = StartApi.bbsAction(r, action, method);
        if (answer == null) {
            answer = userAction(r, action, method);
        }
        if (answer == null) {
            answer = ForumApi.bbsAction(r, action, method);
        }
        if (answer == null) {
            answer = ServiceApi.bbsAction(r, action, method);
        }
        return answer;
    }

    private static String userAction(Req r, String action, String method) {
        if ("UserInfo".equals(action)) {
            return userInfo(r.any("exituid", "uid"));
        }
        if ("ChangeUserInfo".equals(action)) {
            return changeUserInfo(r);
        }
        if ("sms".equals(action) && "sendCaptcha".equals(method)) {
            String mobile = r.p("mobile").trim();
            if (!mobile.matches("1\\d{10}")) {
                return Store.obj("status", "1", "data", "请输入正确的手机号").toJSONString();
            }
            AccountApi.issueCode(mobile);
            // The code itself goes by the stand-in's log (its SMS), never in the answer.
            return Store.obj("status", "0", "data", Store.obj("mobile", mobile, "captcha", "", "time", Store.now())).toJSONString();
        }
        if ("member".equals(action) && "bindMobile".equals(method)) {
            JSONObject user = AccountApi.userOf(r.p("uid"));
            String mobile = r.p("mobile").trim();
            if (user == null) {
                return Store.obj("status", "1", "data", "请先登录").toJSONString();
            }
            if (AccountApi.userByPhone(mobile) != null && !r.p("uid").equals(AccountApi.userByPhone(mobile).getString("uid"))) {
                return Store.obj("status", "1", "data", "该手机已绑定其他账号").toJSONString();
            }
            if (!AccountApi.codeMatches(mobile, r.p("captcha"))) {
                return Store.obj("status", "1", "data", "验证码错误").toJSONString();
            }
            synchronized (Store.class) {
                user.put("tel", mobile);
            }
            return Store.obj("status", "0", "data", "绑定成功").toJSONString();
        }
        if ("member".equals(action) && "sign".equals(method)) {
            return sign(r);
        }
        if ("checkForbidden".equals(action) || "checkForbidden".equals(method)) {
            JSONObject user = AccountApi.userOf(r.p("uid"));
            boolean forbidden = user != null && "1".equals(user.getString("forbidden"));
            return Store.obj("status", "0", "data", Store.obj("forbidden", forbidden ? "1" : "0")).toJSONString();
        }
        return null;
    }

    /** A user's profile (status "0" and data), with counts computed from the Store. */
    static String userInfo(String uid) {
        JSONObject user = AccountApi.userOf(uid);
        if (user == null) {
            return Store.obj("status", "1", "msg", "用户不存在").toJSONString();
        }
        JSONObject data = (JSONObject) user.clone();
        data.remove("password");
        data.remove("auth");
        data.remove("tel");
        data.put("posts", String.valueOf(Store.count("threads", row -> uid.equals(row.getString("authorid")))));
        data.put("essenceposts", String.valueOf(Store.count("threads", row -> uid.equals(row.getString("authorid")) && "1".equals(row.getString("digest")))));
        data.put("friends", String.valueOf(Store.count("follows", row -> uid.equals(row.getString("uid")))));
        data.put("fans", String.valueOf(Store.count("follows", row -> uid.equals(row.getString("followuid")))));
        data.put("sumlog", String.valueOf(Store.count("dynamics", row -> uid.equals(row.getString("uid")))));
        data.put("newpm", String.valueOf(Store.count("messages", row -> uid.equals(row.getString("touid")) && "0".equals(row.getString("isread")))));
        data.put("newsystemnewpm", 0);
        data.put("newnotice", "0");
        data.put("score", Store.obj("level", Integer.parseInt(user.getString("rank")), "title", "Lv" + user.getString("rank")));
        return Store.obj("status", "0", "data", data).toJSONString();
    }

    private static String changeUserInfo(Req r) {
        JSONObject user = AccountApi.userOf(r.p("uid"));
        if (user == null) {
            return Store.obj("status", "1", "msg", "用户不存在").toJSONString();
        }
        String[] editable = {"nikename", "gender", "birthday", "from", "province", "city", "work", "workid", "shenfen", "headpic", "carimg"};
        synchronized (Store.class) {
            for (String key : editable) {
                if (r.params.containsKey(key)) {
                    user.put(key, r.p(key));
                }
            }
            // The profile screens send one change at a time, named by "operation", in fields of its own.
            switch (r.p("operation")) {
                case "gender":
                    user.put("gender", r.p("gendernew"));
                    break;
                case "bday":
                    user.put("birthday", r.p("dltDateY") + "-" + r.p("dltDateM") + "-" + r.p("dltDateD"));
                    break;
                case "location": {
                    user.put("province", r.p("province"));
                    user.put("city", r.p("city"));
                    JSONObject province = Store.get("regions", "areaId", r.p("province"));
                    JSONObject city = Store.get("regions", "areaId", r.p("city"));
                    user.put("from", ((province == null ? "" : province.getString("areaName")) + " "
                            + (city == null ? "" : city.getString("areaName"))).trim());
                    break;
                }
                case "avatar":
                    user.put("headpic", r.p("newavatar"));
                    break;
                default:
                    break;
            }
        }
        return Store.obj("status", "0", "msg", "修改成功").toJSONString();
    }

    /**
     * Daily sign-in: step "initSign" only asks whether the user signed today; another step signs
     * (once a day), and the integral grows by the days signed, at most 7 a day.
     */
    private static String sign(Req r) {
        final String uid = r.p("uid");
        JSONObject user = AccountApi.userOf(uid);
        if (user == null) {
            return Store.obj("status", "1", "msg", "请先登录").toJSONString();
        }
        final String today = Store.now().substring(0, 10);
        synchronized (Store.class) {
            boolean signed = Store.count("signs", row -> uid.equals(row.getString("uid")) && today.equals(row.getString("day"))) > 0;
            int days = Store.count("signs", row -> uid.equals(row.getString("uid")));
            if (!signed && !"initSign".equals(r.p("step"))) {
                Store.add("signs", "id", Store.obj("uid", uid, "day", today));
                days++;
                user.put("integral", String.valueOf(Store.num(user, "integral") + Math.min(days, 7)));
                signed = true;
            }
            return Store.obj("status", "0", "data", Store.obj("signed", signed ? "1" : "0", "days", String.valueOf(days),
                    "integral", user.getString("integral"))).toJSONString();
        }
    }
}
