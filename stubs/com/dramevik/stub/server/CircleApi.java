// Stand-in of the app's truck-friends server (k.*/f/*.php): the feeds (newest, hot, videos,
// followed), a user's dynamics, posting and deleting a dynamic, likes, comments and follows. All of
// it is what the app sent (Store tables dynamics, likes, dyn_comments, follows); the hot feed's
// topics come from stubs/data/topics.json. The user is the one of the session cookie that the
// account server set at log-in (these requests carry no uid).
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends a request to a builder chosen by its path (and its c or m parameter); the builder reads
 * and writes the Store tables and returns JSON text, and an unmatched request gives null. Dynamics
 * reach the app through entry, which copies a stored row and adds the poster's name and avatar,
 * the like and comment counts, and the viewer's like, follow and collect flags, with the likers
 * and the comments as JSON strings; the feeds, hot list, topic, detail, nearby and user pages all
 * build on it. Plain feeds page by an aid cursor (startid or nextpagetoken), and the other lists
 * page by page number through Store.page. Adding a like, toggling a collect and replacing a follow
 * each run inside a lock on Store.class. Posting, commenting and the loglist actions other than
 * get answer with a log-in message when the viewer is empty.
 */
final class CircleApi {

    private static final int PAGE_SIZE = 10;

    private CircleApi() {
    }

    static String handle(Req r) {
        if (r.pathEnds("/index.php") && ("index".equals(r.p("c")) || "homeFriend".equals(r.p("c")))) {
            return homeFriend(r);
        }
        if (!r.path.startsWith("/f/")) {
            return null;
        }
        String script = r.path.substring(3).toLowerCase();
        String viewer = r.viewer();
        String m = r.p("m");
        switch (script) {
            case "newindex.php":
                return feed(r, viewer, Store.find("dynamics", null));
            case "videoindex.php":
                return feed(r, viewer, Store.find("dynamics", row -> !row.getString("videoUrl").isEmpty()));
            case "concern.php":
                // The followed page asks by page number (no startid).
                return feed(r, viewer, Store.page(Store.newestFirst(Store.find("dynamics", row -> follows(viewer, row.getString("m_uid"))), "aid"), r.i("page", 1), PAGE_SIZE));
            case "hotindex.php":
                return hot(r, viewer);
            case "his.php": {
                // A user's page: the user, the follow counts and the user's dynamics, newest first.
                final String uid = r.p("uid");
                if (AccountApi.userOf(uid) == null) {
                    return Store.obj("status", "0", "msg", "用户不存在").toJSONString();
                }
                JSONObject u = user(uid, viewer);
                u.put("bigavatar", u.getString("avatar"));
                JSONArray log = new JSONArray();
                for (JSONObject d : Store.page(Store.newestFirst(Store.find("dynamics", row -> uid.equals(row.getString("m_uid"))), "aid"), r.i("page", 1), PAGE_SIZE)) {
                    log.add(entry(d, viewer));
                }
                return Store.obj("fans", Store.obj("count_ownconcern", u.getString("count_ownconcern"), "count_othconcern", u.getString("count_othconcern")),
                        "user", u, "log", log).toJSONString();
            }
            case "singlehot.php":
                return topic(r, viewer);
            case "topiclist.php": {
                JSONArray topics = new JSONArray();
                for (JSONObject t : Store.page(Store.find("topics", null), r.i("page", 1), PAGE_SIZE)) {
                    topics.add(topicRow(t));
                }
                return Store.obj("topic", topics).toJSONString();
            }
            case "zanlist.php": {
                final String aid = r.p("aid");
                List<String> uids = new ArrayList<String>();
                for (JSONObject like : Store.find("likes", row -> aid.equals(row.getString("aid")))) {
                    uids.add(like.getString("uid"));
                }
                return Store.obj("m", users(Store.page(uids, r.i("page", 1), 20), viewer)).toJSONString();
            }
            case "conpeople.php":
            case "fans.php": {
                final String uid = r.p("aid").isEmpty() ? viewer : r.p("aid");
                final boolean fans = "fans.php".equals(script);
                List<String> uids = new ArrayList<String>();
                for (JSONObject f : Store.newestFirst(Store.find("follows", row -> uid.equals(row.getString(fans ? "followuid" : "uid"))), "id")) {
                    uids.add(f.getString(fans ? "uid" : "followuid"));
                }
                return Store.obj("m", users(Store.page(uids, r.i("page", 1), 20), viewer)).toJSONString();
            }
            case "service/search.php": {
                final String word = r.p("username").trim();
                List<String> uids = new ArrayList<String>();
                for (JSONObject u : Store.find("users", row -> !word.isEmpty() && AccountApi.nameOf(row.getString("uid")).contains(word))) {
                    uids.add(u.getString("uid"));
                }
                return Store.obj("status", "0", "user", users(Store.page(uids, r.i("page", 1), 20), viewer)).toJSONString();
            }
            case "collectlist.php": {
                JSONArray log = new JSONArray();
                for (JSONObject c : Store.newestFirst(Store.find("dyn_collects", row -> !viewer.isEmpty() && viewer.equals(row.getString("uid"))), "id")) {
                    JSONObject d = Store.get("dynamics", "aid", c.getString("aid"));
                    if (d != null) {
                        log.add(entry(d, viewer));
                    }
                }
                return Store.obj("status", !viewer.isEmpty(), "msg", viewer.isEmpty() ? "请先登录" : "", "log", log).toJSONString();
            }
            case "mymessage.php":
                return messages(r, viewer);
            case "nearbylbs.php":
                return nearby(r, viewer);
            case "ranking.php":
                return ranking(r, viewer);
            case "found.php":
                return found(viewer);
            case "service/report.php": {
                if (Store.get("dynamics", "aid", r.p("aid")) == null && Store.get("dyn_comments", "commentId", r.p("pid")) == null) {
                    return Store.obj("success", false, "msg", "内容不存在").toJSONString();
                }
                Store.add("reports", "id", Store.obj("uid", r.any("uid").isEmpty() ? viewer : r.p("uid"), "action", r.p("action"),
                        "aid", r.p("aid"), "pid", r.p("pid"), "reason", r.p("reason"), "time", Store.now()));
                return Store.obj("success", true).toJSONString();
            }
            case "comment.php":
                return detail(r.p("aid"), viewer);
            case "review.php":
                return comment(r, viewer);
            case "loglist.php":
                return logList(r, m, viewer);
            case "api/videomanage.php": {
                // The recording limit that editors set (stubs/data/switches.json, kind "video"), for
                // a request made within the last ten minutes (uptime, in seconds).
                long age = Math.abs(System.currentTimeMillis() / 1000 - Store.num(Store.obj("t", r.p("uptime")), "t"));
                List<JSONObject> rows = Store.find("switches", row -> "video".equals(row.getString("Kind")));
                if (age > 600 || rows.isEmpty()) {
                    return Store.obj("status", "0", "msg", "请求已过期").toJSONString();
                }
                return Store.obj("status", "1", "video_size", rows.get(0).getString("video_size")).toJSONString();
            }
            default:
                return null;
        }
    }

    static boolean follows(String uid, String other) {
        return !uid.isEmpty() && Store.count("follows", row -> uid.equals(row.getString("uid")) && other.equals(row.getString("followuid"))) > 0;
    }

    /** The dynamic as the feeds give it to the viewer, with its likes and comments. */
    private static JSONObject entry(JSONObject d, String viewer) {
        final String aid = d.getString("aid");
        JSONObject out = d.clone();
        String uid = d.getString("m_uid");
        out.put("username", AccountApi.nameOf(uid));
        out.put("avatar", AccountApi.avatarOf(uid));
        List<JSONObject> likes = Store.find("likes", row -> aid.equals(row.getString("aid")));
        List<JSONObject> comments = Store.find("dyn_comments", row -> aid.equals(row.getString("aid")));
        out.put("count_zan", likes.size());
        out.put("count_comment", comments.size());
        boolean liked = false;
        JSONArray likers = new JSONArray();
        for (JSONObject like : likes) {
            liked |= like.getString("uid").equals(viewer);
            // The detail screen reads the liker's id under an empty name (its parser's key) too.
            likers.add(Store.obj("", like.getString("uid"), "aid", like.getString("uid"), "uid", like.getString("uid"),
                    "username", AccountApi.nameOf(like.getString("uid")), "avatar", AccountApi.avatarOf(like.getString("uid"))));
        }
        JSONArray commentRows = new JSONArray();
        for (JSONObject c : comments) {
            JSONObject row = commentRow(c);
            row.put("username", AccountApi.nameOf(c.getString("uid")));
            row.put("avatar", AccountApi.avatarOf(c.getString("uid")));
            commentRows.add(row);
        }
        out.put("zan", liked ? "yes" : "");
        out.put("concern", follows(viewer, uid) ? "yes" : "");
        out.put("isCollect", viewer.isEmpty() || Store.count("dyn_collects", row -> aid.equals(row.getString("aid")) && viewer.equals(row.getString("uid"))) == 0 ? "" : "yes");
        out.put("zan_memberconcern", likers.toJSONString());
        out.put("comment_content", commentRows.toJSONString());
        out.put("hot", likes.size() + comments.size() >= 3);
        return out;
    }

    /** Newest first; page 1 from the top (startid 0), later pages below the startid cursor. */
    private static String feed(Req r, String viewer, List<JSONObject> rows) {
        rows = Store.newestFirst(rows, "aid");
        long startId = Store.num(Store.obj("s", r.any("startid", "nextpagetoken")), "s");
        List<JSONObject> below = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (startId <= 0 || Store.num(row, "aid") < startId) {
                below.add(row);
            }
        }
        List<JSONObject> page = below.subList(0, Math.min(PAGE_SIZE, below.size()));
        JSONArray log = new JSONArray();
        for (JSONObject row : page) {
            log.add(entry(row, viewer));
        }
        String next = page.isEmpty() ? r.any("startid", "nextpagetoken") : page.get(page.size() - 1).getString("aid");
        next = next.isEmpty() ? "0" : next;
        return Store.obj("startid", next, "nextpagetoken", next, "log", log).toJSONString();
    }

    /** Most liked and commented first, PAGE_SIZE a page; a first page also carries the topics. */
    private static String hot(Req r, String viewer) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject d : Store.find("dynamics", null)) {
            rows.add(entry(d, viewer));
        }
        Collections.sort(rows, (a, b) -> {
            int s = (b.getIntValue("count_zan") + b.getIntValue("count_comment")) - (a.getIntValue("count_zan") + a.getIntValue("count_comment"));
            return s != 0 ? s : Long.compare(Store.num(b, "aid"), Store.num(a, "aid"));
        });
        int page = r.i("page", 1);
        JSONObject out = Store.obj("log", Store.array(Store.page(rows, page, PAGE_SIZE)), "nextpagetoken", String.valueOf(Math.max(1, page) + 1));
        if (page <= 1) {
            out.put("topic", Store.array(Store.find("topics", null)));
        }
        if (!viewer.isEmpty()) {
            List<JSONObject> unread = Store.find("dyn_comments", row -> viewer.equals(row.getString("touid")) && !viewer.equals(row.getString("uid")) && "0".equals(row.getString("read")));
            out.put("myMessage", Store.obj("news", unread.isEmpty() ? "no" : "yes", "num", unread.size(),
                    "avatar", unread.isEmpty() ? "" : AccountApi.avatarOf(unread.get(unread.size() - 1).getString("uid"))));
        }
        return out.toJSONString();
    }

    private static String detail(String aid, String viewer) {
        JSONObject d = Store.get("dynamics", "aid", aid);
        if (d == null) {
            return Store.obj("disable", "true", "log", new JSONArray()).toJSONString();
        }
        JSONArray log = new JSONArray();
        log.add(entry(d, viewer));
        return Store.obj("log", log).toJSONString();
    }

    private static String comment(Req r, String viewer) {
        if (viewer.isEmpty()) {
            return Store.obj("status", "0", "msg", "请先登录").toJSONString();
        }
        // The dynamic's id comes as "aid", or under the empty name that the app's comment form uses.
        String aid = r.any("aid", "");
        String content = r.p("content").trim();
        JSONObject d = Store.get("dynamics", "aid", aid);
        JSONObject parent = null;
        if (d == null) {
            parent = Store.get("dyn_comments", "commentId", aid);
            d = parent == null ? null : Store.get("dynamics", "aid", parent.getString("aid"));
        }
        if (d == null) {
            return Store.obj("status", "0", "msg", "动态不存在").toJSONString();
        }
        if (content.isEmpty()) {
            return Store.obj("status", "0", "msg", "评论不能为空").toJSONString();
        }
        JSONObject c = Store.add("dyn_comments", "commentId", Store.obj("aid", d.getString("aid"), "uid", viewer,
                "content", content, "paid", parent == null ? "" : parent.getString("commentId"),
                "pusername", parent == null ? "" : AccountApi.nameOf(parent.getString("uid")),
                "touid", parent == null ? d.getString("m_uid") : parent.getString("uid"), "read", "0",
                "uptime", Store.nowSeconds(), "countzan", 0, "currentiszan", "", "uaid", viewer));
        JSONObject result = commentRow(c);
        result.put("name", AccountApi.nameOf(viewer));
        result.put("avatar", AccountApi.avatarOf(viewer));
        return Store.obj("status", "1", "msg", "评论成功", "result", result).toJSONString();
    }

    /** A comment as the app reads it: its own id under aid, the dynamic (or comment) it answers under commentId. */
    private static JSONObject commentRow(JSONObject c) {
        JSONObject row = c.clone();
        row.put("aid", c.getString("commentId"));
        row.put("commentId", c.getString("paid").isEmpty() ? c.getString("aid") : c.getString("paid"));
        return row;
    }

    private static String logList(Req r, String m, String viewer) {
        String aid = r.p("aid");
        switch (m) {
            case "get": {
                final String uid = r.p("uid");
                if (AccountApi.userOf(uid) == null) {
                    return Store.obj("aid", "", "log", new JSONArray()).toJSONString();
                }
                JSONArray log = new JSONArray();
                for (JSONObject d : Store.newestFirst(Store.find("dynamics", row -> uid.equals(row.getString("m_uid"))), "aid")) {
                    log.add(entry(d, viewer));
                }
                return Store.obj("aid", uid, "log", log).toJSONString();
            }
            case "add":
                return add(r, viewer);
            default:
                break;
        }
        if (viewer.isEmpty()) {
            return Store.obj("status", "0", "msg", "请先登录").toJSONString();
        }
        if (m.isEmpty() && r.params.containsKey("")) {
            // Collecting a dynamic: the app sends the dynamic's id under an empty name (its
            // add/cancel word under the same name is overwritten by it), so the request toggles.
            final String id = r.p("");
            synchronized (Store.class) {
                if (Store.get("dynamics", "aid", id) == null) {
                    return Store.obj("status", false, "msg", "动态不存在").toJSONString();
                }
                boolean had = Store.remove("dyn_collects", row -> id.equals(row.getString("aid")) && viewer.equals(row.getString("uid")));
                if (!had) {
                    Store.add("dyn_collects", "id", Store.obj("aid", id, "uid", viewer, "time", Store.now()));
                }
                return Store.obj("status", true, "msg", had ? "取消收藏成功" : "收藏成功").toJSONString();
            }
        }
        switch (m) {
            case "zan":
                synchronized (Store.class) {
                    if (Store.get("dynamics", "aid", aid) == null) {
                        return Store.obj("status", "0", "msg", "动态不存在").toJSONString();
                    }
                    if (Store.count("likes", row -> aid.equals(row.getString("aid")) && viewer.equals(row.getString("uid"))) == 0) {
                        Store.add("likes", "id", Store.obj("aid", aid, "uid", viewer, "time", Store.now()));
                    }
                }
                return Store.obj("status", "1", "count_zan", Store.count("likes", row -> aid.equals(row.getString("aid")))).toJSONString();
            case "qxzan":
                Store.remove("likes", row -> aid.equals(row.getString("aid")) && viewer.equals(row.getString("uid")));
                return Store.obj("status", "1", "count_zan", Store.count("likes", row -> aid.equals(row.getString("aid")))).toJSONString();
            case "dele": {
                boolean removed = Store.remove("dynamics", row -> aid.equals(row.getString("aid")) && viewer.equals(row.getString("m_uid")));
                return Store.obj("status", removed ? "1" : "0", "msg", removed ? "删除成功" : "不能删除").toJSONString();
            }
            case "deleComment": {
                boolean removed = Store.remove("dyn_comments", row -> aid.equals(row.getString("commentId")) && viewer.equals(row.getString("uid")));
                return Store.obj("status", removed ? "1" : "0").toJSONString();
            }
            case "addconcern":
            case "deleteconcern": {
                String other = r.any("uid", "aid");
                if (AccountApi.userOf(other) == null || other.equals(viewer)) {
                    return Store.obj("status", "0", "msg", "用户不存在").toJSONString();
                }
                synchronized (Store.class) {
                    Store.remove("follows", row -> viewer.equals(row.getString("uid")) && other.equals(row.getString("followuid")));
                    if ("addconcern".equals(m)) {
                        Store.add("follows", "id", Store.obj("uid", viewer, "followuid", other, "time", Store.now()));
                    }
                }
                return Store.obj("status", "1", "concern", "addconcern".equals(m) ? "yes" : "").toJSONString();
            }
            default:
                return null;
        }
    }

    private static String add(Req r, String viewer) {
        if (viewer.isEmpty()) {
            return Store.obj("status", "0", "msg", "请先登录").toJSONString();
        }
        String content = r.p("content").trim();
        JSONArray images = new JSONArray();
        for (String img : r.p("img").split(",")) {
            if (!img.trim().isEmpty() && !"null".equals(img.trim())) {
                images.add(img.trim().startsWith("http") ? img.trim() : "https://img7.media.example/" + img.trim());
            }
        }
        String video = "null".equals(r.p("videoUrl")) ? "" : r.p("videoUrl");
        if (content.isEmpty() && images.isEmpty() && video.isEmpty() && r.p("sourceId").isEmpty()) {
            return Store.obj("status", "0", "msg", "内容不能为空").toJSONString();
        }
        JSONObject d = Store.add("dynamics", "aid", Store.obj("m_uid", viewer, "l_memberaid", viewer, "content", content,
                "img", images, "smallImgNorm", "", "bigImgNorm", "", "videoUrl", video,
                "previewUrl", "null".equals(r.p("previewUrl")) ? "" : r.p("previewUrl"), "city", r.p("city"), "area", r.p("area"),
                "address", r.p("address"), "latitude", r.p("latitude"), "longitude", r.p("longitude"), "topic_aid", r.p("topic_aid"),
                "source", r.p("source"), "sourceId", r.p("sourceId"), "sourceImg", r.p("sourceImg"), "sourceTitle", r.p("sourceTitle"),
                "sourceTypeId", r.p("sourceTypeId"), "sourceUrl", r.p("sourceUrl"), "uptime", Store.nowSeconds(),
                "count_share", "0", "userlevel", 1, "medalid", new JSONArray(), "verifyIconUrl", "", "redpeople", ""));
        return Store.obj("status", "1", "msg", "发布成功", "aid", d.getString("aid")).toJSONString();
    }

    // ---- topics, people, messages ----

    /** A topic with ac, the number of drivers who posted to it. */
    private static JSONObject topicRow(JSONObject t) {
        final String aid = t.getString("aid");
        final String tag = "#" + t.getString("title") + "#";
        java.util.Set<String> drivers = new java.util.HashSet<String>();
        for (JSONObject d : Store.find("dynamics", row -> aid.equals(row.getString("topic_aid")) || row.getString("content").contains(tag))) {
            drivers.add(d.getString("m_uid"));
        }
        return Store.obj("aid", aid, "title", t.getString("title"),
                "content", t.getString("content") == null ? "" : t.getString("content"), "img", t.getString("img"), "ac", String.valueOf(drivers.size()));
    }

    /** A topic (by aid, or by its title) and the dynamics posted to it or naming it, newest first. */
    private static String topic(Req r, String viewer) {
        String title = r.p("title").trim();
        JSONObject t = r.p("aid").isEmpty() ? null : Store.get("topics", "aid", r.p("aid"));
        if (t == null && !title.isEmpty()) {
            String bare = title.replace("#", "");
            for (JSONObject row : Store.find("topics", row -> bare.equals(row.getString("title").replace("#", "")))) {
                t = row;
            }
        }
        if (t == null) {
            return Store.obj("topic", new JSONObject(), "top", new JSONArray(), "log", new JSONArray()).toJSONString();
        }
        final String aid = t.getString("aid");
        final String tag = "#" + t.getString("title").replace("#", "") + "#";
        JSONArray log = new JSONArray();
        for (JSONObject d : Store.page(Store.newestFirst(Store.find("dynamics", row -> aid.equals(row.getString("topic_aid"))
                || row.getString("content").contains(tag)), "aid"), r.i("page", 1), PAGE_SIZE)) {
            log.add(entry(d, viewer));
        }
        return Store.obj("topic", topicRow(t), "top", new JSONArray(), "log", log).toJSONString();
    }

    /** A user as the people lists give it to the viewer. */
    static JSONObject user(String uid, String viewer) {
        JSONObject u = AccountApi.userOf(uid);
        return Store.obj("aid", uid, "uid", uid, "username", AccountApi.nameOf(uid), "avatar", AccountApi.avatarOf(uid),
                "userlevel", u == null ? 1 : (int) Store.num(u, "rank"), "medalid", new JSONArray(), "certification", "",
                "verifyIconUrl", "", "bio", u == null || u.getString("bio") == null ? "" : u.getString("bio"),
                "concern", follows(viewer, uid) ? "yes" : "", "concernReverse", follows(uid, viewer) ? "yes" : "",
                "count_othconcern", Store.count("follows", row -> uid.equals(row.getString("followuid"))),
                "count_ownconcern", Store.count("follows", row -> uid.equals(row.getString("uid"))));
    }

    private static JSONArray users(List<String> uids, String viewer) {
        JSONArray out = new JSONArray();
        for (String uid : uids) {
            if (AccountApi.userOf(uid) != null) {
                out.add(user(uid, viewer));
            }
        }
        return out;
    }

    /** Comments and likes on the viewer's dynamics by others and new followers, newest first; reading them marks them read. */
    private static String messages(Req r, String viewer) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (!viewer.isEmpty()) {
            for (JSONObject d : Store.find("dynamics", row -> viewer.equals(row.getString("m_uid")))) {
                final String aid = d.getString("aid");
                String img = d.getJSONArray("img") == null || d.getJSONArray("img").isEmpty() ? "" : d.getJSONArray("img").getString(0);
                for (JSONObject c : Store.find("dyn_comments", row -> aid.equals(row.getString("aid")) && !viewer.equals(row.getString("uid")))) {
                    rows.add(Store.obj("aid", c.getString("commentId"), "uid", c.getString("uid"), "username", AccountApi.nameOf(c.getString("uid")),
                            "avatar", AccountApi.avatarOf(c.getString("uid")), "content", c.getString("content"), "type", "comment",
                            "uptime", c.getString("uptime"), "logAid", aid, "logContent", d.getString("content"), "logImg", img));
                }
                for (JSONObject like : Store.find("likes", row -> aid.equals(row.getString("aid")) && !viewer.equals(row.getString("uid")))) {
                    rows.add(Store.obj("aid", like.getString("id"), "uid", like.getString("uid"), "username", AccountApi.nameOf(like.getString("uid")),
                            "avatar", AccountApi.avatarOf(like.getString("uid")), "content", "", "type", "zan",
                            "uptime", String.valueOf(seconds(like.getString("time"))), "logAid", aid, "logContent", d.getString("content"), "logImg", img));
                }
            }
            for (JSONObject f : Store.find("follows", row -> viewer.equals(row.getString("followuid")))) {
                String who = f.getString("uid");
                rows.add(Store.obj("aid", f.getString("id"), "uid", who, "username", AccountApi.nameOf(who), "avatar", AccountApi.avatarOf(who),
                        "content", "", "type", "concern", "uptime", String.valueOf(seconds(f.getString("time"))), "logAid", "",
                        "logContent", "", "logImg", "", "concern", follows(viewer, who) ? "yes" : ""));
            }
            // Replies to the viewer's comments on others' dynamics are news too.
            synchronized (Store.class) {
                for (JSONObject c : Store.find("dyn_comments", row -> viewer.equals(row.getString("touid")))) {
                    c.put("read", "1");
                }
            }
        }
        rows.sort((a, b) -> Long.compare(Store.num(b, "uptime"), Store.num(a, "uptime")));
        return Store.obj("message", Store.array(Store.page(rows, r.i("page", 1), 20))).toJSONString();
    }

    private static long seconds(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String nearby(Req r, String viewer) {
        final double lat = number(r.p("latitude"));
        final double lng = number(r.p("longitude"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return Store.obj("status", "0", "msg", "没有位置", "data", new JSONArray()).toJSONString();
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject d : Store.find("dynamics", row -> !Double.isNaN(number(row.getString("latitude"))) && !Double.isNaN(number(row.getString("longitude"))))) {
            JSONObject e = entry(d, viewer);
            e.put("distance", (int) Math.round(StartApi.distance(lat, lng, number(d.getString("latitude")), number(d.getString("longitude")))));
            rows.add(e);
        }
        rows.sort((a, b) -> Integer.compare(a.getIntValue("distance"), b.getIntValue("distance")));
        return Store.obj("status", "1", "data", Store.array(Store.page(rows, r.i("page", 1), PAGE_SIZE))).toJSONString();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** Counts of likes received, fans and dynamics per user, for the period [from, to) in seconds. */
    private static JSONObject counts(String uid, long from, long to) {
        int zan = 0;
        int log = 0;
        for (JSONObject d : Store.find("dynamics", row -> uid.equals(row.getString("m_uid")))) {
            long t = Store.num(d, "uptime");
            if (t >= from && t < to) {
                log++;
            }
            final String aid = d.getString("aid");
            for (JSONObject like : Store.find("likes", row -> aid.equals(row.getString("aid")))) {
                long lt = seconds(like.getString("time"));
                if (lt >= from && lt < to) {
                    zan++;
                }
            }
        }
        int fans = 0;
        for (JSONObject f : Store.find("follows", row -> uid.equals(row.getString("followuid")))) {
            long ft = seconds(f.getString("time"));
            if (ft >= from && ft < to) {
                fans++;
            }
        }
        return Store.obj("count_zan", zan, "count_fans", fans, "count_log", log);
    }

    /** Users ranked by likes (class zan), fans or dynamics (log) in a day, week or month ("pre" periods back) or all time. */
    private static String ranking(Req r, String viewer) {
        String species = r.p("species");
        long length = "day".equals(species) ? 86400 : "week".equals(species) ? 7 * 86400 : "month".equals(species) ? 30 * 86400 : 0;
        long now = System.currentTimeMillis() / 1000;
        int pre = Math.max(1, r.i("pre", 1));
        long from = length == 0 ? 0 : now - pre * length;
        long to = length == 0 || pre == 1 ? Long.MAX_VALUE : now - (pre - 1) * length;
        final String key = "fans".equals(r.p("class")) ? "count_fans" : "log".equals(r.p("class")) ? "count_log" : "count_zan";
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : Store.find("users", null)) {
            JSONObject row = user(u.getString("uid"), viewer);
            row.putAll(counts(u.getString("uid"), from, to));
            if (row.getIntValue(key) > 0) {
                // The ranking's rows read a blank flag as no follow at all: each flag is yes or no.
                row.put("concern", follows(viewer, u.getString("uid")) ? "yes" : "no");
                row.put("concernReverse", follows(u.getString("uid"), viewer) ? "yes" : "no");
                row.put("nickname", row.getString("username"));
                row.put("reward", "");
                row.put("type", r.p("class"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.getIntValue(key) - a.getIntValue(key));
        return Store.obj("status", true, "data", Store.array(Store.page(rows, r.i("page", 1), 20))).toJSONString();
    }

    /** The most liked, most followed and most posting users, ten of each. */
    private static String found(String viewer) {
        JSONObject out = new JSONObject(true);
        String[][] lists = {{"zan", "count_zan", "countZan"}, {"fans", "count_fans", "countFans"}, {"user", "count_log", "lognum"}};
        for (String[] l : lists) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject u : Store.find("users", null)) {
                int n = counts(u.getString("uid"), 0, Long.MAX_VALUE).getIntValue(l[1]);
                if (n > 0) {
                    rows.add(Store.obj("aid", u.getString("uid"), "uid", u.getString("uid"), "username", AccountApi.nameOf(u.getString("uid")),
                            "avatar", AccountApi.avatarOf(u.getString("uid")), l[2], n));
                }
            }
            rows.sort((a, b) -> b.getIntValue(l[2]) - a.getIntValue(l[2]));
            out.put(l[0], Store.array(rows.subList(0, Math.min(10, rows.size()))));
        }
        return out.toJSONString();
    }

    /** 0 no follow, 1 the user follows the other, 2 the other follows the user, 3 both. */
    private static String direction(String uid, String other) {
        return String.valueOf((follows(uid, other) ? 1 : 0) + (follows(other, uid) ? 2 : 0));
    }

    /** The circle API's profile of a user (c=index) and following from it (c=homeFriend). */
    private static String homeFriend(Req r) {
        final String uid = r.p("uid");
        if ("homeFriend".equals(r.p("c")) && "index".equals(r.p("m"))) {
            // A user page's follows and fans tabs (exituid the user, uid the viewer).
            if (AccountApi.userOf(r.p("exituid")) == null) {
                return AccountApi.err("用户不存在").toJSONString();
            }
            return AccountApi.ok("", BbsApi.friendRows(r.p("exituid"), r.p("uid"), "follower".equals(r.p("operation")), r.i("page", 1), 20)).toJSONString();
        }
        if ("homeFriend".equals(r.p("c")) && !"addConcern".equals(r.p("m")) && !"cancelConcern".equals(r.p("m"))) {
            return null;
        }
        if (AccountApi.userOf(uid) == null) {
            return AccountApi.err("用户不存在").toJSONString();
        }
        if ("index".equals(r.p("c"))) {
            final String who = r.p("exituid").isEmpty() ? uid : r.p("exituid");
            JSONObject u = AccountApi.userOf(who);
            if (u == null) {
                return AccountApi.err("用户不存在").toJSONString();
            }
            JSONObject info = user(who, uid);
            info.putAll(Store.obj("nickname", AccountApi.nameOf(who), "username", u.getString("username"), "shenfen", u.getString("shenfen"),
                    "level", (int) Store.num(u, "rank"), "score", u.getString("integral"), "calorie", u.getString("oil"),
                    "title", "Lv" + u.getString("rank"), "uplimit", "", "progressbar", "", "brand", "", "color", "", "medals", "",
                    "sumlog", Store.count("dynamics", row -> who.equals(row.getString("m_uid"))),
                    "userConcernCount", Store.count("follows", row -> who.equals(row.getString("uid"))),
                    "userFansCount", Store.count("follows", row -> who.equals(row.getString("followuid"))),
                    "direction", direction(uid, who)));
            return AccountApi.ok("", info).toJSONString();
        }
        final String other = r.p("fuid");
        if ("addConcern".equals(r.p("m")) || "cancelConcern".equals(r.p("m"))) {
            if (AccountApi.userOf(other) == null || other.equals(uid)) {
                return AccountApi.err("用户不存在").toJSONString();
            }
            synchronized (Store.class) {
                Store.remove("follows", row -> uid.equals(row.getString("uid")) && other.equals(row.getString("followuid")));
                if ("addConcern".equals(r.p("m"))) {
                    Store.add("follows", "id", Store.obj("uid", uid, "followuid", other, "time", Store.now()));
                }
            }
            return AccountApi.ok("", Store.obj("direction", direction(uid, other))).toJSONString();
        }
        return null;
    }
}
