// Stand-in of the app's forum API (bbs-api.*/interface/app/index.php, one script for many
// actions, chosen by the action/method or type/action parameters): users' profiles and their
// edits, sign-in days, threads and follows, region pickers, user search, feedback, coupons, reports
// and private messages; the start's update check and location report; the forum's actions
// (ForumApi) and the chat rooms (ServiceApi).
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
            return userInfo(r.any("exituid", "uid"), r.p("newbuddyid"), r.p("version"));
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
        if ("FriendList".equals(action)) {
            return friendList(r);
        }
        if ("AddFriend".equals(action)) {
            final String uid = r.p("exituid");
            final String other = r.p("newbuddyid");
            if (AccountApi.userOf(uid) == null || AccountApi.userOf(other) == null || uid.equals(other)) {
                return Store.obj("status", "1", "data", "0").toJSONString();
            }
            synchronized (Store.class) {
                Store.remove("follows", row -> uid.equals(row.getString("uid")) && other.equals(row.getString("followuid")));
                if ("add".equals(r.p("operation"))) {
                    Store.add("follows", "id", Store.obj("uid", uid, "followuid", other, "time", Store.now()));
                }
            }
            return Store.obj("status", "0", "data", "ok").toJSONString();
        }
        if ("ThreadList".equals(action)) {
            return threadList(r);
        }
        if ("province".equals(action)) {
            return regions(r.p("scope"), r.p("id"));
        }
        if ("member".equals(action) && "friends".equals(method)) {
            final String word = r.p("username").trim();
            final String uid = r.p("uid");
            com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
            for (JSONObject u : Store.find("users", row -> !word.isEmpty() && !row.getString("uid").equals(uid)
                    && (row.getString("username").contains(word) || AccountApi.nameOf(row.getString("uid")).contains(word)))) {
                final String other = u.getString("uid");
                data.add(Store.obj("uid", other, "username", AccountApi.nameOf(other), "avatar", AccountApi.avatarOf(other),
                        "posts", String.valueOf(Store.count("threads", row -> other.equals(row.getString("authorid")))),
                        "direction", String.valueOf((CircleApi.follows(uid, other) ? 1 : 0) + (CircleApi.follows(other, uid) ? 2 : 0)),
                        "medals", new com.alibaba.fastjson.JSONArray()));
            }
            return Store.obj("status", "0", "data", data).toJSONString();
        }
        if ("FeedBack".equals(action)) {
            if (r.p("content").trim().isEmpty()) {
                return Store.obj("status", "1", "data", "请填写反馈内容").toJSONString();
            }
            Store.add("feedback", "id", Store.obj("uid", r.p("uid"), "content", r.p("content").trim(), "versionNum", r.p("versionNum"),
                    "ismobile", r.p("ismobile"), "time", Store.now()));
            return Store.obj("status", "0", "data", "感谢您的反馈").toJSONString();
        }
        if ("coupon".equals(action)) {
            if (AccountApi.userOf(r.p("uid")) == null) {
                return Store.obj("status", "1", "data", "请先登录").toJSONString();
            }
            return Store.obj("status", "0", "data", Store.array(Store.find("coupons", null))).toJSONString();
        }
        if ("report".equals(action)) {
            if (AccountApi.userOf(r.p("uid")) == null) {
                return Store.obj("status", "1", "data", "请先登录").toJSONString();
            }
            Store.add("reports", "id", Store.obj("uid", r.p("uid"), "pid", r.p("pid"), "fid", r.p("fid"), "reason", r.p("reason"), "time", Store.now()));
            return Store.obj("status", "0", "data", "举报成功").toJSONString();
        }
        if ("pm".equals(action)) {
            return pm(r, method);
        }
        if ("member".equals(action) && "sign".equals(method)) {
            return sign(r);
        }
        if ("checkForbidden".equals(action) || "checkForbidden".equals(method)) {
            JSONObject user = AccountApi.userOf(r.p("uid"));
            boolean forbidden = user != null && "1".equals(user.getString("forbidden"));
            return Store.obj("status", "0", "forbidden", forbidden ? "1" : "0").toJSONString();
        }
        return null;
    }

    /** Whom a user follows (operation following) or who follows the user (follower), as the viewer (uid) sees them. */
    private static String friendList(Req r) {
        final String who = r.p("exituid");
        final String viewer = r.p("uid");
        if (AccountApi.userOf(who) == null) {
            return Store.obj("status", "1", "data", "用户不存在").toJSONString();
        }
        return Store.obj("status", "0", "data", friendRows(who, viewer, "follower".equals(r.p("operation")), r.i("page", 1), r.i("items", 30))).toJSONString();
    }

    /** One page of the users whom "who" follows (or of its fans), with the viewer's follow direction to each. */
    static com.alibaba.fastjson.JSONArray friendRows(final String who, final String viewer, final boolean fans, int page, int items) {
        com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
        for (JSONObject f : Store.page(Store.newestFirst(Store.find("follows", row -> who.equals(row.getString(fans ? "followuid" : "uid"))), "id"),
                page, items)) {
            final String other = f.getString(fans ? "uid" : "followuid");
            JSONObject u = AccountApi.userOf(other);
            if (u == null) {
                continue;
            }
            data.add(Store.obj("fuid", other, "fusername", AccountApi.nameOf(other), "avatar", AccountApi.avatarOf(other),
                    "direction", String.valueOf((CircleApi.follows(viewer, other) ? 1 : 0) + (CircleApi.follows(other, viewer) ? 2 : 0)),
                    "posts", String.valueOf(Store.count("threads", row -> other.equals(row.getString("authorid")))),
                    "follower", String.valueOf(Store.count("follows", row -> other.equals(row.getString("followuid")))),
                    "following", String.valueOf(Store.count("follows", row -> other.equals(row.getString("uid")))),
                    "digestposts", String.valueOf(Store.count("threads", row -> other.equals(row.getString("authorid")) && "1".equals(row.getString("digest")))),
                    "medals", new com.alibaba.fastjson.JSONArray(), "score", Store.obj("level", (int) Store.num(u, "rank"))));
        }
        return data;
    }

    /** A user's threads (operation friendthread) or the threads the user replied to (friendreply), newest first. */
    private static String threadList(Req r) {
        final String uid = r.p("exituid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "1", "data", "用户不存在").toJSONString();
        }
        final boolean replies = "friendreply".equals(r.p("operation"));
        final java.util.Set<String> replied = new java.util.HashSet<String>();
        for (JSONObject p : Store.find("posts", row -> uid.equals(row.getString("authorid")))) {
            replied.add(p.getString("tid"));
        }
        java.util.List<JSONObject> threads = Store.newestFirst(Store.find("threads", row -> row.getString("commentsOf") == null
                && (replies ? replied.contains(row.getString("tid")) : uid.equals(row.getString("authorid")))), "tid");
        com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
        for (JSONObject t : Store.page(threads, r.i("page", 1), r.i("items", 20))) {
            final String tid = t.getString("tid");
            java.util.List<JSONObject> posts = Store.find("posts", row -> tid.equals(row.getString("tid")));
            JSONObject last = posts.isEmpty() ? t : posts.get(posts.size() - 1);
            data.add(Store.obj("tid", tid, "isOk", true, "title", t.getString("subject"), "author", t.getString("author"),
                    "authorid", t.getString("authorid"), "isSticky", false, "dateline", t.getString("dateline"),
                    "lastpost", last.getString("dateline"), "lastposter", last.getString("author"), "replies", String.valueOf(posts.size()),
                    "views", t.getString("views"), "attachment", t.getString("attachment"), "recommend_add", "0",
                    "digest", t.getString("digest"), "displayorder", "0"));
        }
        return Store.obj("status", "0", "data", data).toJSONString();
    }

    /** The region pickers: provinces, a province's cities, a city's districts. */
    private static String regions(String scope, final String id) {
        com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
        String table = "area".equals(scope) ? "counties" : "regions";
        final String father = "province".equals(scope) ? "0" : id;
        String key = "area".equals(scope) ? "area" : "city".equals(scope) ? "city" : "province";
        for (JSONObject row : Store.find(table, row -> father.equals(row.getString("fatherId")))) {
            data.add(Store.obj(key + "id", row.getString("areaId"), key, row.getString("areaName")));
        }
        return Store.obj("status", data.isEmpty() ? "1" : "0", "data", data).toJSONString();
    }

    /** Private messages: a conversation (plid) per pair of users; list, reply and a conversation's messages. */
    private static String pm(Req r, String method) {
        final String uid = r.p("uid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "1", "data", "请先登录").toJSONString();
        }
        if ("reply".equals(method)) {
            final String to = r.p("touid");
            String message = r.p("message").trim();
            if (AccountApi.userOf(to) == null || to.equals(uid)) {
                return Store.obj("status", "1", "data", "用户不存在").toJSONString();
            }
            if (message.isEmpty()) {
                return Store.obj("status", "1", "data", "内容不能为空").toJSONString();
            }
            String plid = uid.compareTo(to) < 0 ? uid + "_" + to : to + "_" + uid;
            Store.add("messages", "pmid", Store.obj("plid", plid, "fromuid", uid, "touid", to, "message", message,
                    "isread", "0", "dateline", Store.nowSeconds()));
            return Store.obj("status", "0", "data", "发送成功").toJSONString();
        }
        if ("detail".equals(method)) {
            final String plid = r.p("plid");
            java.util.Map<String, com.alibaba.fastjson.JSONArray> days = new java.util.LinkedHashMap<String, com.alibaba.fastjson.JSONArray>();
            synchronized (Store.class) {
                for (JSONObject m : Store.find("messages", row -> plid.equals(row.getString("plid")) && (uid.equals(row.getString("fromuid")) || uid.equals(row.getString("touid"))))) {
                    if (uid.equals(m.getString("touid"))) {
                        m.put("isread", "1");
                    }
                    String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Store.num(m, "dateline") * 1000));
                    days.computeIfAbsent(day, k -> new com.alibaba.fastjson.JSONArray()).add(Store.obj("content", m.getString("message"),
                            "face", AccountApi.avatarOf(m.getString("fromuid")), "sendout", uid.equals(m.getString("fromuid")) ? 1 : 0,
                            "pmid", m.getString("pmid"), "dateline", m.getString("dateline")));
                }
            }
            com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
            for (java.util.Map.Entry<String, com.alibaba.fastjson.JSONArray> e : days.entrySet()) {
                data.add(Store.obj("posttime", e.getKey(), "msgs", e.getValue()));
            }
            return Store.obj("status", "0", "data", data).toJSONString();
        }
        // The conversation list (filter privatepm): the newest message of each, newest first.
        java.util.Map<String, JSONObject> last = new java.util.LinkedHashMap<String, JSONObject>();
        java.util.Map<String, Integer> counts = new java.util.HashMap<String, Integer>();
        java.util.Map<String, Integer> unread = new java.util.HashMap<String, Integer>();
        for (JSONObject m : Store.newestFirst(Store.find("messages", row -> uid.equals(row.getString("fromuid")) || uid.equals(row.getString("touid"))), "pmid")) {
            String plid = m.getString("plid");
            last.putIfAbsent(plid, m);
            counts.merge(plid, 1, Integer::sum);
            if (uid.equals(m.getString("touid")) && "0".equals(m.getString("isread"))) {
                unread.merge(plid, 1, Integer::sum);
            }
        }
        com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
        for (JSONObject m : Store.page(new java.util.ArrayList<JSONObject>(last.values()), r.i("page", 1), r.i("items", 10))) {
            String plid = m.getString("plid");
            String from = m.getString("fromuid");
            String other = uid.equals(from) ? m.getString("touid") : from;
            String text = m.getString("message");
            String isNew = unread.containsKey(plid) ? "1" : "0";
            data.add(Store.obj("plid", plid, "uid", uid, "isnew", isNew, "pmnum", String.valueOf(counts.get(plid)),
                    "lastupdate", m.getString("dateline"), "lastdateline", m.getString("dateline"), "authorid", from, "pmtype", "1",
                    "subject", text, "members", "2", "dateline", m.getString("dateline"), "lastmessage", text, "touid", other,
                    "founddateline", m.getString("dateline"), "pmid", m.getString("pmid"), "lastauthorid", from,
                    "lastauthor", AccountApi.nameOf(from), "lastsummary", text.length() > 40 ? text.substring(0, 40) : text,
                    "msgfromid", from, "msgfrom", AccountApi.nameOf(from), "message", text, "new", isNew, "msgtoid", m.getString("touid"),
                    "daterange", "1", "tousername", AccountApi.nameOf(other), "sender_avatar", AccountApi.avatarOf(other)));
        }
        return Store.obj("status", "0", "data", data).toJSONString();
    }

    /**
     * A user's profile (status "0" and data), with counts computed from the Store and the viewer's
     * follow relation to the user; the app version that the user's own app sends with its profile
     * request is kept.
     */
    static String userInfo(final String uid, String viewer, String version) {
        JSONObject user = AccountApi.userOf(uid);
        if (user == null) {
            return Store.obj("status", "1", "msg", "用户不存在").toJSONString();
        }
        if (!version.isEmpty()) {
            synchronized (Store.class) {
                user.put("version", version);
            }
        }
        JSONObject data = user.clone();
        data.remove("password");
        data.remove("auth");
        data.remove("tel");
        data.put("mobile", user.getString("tel"));
        // The gender is stored as the code the app sends (gendernew 1, 2, 0) and shown as its label.
        data.put("gender", "1".equals(user.getString("gender")) ? "男" : "2".equals(user.getString("gender")) ? "女" : "保密");
        data.put("posts", String.valueOf(Store.count("threads", row -> uid.equals(row.getString("authorid")))));
        data.put("essenceposts", String.valueOf(Store.count("threads", row -> uid.equals(row.getString("authorid")) && "1".equals(row.getString("digest")))));
        data.put("friends", String.valueOf(Store.count("follows", row -> uid.equals(row.getString("uid")))));
        data.put("fans", String.valueOf(Store.count("follows", row -> uid.equals(row.getString("followuid")))));
        data.put("sumlog", String.valueOf(Store.count("dynamics", row -> uid.equals(row.getString("m_uid")))));
        data.put("newpm", String.valueOf(Store.count("messages", row -> uid.equals(row.getString("touid")) && "0".equals(row.getString("isread")))));
        data.put("newsystemnewpm", 0);
        data.put("newnotice", "0");
        data.put("score", Store.obj("level", Integer.parseInt(user.getString("rank")), "title", "Lv" + user.getString("rank")));
        // The time of the user's last thread or reply ("" before any), the calories and the follow relation.
        String last = "";
        for (JSONObject row : Store.find("threads", row -> uid.equals(row.getString("authorid")))) {
            last = row.getString("dateline").compareTo(last) > 0 ? row.getString("dateline") : last;
        }
        for (JSONObject row : Store.find("posts", row -> uid.equals(row.getString("authorid")))) {
            last = row.getString("dateline").compareTo(last) > 0 ? row.getString("dateline") : last;
        }
        data.put("lasttime", last);
        data.put("version", user.getString("version") == null ? "" : user.getString("version"));
        data.put("extcredits8", user.getString("oil"));
        boolean mutual = CircleApi.follows(viewer, uid) && CircleApi.follows(uid, viewer);
        data.put("isfriend", mutual ? "3" : CircleApi.follows(viewer, uid) ? "1" : "0");
        data.put("wefans", mutual ? "1" : "0");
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
                    JSONObject county = Store.get("counties", "areaId", r.p("area"));
                    user.put("from", ((province == null ? "" : province.getString("areaName")) + " "
                            + (city == null ? "" : city.getString("areaName")) + " "
                            + (county == null ? "" : county.getString("areaName"))).trim());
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
