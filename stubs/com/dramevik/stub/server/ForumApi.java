// Stand-in of the app's forum servers: the circles (sub-forums) of the circle API (?c=subForum&m=...,
// on whichever host the caller names), the forum API's boards, thread lists, the ten hot threads,
// new threads, replies and reply notices (index.php action=forum/club/post/hotThreads/member), and
// the thread pages (viewthreadnew.php, an HTML page made from the Store). Circles, boards and cities
// come from stubs/data (circles, forums, regions); joins, threads and replies are what the app sent.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.List;

final class ForumApi {

    private ForumApi() {
    }

    static String handle(Req r) {
        if ("subForum".equals(r.p("c"))) {
            return subForum(r, r.p("m"));
        }
        if (r.pathEnds("/interface/viewthreadnew.php")) {
            return threadPage(r);
        }
        return null;
    }

    // ---- circles ----

    private static JSONObject circleFor(JSONObject circle, String uid) {
        final String id = circle.getString("id");
        JSONObject out = circle.clone();
        boolean joined = !uid.isEmpty() && Store.count("circle_members", row -> id.equals(row.getString("sub_fid")) && uid.equals(row.getString("uid"))) > 0;
        out.put("join", joined);
        out.put("isJoin", joined);
        out.put("members", Store.count("circle_members", row -> id.equals(row.getString("sub_fid"))));
        out.put("threads", Store.count("threads", row -> id.equals(row.getString("sub_fid"))));
        out.put("create_at", circle.getString("createTimeStamp"));
        String admin = circle.getString("uid") == null || circle.getString("uid").isEmpty() ? circle.getString("adminNickName")
                : AccountApi.nameOf(circle.getString("uid"));
        out.put("admin_nickname", admin == null ? "" : admin);
        return out;
    }

    private static JSONArray circles(List<JSONObject> rows, String uid) {
        JSONArray out = new JSONArray();
        for (JSONObject c : rows) {
            out.add(circleFor(c, uid));
        }
        return out;
    }

    /** The circles of the types in groups [{title, forumList}]: by the type's name, or by the editors' group. */
    private static JSONArray groups(String uid, boolean byType, String... types) {
        java.util.Map<String, List<JSONObject>> groups = new java.util.LinkedHashMap<String, List<JSONObject>>();
        for (String type : types) {
            for (JSONObject c : Store.find("circles", row -> type.equals(row.getString("type")))) {
                String title = byType ? TYPE_NAMES.get(type) : c.getString("group");
                groups.computeIfAbsent(title == null ? "" : title, k -> new java.util.ArrayList<JSONObject>()).add(circleFor(c, uid));
            }
        }
        JSONArray out = new JSONArray();
        for (java.util.Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
            List<JSONObject> rows = g.getValue();
            if (byType) {
                // The most joined first, four of each type.
                rows.sort((a, b) -> b.getIntValue("members") - a.getIntValue("members"));
                rows = rows.subList(0, Math.min(4, rows.size()));
            }
            JSONArray list = new JSONArray();
            list.addAll(rows);
            out.add(Store.obj("title", g.getKey(), "forumList", list));
        }
        return out;
    }

    private static final java.util.Map<String, String> TYPE_NAMES = new java.util.HashMap<String, String>();

    static {
        TYPE_NAMES.put("INTREST", "兴趣圈");
        TYPE_NAMES.put("AREA", "地区圈");
        TYPE_NAMES.put("THEME", "主题圈");
        TYPE_NAMES.put("CLUB", "车友会");
    }

    private static JSONObject application(JSONObject a) {
        JSONObject out = a.clone();
        out.remove("seq");
        return out;
    }

    private static String subForum(Req r, String m) {
        final String uid = r.p("uid");
        final String subFid = r.any("sub_fid", "id");
        if ("listJoined".equals(m)) {
            return Store.obj("status", true, "data", circles(Store.find("circles", c -> !uid.isEmpty()
                    && Store.count("circle_members", row -> c.getString("id").equals(row.getString("sub_fid")) && uid.equals(row.getString("uid"))) > 0), uid)).toJSONString();
        }
        if ("getList".equals(m)) {
            final String type = r.p("type");
            return Store.obj("status", true, "data", circles(Store.page(Store.find("circles", row -> type.isEmpty() || type.equals(row.getString("type"))),
                    r.i("page", 1), r.i("items", r.i("pagesize", 20))), uid)).toJSONString();
        }
        if ("searchForum".equals(m)) {
            final String word = r.p("search").trim();
            return Store.obj("status", true, "data", circles(Store.page(Store.find("circles", row -> !word.isEmpty() && row.getString("name").contains(word)),
                    r.i("page", 1), r.i("items", 20)), uid)).toJSONString();
        }
        if ("getRecommend".equals(m)) {
            return Store.obj("status", true, "data", groups(uid, true, "INTREST", "AREA", "THEME", "CLUB")).toJSONString();
        }
        if ("getThemeList".equals(m)) {
            return Store.obj("status", true, "data", groups(uid, false, "THEME")).toJSONString();
        }
        if ("getClubList".equals(m)) {
            return Store.obj("status", true, "data", groups(uid, false, "CLUB")).toJSONString();
        }
        if ("newNewThreads".equals(m) || "recommend".equals(m)) {
            return homeThreads(r, uid, "recommend".equals(m));
        }
        if ("getClubType".equals(m)) {
            // A club's thread tabs (stubs/data/circles.json, clubTypes: {id: name}) and no pinned threads.
            JSONObject club = Store.get("circles", "id", subFid);
            return Store.obj("status", club != null, "data", Store.obj("topList", new JSONArray(),
                    "navigation", club == null || club.get("clubTypes") == null ? new JSONArray() : club.get("clubTypes"))).toJSONString();
        }
        if ("getCityList".equals(m)) {
            // The cities of regions.json under their provinces; forum_area 1 where an area circle was applied for.
            JSONObject out = new JSONObject(true);
            for (JSONObject p : Store.find("regions", row -> "0".equals(row.getString("fatherId")))) {
                JSONArray cities = new JSONArray();
                for (JSONObject c : Store.find("regions", row -> p.getString("areaId").equals(row.getString("fatherId")))) {
                    cities.add(Store.obj("id", c.getString("areaId"), "city", c.getString("areaName"), "forum_area",
                            Store.count("circle_applies", a -> "AREA".equals(a.getString("type")) && c.getString("areaId").equals(a.getString("city_id"))) > 0 ? 1 : 0));
                }
                out.put(p.getString("areaName"), cities);
            }
            return Store.obj("status", true, "data", out).toJSONString();
        }
        if ("mine".equals(m)) {
            // The user's applications for new circles: all of them, or the interest circle one.
            List<JSONObject> mine = Store.newestFirst(Store.find("circle_applies", row -> uid.equals(row.getString("uid"))
                    && ("ALL".equals(r.p("type")) || "INTREST".equals(row.getString("type")))), "id");
            if ("ALL".equals(r.p("type"))) {
                JSONArray out = new JSONArray();
                for (JSONObject a : mine) {
                    out.add(application(a));
                }
                return Store.obj("status", true, "data", out.isEmpty() ? "" : out).toJSONString();
            }
            return Store.obj("status", true, "data", mine.isEmpty() ? "" : application(mine.get(0))).toJSONString();
        }
        if ("members".equals(m)) {
            JSONObject circle = Store.get("circles", "id", subFid);
            JSONArray out = new JSONArray();
            if (circle != null) {
                for (JSONObject mem : Store.page(Store.find("circle_members", row -> subFid.equals(row.getString("sub_fid"))), r.i("page", 1), r.i("items", 20))) {
                    String who = mem.getString("uid");
                    out.add(Store.obj("id", mem.getString("id"), "uid", who, "sub_forum_id", subFid, "join_date", mem.getString("time"),
                            "utype", who.equals(circle.getString("uid")) ? "admin" : "member", "nickname", AccountApi.nameOf(who),
                            "avatar", AccountApi.avatarOf(who)));
                }
            }
            return Store.obj("status", circle != null, "data", out).toJSONString();
        }
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", false, "msg", "请先登录").toJSONString();
        }
        if ("apply".equals(m)) {
            String name = r.p("name").trim();
            if (name.isEmpty()) {
                return Store.obj("status", false, "msg", "请填写圈子名称").toJSONString();
            }
            String type = r.p("type").isEmpty() ? "INTREST" : r.p("type");
            JSONObject a = Store.add("circle_applies", "id", Store.obj("name", name, "uid", uid, "type", type, "city_id", r.p("city_id"), "logo", r.p("logo"),
                    "reason", r.p("reason"), "mobile", r.p("mobile"), "unique_sign", "", "status", "UNPASS", "create_at", Store.nowSeconds()));
            a.put("unique_sign", "A" + a.getString("id"));
            return Store.obj("status", true, "data", "ok").toJSONString();
        }
        JSONObject circle = Store.get("circles", "id", subFid);
        if (circle == null) {
            return Store.obj("status", false, "msg", "圈子不存在").toJSONString();
        }
        if ("info".equals(m)) {
            return Store.obj("status", true, "data", circleFor(circle, uid)).toJSONString();
        }
        if ("threads".equals(m)) {
            return circleThreads(r, uid, subFid);
        }
        if ("join".equals(m)) {
            synchronized (Store.class) {
                if (Store.count("circle_members", row -> subFid.equals(row.getString("sub_fid")) && uid.equals(row.getString("uid"))) == 0) {
                    Store.add("circle_members", "id", Store.obj("sub_fid", subFid, "uid", uid, "time", Store.now()));
                }
            }
            return Store.obj("status", true, "data", "ok").toJSONString();
        }
        if ("leave".equals(m)) {
            Store.remove("circle_members", row -> subFid.equals(row.getString("sub_fid")) && uid.equals(row.getString("uid")));
            return Store.obj("status", true, "data", "ok").toJSONString();
        }
        if (("kick".equals(m) || "updateInfo".equals(m)) && !uid.equals(circle.getString("uid"))) {
            return Store.obj("status", false, "msg", "只有圈主可以管理圈子").toJSONString();
        }
        if ("kick".equals(m)) {
            final java.util.Set<String> uids = new java.util.HashSet<String>(java.util.Arrays.asList(r.p("uids").split(",")));
            uids.remove(uid);
            Store.remove("circle_members", row -> subFid.equals(row.getString("sub_fid")) && uids.contains(row.getString("uid")));
            return Store.obj("status", true, "msg", "已移出").toJSONString();
        }
        if ("updateInfo".equals(m)) {
            synchronized (Store.class) {
                circle.put("introduction", r.p("introduction").trim());
            }
            return Store.obj("status", true, "msg", "修改成功").toJSONString();
        }
        return null;
    }

    /** A circle's threads, newest first, 20 a page (nextPageToken is the page; -1 after the last). */
    private static String circleThreads(Req r, String uid, String subFid) {
        List<JSONObject> rows = Store.newestFirst(Store.find("threads", row -> row.getString("commentsOf") == null && subFid.equals(row.getString("sub_fid"))), "tid");
        if (rows.isEmpty()) {
            return Store.obj("status", true, "data", "").toJSONString();
        }
        int page = Math.max(1, r.i("nextPageToken", 1));
        JSONArray list = new JSONArray();
        for (JSONObject t : Store.page(rows, page, 20)) {
            list.add(homeRow(t, uid));
        }
        return Store.obj("status", true, "data", Store.obj("threadslist", list, "toplist", new JSONArray(),
                "nextPageToken", page * 20 < rows.size() ? String.valueOf(page + 1) : "-1")).toJSONString();
    }

    /**
     * The forum home's lists: type hotThread by replies and views, newThread by last reply; a
     * club's (sub_fid) threads, its digest ones for the tab clubTypeId digest; the recommended
     * (digest) threads; 20 a page; nextPageToken is the next page, or -1 after the last.
     */
    private static String homeThreads(Req r, String uid, boolean recommend) {
        final boolean hot = "hotThread".equals(r.p("type"));
        final String club = r.p("sub_fid");
        final boolean digest = recommend || "digest".equals(r.p("clubTypeId"));
        List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
        for (JSONObject t : Store.find("threads", row -> row.getString("commentsOf") == null && (club.isEmpty() || club.equals(row.getString("sub_fid")))
                && (!digest || !"0".equals(row.getString("digest"))))) {
            rows.add(homeRow(t, uid));
        }
        java.util.Collections.sort(rows, (a, b) -> {
            long x = hot ? Store.num(b, "replies") * 10 + Store.num(b, "views") - Store.num(a, "replies") * 10 - Store.num(a, "views")
                    : b.getLongValue("lastpost") - a.getLongValue("lastpost");
            return x != 0 ? (x > 0 ? 1 : -1) : Long.compare(Store.num(b, "tid"), Store.num(a, "tid"));
        });
        int page = Math.max(1, r.i("page", r.i("nextPageToken", 1)));
        List<JSONObject> pageRows = Store.page(rows, page, 20);
        boolean more = page * 20 < rows.size();
        return Store.obj("status", true, "data", Store.obj("threadslist", Store.array(pageRows),
                "nextPageToken", more ? String.valueOf(page + 1) : "-1", "nextAdPageToken", "-1", "helpPageToken", "-1")).toJSONString();
    }

    private static long seconds(String dateTime) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject homeRow(JSONObject t, String uid) {
        final String tid = t.getString("tid");
        List<JSONObject> posts = Store.find("posts", row -> tid.equals(row.getString("tid")));
        String last = posts.isEmpty() ? t.getString("dateline") : posts.get(posts.size() - 1).getString("dateline");
        JSONObject user = AccountApi.userOf(t.getString("authorid"));
        JSONObject userinfo = Store.obj("uid", t.getString("authorid"), "username", user == null ? "" : user.getString("username"),
                "nickname", AccountApi.nameOf(t.getString("authorid")), "avatar", AccountApi.avatarOf(t.getString("authorid")),
                "shenfen", user == null ? "" : user.getString("shenfen"), "level", user == null ? 1 : (int) Store.num(user, "rank"),
                "score", user == null ? "0" : user.getString("integral"), "calorie", "0", "title", "", "uplimit", "0",
                "progressbar", "0", "color", "", "medals", "", "brand", "", "verifyIconUrl", "", "", "");
        String message = t.getString("message");
        // The list reads the thread's id under an empty name as well (its parser's key), so it is
        // given there too.
        return Store.obj("threadType", "thread", "", tid, "tid", tid, "fid", t.getString("fid"), "sub_fid", t.getString("sub_fid"),
                "author", t.getString("author"), "authorid", t.getString("authorid"), "subject", t.getString("subject"),
                "dateline", seconds(t.getString("dateline")), "lastpost", seconds(last), "views", t.getString("views"),
                "replies", String.valueOf(posts.size()), "digest", Integer.parseInt(t.getString("digest")), "displayorder", "0",
                "recommend_add", "0", "pid", "", "typeid", "", "num", "", "message", message,
                "titleContent", message.length() > 60 ? message.substring(0, 60) : message, "images", images(t.getString("attachment")).toJSONString(),
                "liked", "", "className", "", "link", jsonText(t.getString("link"), "url"), "video", jsonText(t.getString("videoUrl"), "videoUrl"),
                "url", "https://bbs-api.portal.example/interface/viewthreadnew.php?tid=" + tid, "userinfo", userinfo);
    }

    /** The thread's attachment urls (comma-joined as sent) as a JSON array. */
    private static JSONArray images(String attachment) {
        JSONArray pics = new JSONArray();
        for (String a : (attachment == null ? "" : attachment).split(",")) {
            if (!a.trim().isEmpty()) {
                pics.add(a.trim());
            }
        }
        return pics;
    }

    /** What was sent as a JSON array text: kept when it is one, else one object {key: value}, "[]" for none. */
    private static String jsonText(String sent, String key) {
        if (sent == null || sent.trim().isEmpty()) {
            return "[]";
        }
        if (sent.trim().startsWith("[")) {
            return sent.trim();
        }
        JSONArray a = new JSONArray();
        a.add("url".equals(key) ? Store.obj("title", "", "url", sent.trim()) : Store.obj("videoPreview", "", key, sent.trim()));
        return a.toJSONString();
    }

    // ---- the forum API ----

    static String bbsAction(Req r, String action, String method) {
        if ("comment".equals(action)) {
            return NewsApi.comment(r);
        }
        if ("post".equals(action) && "topic".equals(method)) {
            return newThread(r);
        }
        if ("post".equals(action) && ("doubledeckreply".equals(method) || "reply".equals(method))) {
            return reply(r);
        }
        if ("forum".equals(action) && method.isEmpty()) {
            // The boards of stubs/data/forums.json under their groups.
            java.util.Map<String, JSONArray> groups = new java.util.LinkedHashMap<String, JSONArray>();
            for (JSONObject f : Store.find("forums", null)) {
                groups.computeIfAbsent(f.getString("group"), k -> new JSONArray()).add(Store.obj("id", f.getString("fid"), "title", f.getString("name"), "allow", f.getIntValue("allow")));
            }
            JSONArray out = new JSONArray();
            for (java.util.Map.Entry<String, JSONArray> g : groups.entrySet()) {
                out.add(Store.obj("title", g.getKey(), "forumList", g.getValue()));
            }
            return Store.obj("status", "0", "data", out).toJSONString();
        }
        if ("hotThreads".equals(action)) {
            return hotThreads(r);
        }
        if ("member".equals(action) && "notifies".equals(method)) {
            return notices(r);
        }
        if ("latest_threads".equals(action)) {
            List<JSONObject> rows = Store.newestFirst(Store.find("threads", row -> row.getString("commentsOf") == null), "tid");
            JSONArray out = new JSONArray();
            for (JSONObject t : Store.page(rows, r.i("page", 1), 20)) {
                out.add(summary(t));
            }
            return Store.obj("status", "0", "data", out).toJSONString();
        }
        if (("forum".equals(action) && "lastestTopics".equals(method)) || ("club".equals(action) && "lastestPosts".equals(method))) {
            final String fid = r.p("fid");
            final String tagid = r.p("tagid");
            List<JSONObject> rows = Store.newestFirst(Store.find("threads", row -> row.getString("commentsOf") == null
                    && (fid.isEmpty() || fid.equals(row.getString("fid")))
                    && (tagid.isEmpty() || tagid.equals(row.getString("tagid")))), "tid");
            int offset = Math.max(0, r.i("offset", 0));
            rows = offset >= rows.size() ? java.util.Collections.<JSONObject>emptyList() : rows.subList(offset, Math.min(rows.size(), offset + 20));
            JSONArray out = new JSONArray();
            for (JSONObject t : rows) {
                out.add(summary(t));
            }
            return Store.obj("status", "0", "data", out).toJSONString();
        }
        return null;
    }

    /** The ten threads of each day with the most replies, for the day days up to date, newest day first. */
    private static String hotThreads(Req r) {
        JSONArray out = new JSONArray();
        long last = seconds(r.p("date") + " 00:00:00");
        for (int d = 0; d < Math.max(1, r.i("day", 1)) && last > 0; d++) {
            final String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((last - d * 86400L) * 1000));
            // Most replies first; among equals, the newest first.
            List<JSONObject> rows = Store.newestFirst(Store.find("threads", row -> row.getString("commentsOf") == null && row.getString("dateline").startsWith(date)), "tid");
            rows.sort((a, b) -> Store.count("posts", p -> b.getString("tid").equals(p.getString("tid"))) - Store.count("posts", p -> a.getString("tid").equals(p.getString("tid"))));
            JSONArray ten = new JSONArray();
            for (JSONObject t : rows.subList(0, Math.min(10, rows.size()))) {
                final String tid = t.getString("tid");
                ten.add(Store.obj("tid", tid, "fid", t.getString("fid"), "subject", t.getString("subject"), "avatar", AccountApi.avatarOf(t.getString("authorid")),
                        "replies", String.valueOf(Store.count("posts", p -> tid.equals(p.getString("tid")))), "author", t.getString("author"),
                        "authorid", t.getString("authorid"), "number", String.valueOf(ten.size() + 1)));
            }
            if (!ten.isEmpty()) {
                out.add(Store.obj("date", date, "data", ten));
            }
        }
        return Store.obj("status", "0", "data", out).toJSONString();
    }

    /** The user's notices: replies by others to the user's threads, newest first, items a page. */
    private static String notices(Req r) {
        final String uid = r.p("uid");
        List<JSONObject> replies = Store.newestFirst(Store.find("posts", p -> !uid.equals(p.getString("authorid"))
                && Store.get("threads", "tid", p.getString("tid")) != null && uid.equals(Store.get("threads", "tid", p.getString("tid")).getString("authorid"))), "pid");
        JSONArray out = new JSONArray();
        for (JSONObject p : Store.page(replies, r.i("page", 1), r.i("items", 10))) {
            final String tid = p.getString("tid");
            int floor = Store.count("posts", row -> tid.equals(row.getString("tid")) && Store.num(row, "pid") <= Store.num(p, "pid"));
            String page = String.valueOf((floor - 1) / 20 + 1);
            out.add(Store.obj("id", p.getString("pid"), "uid", uid, "type", "post", "new", "1", "authorid", p.getString("authorid"),
                    "author", p.getString("author"), "note", p.getString("author") + " 回复了您的帖子 " + Store.get("threads", "tid", tid).getString("subject"),
                    "dateline", String.valueOf(seconds(p.getString("dateline"))), "from_id", tid, "from_idtype", "tid", "from_num", "1",
                    "category", "2", "status", "0", "page", page, "newpage", page, "tid", tid, "dis", "0",
                    "linktarget", "2-" + p.getString("pid"), "deckinfo", Store.obj("indoubledeck", 0, "doubledeckurl", "", "floor", String.valueOf(floor))));
        }
        return Store.obj("status", "0", "data", out).toJSONString();
    }

    private static JSONObject summary(JSONObject t) {
        final String tid = t.getString("tid");
        int replies = Store.count("posts", row -> tid.equals(row.getString("tid")));
        String last = t.getString("dateline");
        for (JSONObject p : Store.find("posts", row -> tid.equals(row.getString("tid")))) {
            last = p.getString("dateline");
        }
        String message = t.getString("message") == null ? "" : t.getString("message");
        com.alibaba.fastjson.JSONArray pics = new com.alibaba.fastjson.JSONArray();
        for (String a : (t.getString("attachment") == null ? "" : t.getString("attachment")).split(",")) {
            if (!a.trim().isEmpty()) {
                pics.add(a.trim());
            }
        }
        return Store.obj("id", tid, "title", t.getString("subject"), "poster", t.getString("author"),
                "digest", t.getString("digest"), "titleContent", message.length() > 60 ? message.substring(0, 60) : message,
                "avatar", AccountApi.avatarOf(t.getString("authorid")), "recommendCount",
                String.valueOf(Store.count("likes", row -> tid.equals(row.getString("tid")))), "pics", pics,
                "posterID", t.getString("authorid"), "posterTime", t.getString("dateline"), "date", t.getString("dateline"),
                "lastreplytime", last, "NoReply", String.valueOf(replies), "NoVisit", t.getString("views"),
                "attachment", t.getString("attachment"), "isSticky", false, "isAd", false,
                "postAddress", "", "fid", t.getString("fid"));
    }

    private static String decoded(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String newThread(Req r) {
        String uid = r.p("uid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "1", "data", "请先登录").toJSONString();
        }
        String subject = decoded(r.p("subject")).trim();
        if (subject.isEmpty()) {
            return Store.obj("status", "1", "data", "标题不能为空").toJSONString();
        }
        JSONObject thread = Store.add("threads", "tid", Store.obj("fid", r.p("fid"), "sub_fid", r.p("sub_fid"),
                "tagid", r.p("tagid"), "authorid", uid, "author", AccountApi.nameOf(uid), "subject", subject,
                "message", decoded(r.p("message")), "attachment", r.p("attachment"), "videoUrl", r.p("videoUrl"),
                "link", r.p("link"), "dateline", Store.now(), "views", "0", "digest", "0"));
        return Store.obj("status", "0", "data", thread.getString("tid")).toJSONString();
    }

    private static String reply(Req r) {
        String uid = r.p("uid");
        final String tid = r.p("tid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "1", "msg", "请先登录").toJSONString();
        }
        if (Store.get("threads", "tid", tid) == null) {
            return Store.obj("status", "1", "msg", "帖子不存在").toJSONString();
        }
        String message = decoded(r.p("message")).trim();
        if (message.isEmpty()) {
            return Store.obj("status", "1", "msg", "内容不能为空").toJSONString();
        }
        JSONObject post = Store.add("posts", "pid", Store.obj("tid", tid, "replypid", r.p("replypid"), "topid", r.p("pid"),
                "authorid", uid, "author", AccountApi.nameOf(uid), "message", message, "attachment", r.p("attachment"),
                "dateline", Store.now()));
        int floor = Store.count("posts", row -> tid.equals(row.getString("tid")));
        String pid = post.getString("pid");
        return Store.obj("status", "0", "data", Store.obj("pid", pid, "threadpid", r.p("pid").isEmpty() ? pid : r.p("pid"),
                "url", "https://bbs-api.portal.example/interface/viewthreadnew.php?tid=" + tid + "&page=" + ((floor - 1) / 20 + 1) + "&pid=" + pid)).toJSONString();
    }

    /** A thread's page: the thread on page 1, then its replies, 20 a page; the view count grows. */
    static String threadPage(Req r) {
        final String tid = r.p("tid");
        JSONObject thread = Store.get("threads", "tid", tid);
        if (thread == null) {
            return "<html><body><p>帖子不存在</p></body></html>";
        }
        synchronized (Store.class) {
            thread.put("views", String.valueOf(Store.num(thread, "views") + 1));
        }
        int page = Math.max(1, r.i("page", 1));
        List<JSONObject> posts = Store.page(Store.find("posts", row -> tid.equals(row.getString("tid"))), page, 20);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(thread.getString("subject"))).append("</title></head><body>");
        if (page == 1 && thread.getString("commentsOf") != null) {
            html.append("<h1>").append(esc(thread.getString("subject"))).append("</h1>");
        } else if (page == 1) {
            html.append("<h1>").append(esc(thread.getString("subject"))).append("</h1><div class=\"author\">")
                    .append(esc(thread.getString("author"))).append(" ").append(thread.getString("dateline"))
                    .append("</div><div class=\"message\">").append(esc(thread.getString("message"))).append("</div>");
        }
        for (JSONObject p : posts) {
            html.append("<div class=\"post\" id=\"pid").append(p.getString("pid")).append("\"><span>")
                    .append(esc(p.getString("author"))).append(" ").append(p.getString("dateline")).append("</span><p>")
                    .append(esc(p.getString("message"))).append("</p></div>");
        }
        return html.append("</body></html>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
