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

final class CircleApi {

    private static final int PAGE_SIZE = 10;

    private CircleApi() {
    }

    static String handle(Req r) {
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
                return feed(r, viewer, Store.find("dynamics", row -> follows(viewer, row.getString("m_uid"))));
            case "hotindex.php":
                return hot(r, viewer);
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
        JSONObject out = (JSONObject) d.clone();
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
            JSONObject row = (JSONObject) c.clone();
            row.put("username", AccountApi.nameOf(c.getString("uid")));
            row.put("avatar", AccountApi.avatarOf(c.getString("uid")));
            commentRows.add(row);
        }
        out.put("zan", liked ? "yes" : "");
        out.put("concern", follows(viewer, uid) ? "yes" : "");
        out.put("isCollect", "");
        out.put("zan_memberconcern", likers.toJSONString());
        out.put("comment_content", commentRows.toJSONString());
        out.put("hot", likes.size() + comments.size() >= 3);
        return out;
    }

    /** Newest first; page 1 from the top (startid 0), later pages below the startid cursor. */
    private static String feed(Req r, String viewer, List<JSONObject> rows) {
        rows = Store.newestFirst(rows, "aid");
        long startId = Store.num(Store.obj("s", r.p("startid")), "s");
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
        String next = page.isEmpty() ? r.p("startid") : page.get(page.size() - 1).getString("aid");
        return Store.obj("startid", next.isEmpty() ? "0" : next, "log", log).toJSONString();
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
        JSONObject out = Store.obj("log", Store.array(Store.page(rows, page, PAGE_SIZE)));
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
                "uptime", Store.nowSeconds(), "countzan", 0, "currentiszan", "", "uaid", "0"));
        JSONObject result = (JSONObject) c.clone();
        result.put("name", AccountApi.nameOf(viewer));
        result.put("avatar", AccountApi.avatarOf(viewer));
        return Store.obj("status", "1", "msg", "评论成功", "result", result).toJSONString();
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
                final String commentId = r.any("commentId", "cid", "");
                boolean removed = Store.remove("dyn_comments", row -> commentId.equals(row.getString("commentId")) && viewer.equals(row.getString("uid")));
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
}
