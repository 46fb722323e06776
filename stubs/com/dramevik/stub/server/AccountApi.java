// Stand-in of the app's account server (sso.*: register, log in, phone codes, forgotten password,
// change of phone) and of the forum API's user actions: accounts live in the Store's "users" table,
// made by registering and checked when logging in. A phone code is made up by the stand-in and
// written to its log, the stand-in's own way of delivering it (no SMS or voice call can be had).
// A third-party id (platform and openid) is bound to an account by the binding screens and then
// signs that account in.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static String handle(Req r) {
        String c = r.p("c");
        String m = r.p("m");
        if ("user".equals(c) && "modifyNickname".equals(m)) {
            return modifyNickname(r);
        }
        if ("user".equals(c) && "changBio".equals(m)) {
            JSONObject user = userOf(r.p("uid"));
            if (user == null) {
                return err("用户不存在").toJSONString();
            }
            synchronized (Store.class) {
                user.put("bio", r.p("bio").trim());
            }
            return ok("签名修改成功", null).toJSONString();
        }
        if (!r.host.startsWith("sso.")) {
            return null;
        }
        if ("login".equals(c) && "login".equals(m)) {
            return login(r);
        }
        if ("reg".equals(c) && ("regByPhoneCode".equals(m) || "appReg".equals(m))) {
            return register(r);
        }
        if (("phone".equals(c) || "sms".equals(c)) && m.startsWith("get") && m.contains("CodeBy")) {
            return sendCode(r, m.substring(m.indexOf("CodeBy") + 6));
        }
        if ("getBackPwd".equals(c)) {
            return resetPassword(r);
        }
        if ("api".equals(c) && "getPhoneCodeType".equals(m)) {
            // The code goes by voice to a registered phone (the log-in code), by SMS to others.
            boolean registered = userByPhone(r.p("tel")) != null;
            return ok("", Store.obj("codeType", registered ? "2" : "1")).toJSONString();
        }
        if ("api".equals(c) && "loginByPhoneCode".equals(m)) {
            // Its one caller (the start's automatic log-in) takes status "" for success.
            String answer = loginWithCode(r, r.p("phone"), r.p("phonecode"));
            JSONObject o = com.alibaba.fastjson.JSON.parseObject(answer);
            if ("ok".equals(o.getString("status"))) {
                o.put("status", "");
            }
            return o.toJSONString();
        }
        if ("user".equals(c) && "checkThirdBind".equals(m)) {
            // A bound third-party id signs its account in; any other is answered as not bound.
            JSONObject bind = Store.get("third_binds", "key", r.p("bind_from") + ":" + r.p("openid"));
            JSONObject user = bind == null ? null : userOf(bind.getString("uid"));
            if (user == null) {
                return ok("", Store.obj("isbind", false)).toJSONString();
            }
            JSONObject answer = com.alibaba.fastjson.JSON.parseObject(loggedIn(r, user));
            answer.getJSONObject("info").put("isbind", true);
            return answer.toJSONString();
        }
        if ("reg".equals(c) && "appOauthReg".equals(m)) {
            return oauthRegister(r);
        }
        if ("user".equals(c) && "checkUserPhone".equals(m)) {
            JSONObject user = userOf(r.any("uid"));
            if (user == null || !r.any("tel", "phone").equals(user.getString("tel"))) {
                return err("手机号与账号不符").toJSONString();
            }
            return ok("验证通过", null).toJSONString();
        }
        if ("user".equals(c) && "changeUserPhone".equals(m)) {
            return changePhone(r);
        }
        return null;
    }

    // ---- accounts ----

    static JSONObject userOf(String uid) {
        return uid == null || uid.isEmpty() ? null : Store.get("users", "uid", uid);
    }

    static JSONObject userByPhone(String tel) {
        return tel == null || tel.isEmpty() ? null : Store.get("users", "tel", tel);
    }

    static JSONObject userByName(String name) {
        JSONObject user = Store.get("users", "username", name);
        return user != null ? user : userByPhone(name);
    }

    /** The name shown for a user id: the nickname, else the user name, else "". */
    static String nameOf(String uid) {
        JSONObject user = userOf(uid);
        if (user == null) {
            return "";
        }
        String nick = user.getString("nikename");
        return nick != null && !nick.isEmpty() ? nick : user.getString("username");
    }

    static String avatarOf(String uid) {
        JSONObject user = userOf(uid);
        return user == null || user.getString("headpic") == null ? "" : user.getString("headpic");
    }

    private static String login(Req r) {
        if (!r.p("phonecode").isEmpty()) {
            return loginWithCode(r, r.p("phone"), r.p("phonecode"));
        }
        JSONObject user = userByName(r.p("username").trim());
        if (user == null) {
            return err("账号不存在").toJSONString();
        }
        if (!user.getString("password").equals(r.p("password"))) {
            return err("密码错误").toJSONString();
        }
        if (!r.p("openid").isEmpty() && !r.p("bind_from").isEmpty()) {
            bindThird(user, r);
        }
        return loggedIn(r, user);
    }

    private static String loginWithCode(Req r, String tel, String code) {
        JSONObject user = userByPhone(tel);
        if (user == null) {
            return err("该手机未注册").toJSONString();
        }
        if (!codeMatches(tel, code)) {
            return err("验证码错误").toJSONString();
        }
        return loggedIn(r, user);
    }

    private static String loggedIn(Req r, JSONObject user) {
        synchronized (Store.class) {
            user.put("auth", UUID.randomUUID().toString().replace("-", ""));
            user.put("lastlogin", Store.now());
        }
        setSession(r, user);
        return ok("登录成功", Store.obj("uid", user.getString("uid"), "auth", user.getString("auth"),
                "username", user.getString("username"))).toJSONString();
    }

    /**
     * Binds a third-party id (bind_from and openid) to the account of the phone, checked by its
     * code; a phone not yet registered gets a new account under the user name sent.
     */
    private static String oauthRegister(Req r) {
        String tel = r.p("tel").trim();
        String username = r.p("username").trim();
        synchronized (Store.class) {
            if (!codeMatches(tel, r.p("phoneCode"))) {
                return err("验证码错误").toJSONString();
            }
            JSONObject user = userByPhone(tel);
            if (user == null) {
                if (username.isEmpty() || Store.get("users", "username", username) != null) {
                    return err("用户名不可用").toJSONString();
                }
                user = newUser(username, tel, UUID.randomUUID().toString());
            }
            bindThird(user, r);
            return loggedIn(r, user);
        }
    }

    /** Keeps the third-party id (bind_from and openid) as bound to the user, in place of an earlier binding of it. */
    static void bindThird(JSONObject user, Req r) {
        final String key = r.p("bind_from") + ":" + r.p("openid");
        synchronized (Store.class) {
            Store.remove("third_binds", row -> key.equals(row.getString("key")));
            Store.add("third_binds", "id", Store.obj("key", key, "uid", user.getString("uid"), "unionid", r.p("unionid"), "time", Store.now()));
        }
    }

    private static String register(Req r) {
        String tel = r.any("tel", "mobile");
        String password = r.any("psw", "password");
        if (tel.isEmpty() || password.isEmpty()) {
            return err("手机号和密码不能为空").toJSONString();
        }
        synchronized (Store.class) {
            if (userByPhone(tel) != null || Store.get("users", "username", r.any("username", "tel")) != null) {
                return err("该手机已注册").toJSONString();
            }
            if (!codeMatches(tel, r.any("phoneCode", "captcha"))) {
                return err("验证码错误").toJSONString();
            }
            JSONObject user = newUser(r.any("username", "tel"), tel, password);
            setSession(r, user);
            return ok("注册成功", Store.obj("uid", user.getString("uid"), "auth", user.getString("auth"),
                    "username", user.getString("username"))).toJSONString();
        }
    }

    /**
     * The session cookie of the signed-in user, on the domain that all the app's servers share
     * (the last label of their hosts), so that the truck-friends and forum servers know the user.
     */
    static void setSession(Req r, JSONObject user) {
        String host = r.host;
        String domain = host.substring(host.lastIndexOf('.') + 1);
        r.setCookies.add("uid=" + user.getString("uid") + "; Domain=" + domain + "; Path=/");
        r.setCookies.add("auth=" + user.getString("auth") + "; Domain=" + domain + "; Path=/");
    }

    static JSONObject newUser(String username, String tel, String password) {
        JSONObject user = Store.obj("username", username, "tel", tel, "password", password,
                "nikename", username, "headpic", "", "gender", "0", "from", "", "birthday", "",
                "registertime", Store.now(), "lastlogin", Store.now(), "integral", "0", "oil", "0",
                "rank", "1", "work", "", "workid", "", "carimg", "", "shenfen", "", "province", "", "city", "",
                "auth", UUID.randomUUID().toString().replace("-", ""));
        return Store.add("users", "uid", user);
    }

    private static String sendCode(Req r, String purpose) {
        String tel = r.any("tel", "mobile", "phone");
        if (!tel.matches("1\\d{10}")) {
            return err("请输入正确的手机号").toJSONString();
        }
        boolean registered = userByPhone(tel) != null;
        if (purpose.startsWith("Reg") && registered) {
            return err("该手机已注册").toJSONString();
        }
        if ((purpose.startsWith("Login") || purpose.startsWith("GetPwd")) && !registered) {
            return err("该手机未注册").toJSONString();
        }
        issueCode(tel);
        return ok("验证码已发送", null).toJSONString();
    }

    /** Makes a four-digit code for the phone (the latest one counts) and logs it. */
    static String issueCode(String tel) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (Store.class) {
            Store.remove("codes", row -> tel.equals(row.getString("tel")));
            Store.add("codes", "id", Store.obj("tel", tel, "code", code, "time", Store.now()));
        }
        StubServer.log("code for " + tel + ": " + code);
        return code;
    }

    static boolean codeMatches(String tel, String code) {
        JSONObject row = Store.get("codes", "tel", tel);
        return row != null && code != null && code.trim().equals(row.getString("code"));
    }

    private static String resetPassword(Req r) {
        String tel = r.p("tel");
        JSONObject user = userByPhone(tel);
        if (user == null) {
            return err("该手机未注册").toJSONString();
        }
        if (!codeMatches(tel, r.p("phoneCode"))) {
            return err("验证码错误").toJSONString();
        }
        if (r.p("password").isEmpty()) {
            return err("新密码不能为空").toJSONString();
        }
        synchronized (Store.class) {
            user.put("password", r.p("password"));
            user.put("auth", UUID.randomUUID().toString().replace("-", ""));
        }
        setSession(r, user);
        return ok("密码修改成功", Store.obj("uid", user.getString("uid"), "auth", user.getString("auth"))).toJSONString();
    }

    /** A new nickname, free of charge (no calories taken); names are unique. */
    private static String modifyNickname(Req r) {
        JSONObject user = userOf(r.p("uid"));
        String name = r.p("nickname").trim();
        if (user == null) {
            return err("用户不存在").toJSONString();
        }
        if (name.isEmpty()) {
            return err("昵称不能为空").toJSONString();
        }
        synchronized (Store.class) {
            JSONObject other = Store.get("users", "nikename", name);
            if (other != null && other != user) {
                return err("昵称已被使用").toJSONString();
            }
            user.put("nikename", name);
        }
        return ok("昵称修改成功", Store.obj("descalorie", "0")).toJSONString();
    }

    private static String changePhone(Req r) {
        JSONObject user = userOf(r.p("uid"));
        String tel = r.any("newphone", "phone", "tel");
        if (user == null) {
            return err("请先登录").toJSONString();
        }
        if (userByPhone(tel) != null) {
            return err("该手机已注册").toJSONString();
        }
        if (!codeMatches(tel, r.any("phonecode", "phoneCode", "code"))) {
            return err("验证码错误").toJSONString();
        }
        synchronized (Store.class) {
            user.put("tel", tel);
        }
        return ok("手机号修改成功", null).toJSONString();
    }

    static JSONObject ok(String msg, Object info) {
        JSONObject o = Store.obj("status", "ok", "msg", msg);
        if (info != null) {
            o.put("info", info);
        }
        return o;
    }

    static JSONObject err(String msg) {
        return Store.obj("status", "err", "msg", msg);
    }
}
