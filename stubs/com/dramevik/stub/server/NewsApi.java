// Stand-in of the app's headline servers (api.*: articles, atlases, videos, audio), of the
// comments on them (the forum API's action=comment; each item's comments are the replies of a
// comment thread, shown by the viewposts_app.php page) and of favourites (?c=favorite): what
// editors publish comes from stubs/data/news_recommend.json; praises, shares, clicks, plays,
// comments and favourites that the app sends go into the Store and are added to the counts of the
// data file.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Routes each request on its lowercased path and query: c=favorite goes to the favourite actions,
 * the article scripts to article data, counts, pages and lists, and scripts under the video, image
 * and sound channels to channel lists and details or to praise, share, click and play counts;
 * anything unmatched gives null. Items are looked up among the news_recommend rows by their Type
 * code (0 article, 7 video, 8 image, 9 sound) and by Id or AdId. withCounts clones a row and adds
 * to it the counts kept in the Store, the posts of the item's comment thread and the caller's
 * favourite flag, but only for fields the row already has. commentThread makes an item's thread
 * under a lock on Store.class the first time it is asked for, so detail screens and posted
 * comments share that tid.
 */
final class NewsApi {

    private NewsApi() {
    }

    static String handle(Req r) {
        String path = r.path.toLowerCase();
        if ("favorite".equals(r.p("c"))) {
            return favorite(r, r.p("m"));
        }
        if (path.endsWith("/article/app/articledatasource.aspx")) {
            return articleData(r);
        }
        if (path.endsWith("/article/articlehandler.aspx")) {
            // TypeId 1 is a praise, 7 a share; other types are counted as views.
            String type = r.p("TypeId");
            return count("article", "1".equals(type) ? "praise" : "7".equals(type) ? "share" : "view", r.p("ArticleId"));
        }
        if (path.endsWith("/m/viewposts_app.php")) {
            return ForumApi.threadPage(r);
        }
        if (path.endsWith("/app/articlenew/articleindex.aspx")) {
            return articlePage(r.any("articleid", "ArticleId"));
        }
        if (path.endsWith("/article/app/articleconsultlist.aspx")) {
            // The channels GET their ViewType; the shopping guide POSTs its content type (5).
            return articleList(r, "POST".equals(r.method) ? "5" : r.p("ViewType"));
        }
        String kind = path.contains("/videochannel/") ? "video" : path.contains("/imgchannel/") ? "image"
                : path.contains("/soundschannel/") ? "sound" : null;
        if (kind != null) {
            String channel = channel(r, kind, path.substring(path.lastIndexOf('/') + 1));
            if (channel != null) {
                return channel;
            }
            String id = r.any("Id", "id");
            if (path.endsWith("praise.aspx")) {
                return count(kind, "praise", id);
            }
            if (path.endsWith("share.aspx")) {
                return count(kind, "share", id);
            }
            if (path.endsWith("click.aspx")) {
                return count(kind, "view", id);
            }
            if (path.endsWith("soundsplay.aspx")) {
                return count(kind, "view", id);
            }
        }
        return null;
    }

    private static final int CHANNEL_PAGE = 10;

    private static String typeOf(String kind) {
        return "video".equals(kind) ? "7" : "image".equals(kind) ? "8" : "sound".equals(kind) ? "9" : "0";
    }

    /** The published rows of the kind, with their counts, of one type (TypeId) when given. */
    private static java.util.List<JSONObject> rows(String kind, String typeId, String uid) {
        String type = typeOf(kind);
        java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
        for (JSONObject row : Store.find("news_recommend", row -> type.equals(row.getString("Type"))
                && (typeId.isEmpty() || typeId.equals(row.getString("TypeId"))))) {
            JSONObject o = withCounts(row, uid);
            o.remove("Images");
            out.add(o);
        }
        return out;
    }

    /** The video, atlas and audio channels: types, lists, an item's data, an atlas' pictures and its like. */
    private static String channel(Req r, String kind, String script) {
        String id = r.any("Id", "id");
        String uid = r.p("uid");
        switch (script) {
            case "videotype.aspx":
            case "imagetype.aspx": {
                java.util.List<JSONObject> types = new java.util.ArrayList<JSONObject>();
                for (JSONObject t : Store.find("media_types", row -> kind.equals(row.getString("Kind")))) {
                    types.add(Store.obj("TypeId", t.getString("TypeId"), "TypeName", t.getString("TypeName")));
                }
                return Store.obj("status", types.isEmpty() ? "0" : "1", "data", Store.array(types)).toJSONString();
            }
            case "videolist.aspx":
            case "imagelist.aspx":
            case "soundslist.aspx": {
                // TypeId "0" (the video list's first choice) is every type.
                java.util.List<JSONObject> all = rows(kind, "0".equals(r.p("TypeId")) ? "" : r.p("TypeId"), uid);
                java.util.List<JSONObject> page = Store.page(all, r.i("PageIndex", 1), CHANNEL_PAGE);
                JSONObject out = Store.obj("status", page.isEmpty() ? "0" : "1", "data", Store.array(page));
                if (!"video".equals(kind)) {
                    out.put("total", String.valueOf(all.size()));
                }
                return out.toJSONString();
            }
            case "videoinfo.aspx":
            case "imagedatainfo.aspx": {
                JSONObject item = find(kind, id);
                if (item == null) {
                    return Store.obj("status", "0", "msg", "内容不存在").toJSONString();
                }
                JSONObject data = withCounts(item, uid);
                data.remove("Images");
                String tid = commentThread(kind, id, item.getString("Title"));
                data.put("Tid", tid);
                data.put("tid", tid);
                return Store.obj("status", "1", "data", data).toJSONString();
            }
            case "imageinfo.aspx": {
                JSONObject item = find(kind, id);
                if (item == null) {
                    return Store.obj("status", "0", "msg", "图集不存在").toJSONString();
                }
                com.alibaba.fastjson.JSONArray pictures = new com.alibaba.fastjson.JSONArray();
                com.alibaba.fastjson.JSONArray images = item.getJSONArray("Images");
                for (int i = 0; images != null && i < images.size(); i++) {
                    JSONObject p = images.getJSONObject(i);
                    pictures.add(Store.obj("ImgIndex", String.valueOf(i + 1), "ImageUrl", p.getString("ImageUrl"),
                            "ImageDescription", p.getString("ImageDescription")));
                }
                return Store.obj("status", "1", "data", pictures).toJSONString();
            }
            case "imagerecommend.aspx": {
                JSONObject item = find(kind, id);
                java.util.List<JSONObject> others = new java.util.ArrayList<JSONObject>();
                for (JSONObject o : rows(kind, "", uid)) {
                    if (!o.getString("Id").equals(id)) {
                        others.add(o);
                    }
                }
                // Atlases of the same type first.
                final String typeId = item == null ? "" : item.getString("TypeId");
                others.sort((a, b) -> Boolean.compare(!typeId.equals(a.getString("TypeId")), !typeId.equals(b.getString("TypeId"))));
                return Store.obj("status", item == null ? "0" : "1", "data", Store.array(others)).toJSONString();
            }
            default:
                return null;
        }
    }

    /** An article channel (ViewType), newest first, CHANNEL_PAGE a page. */
    private static String articleList(Req r, String viewType) {
        java.util.List<JSONObject> all = new java.util.ArrayList<JSONObject>();
        // The guide sends the chosen province as pid ("-1" none, "0" the whole country); a row of a
        // province (ProvinceId) shows only there.
        String pid = "-1".equals(r.p("pid")) || "0".equals(r.p("pid")) ? "" : r.p("pid");
        for (JSONObject row : Store.find("news_recommend", row -> "0".equals(row.getString("Type")) && viewType.equals(row.getString("ViewType"))
                && (pid.isEmpty() || !row.containsKey("ProvinceId") || pid.equals(row.getString("ProvinceId"))))) {
            all.add(withCounts(row, r.p("uid")));
        }
        all.sort((a, b) -> b.getString("PublishDateTime").compareTo(a.getString("PublishDateTime")));
        java.util.List<JSONObject> page = Store.page(all, r.i("page", 1), CHANNEL_PAGE);
        return Store.obj("isSucess", page.isEmpty() ? "0" : "1", "timestamp", Store.nowSeconds(), "data", Store.array(page)).toJSONString();
    }

    /** The 更多 screen's menus (menu/index.aspx type 2): the news, shop and service groups, in that order. */
    static String moreMenus(java.util.List<JSONObject> rows) {
        com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
        for (String group : new String[]{"news", "shop", "service"}) {
            java.util.List<JSONObject> menus = new java.util.ArrayList<JSONObject>();
            for (JSONObject row : rows) {
                if (group.equals(row.getString("Group"))) {
                    menus.add(row);
                }
            }
            data.add(Store.obj("MenuList", Store.array(menus)));
        }
        return Store.obj("status", rows.isEmpty() ? 0 : 1, "data", data).toJSONString();
    }

    private static String count(String kind, String what, String id) {
        if (id.isEmpty() || find(kind, id) == null) {
            return Store.obj("status", "0", "msg", "not found").toJSONString();
        }
        Store.add("counts", "cid", Store.obj("kind", kind, "what", what, "id", id, "time", Store.now()));
        return Store.obj("status", "1", "msg", "ok").toJSONString();
    }

    /**
     * The forum API's action=comment: a comment on an article (articleid) or a video (videoid), or
     * on the item whose comment thread replytid names (an atlas sends its id as articleid).
     */
    static String comment(Req r) {
        String uid = r.p("uid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "1", "data", "请先登录").toJSONString();
        }
        JSONObject thread = Store.get("threads", "tid", r.p("replytid"));
        boolean named = thread != null && thread.getString("commentsOf") != null;
        String kind = named ? thread.getString("commentsOf") : r.p("videoid").isEmpty() ? "article" : "video";
        String id = named ? thread.getString("itemId") : r.any("articleid", "videoid");
        JSONObject item = find(kind, id);
        String message = r.p("message").trim();
        if (item == null) {
            return Store.obj("status", "1", "data", "内容不存在").toJSONString();
        }
        if (message.isEmpty()) {
            return Store.obj("status", "1", "data", "内容不能为空").toJSONString();
        }
        String tid = commentThread(kind, id, item.getString("Title"));
        Store.add("posts", "pid", Store.obj("tid", tid, "replypid", r.p("replypid"), "replyuid", r.p("replyuid"),
                "authorid", uid, "author", AccountApi.nameOf(uid), "message", message, "attachment", "", "dateline", Store.now()));
        return Store.obj("status", "0", "data", Store.obj("tid", tid)).toJSONString();
    }

    /** The id of the thread that holds the item's comments, made on first use. */
    static String commentThread(String kind, String id, String title) {
        synchronized (Store.class) {
            for (JSONObject t : Store.find("threads", row -> kind.equals(row.getString("commentsOf")) && id.equals(row.getString("itemId")))) {
                return t.getString("tid");
            }
            return Store.add("threads", "tid", Store.obj("fid", "", "sub_fid", "", "tagid", "", "commentsOf", kind, "itemId", id,
                    "authorid", "", "author", "", "subject", title, "message", "", "attachment", "", "dateline", Store.now(),
                    "views", "0", "digest", "0")).getString("tid");
        }
    }

    private static int comments(String kind, String id) {
        for (JSONObject t : Store.find("threads", row -> kind.equals(row.getString("commentsOf")) && id.equals(row.getString("itemId")))) {
            final String tid = t.getString("tid");
            return Store.count("posts", row -> tid.equals(row.getString("tid")));
        }
        return 0;
    }

    private static String articleData(Req r) {
        String id = r.p("id");
        JSONObject a = find("article", id);
        if (a == null) {
            return Store.obj("isSucess", "0", "data", new com.alibaba.fastjson.JSONArray()).toJSONString();
        }
        JSONObject row = withCounts(a, r.p("uid"));
        com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
        data.add(Store.obj("ArticleID", id, "ArticleTitleName", a.getString("Title"), "ArticleSource", a.getString("Author"),
                "ArticleEditor", a.getString("Author"), "ArticleCreate", a.getString("PublishDateTime"), "PageUrl", a.getString("Link"),
                "shareImageUrl", a.getString("SmallImg"), "shareurlApp", a.getString("Link"), "shareurlWx", a.getString("Link"),
                "Tcount", row.getString("CommentCount"), "PraiseCount", String.valueOf(counted("article", "praise", id)),
                "ShareCount", String.valueOf(counted("article", "share", id)), "NavigationTitleName", a.getString("Lable"),
                "Tid", commentThread("article", id, a.getString("Title")), "ShareContent", a.getString("Title"), "Allpagecount", "1",
                "Collection", row.getIntValue("Collection")));
        return Store.obj("isSucess", "1", "data", data).toJSONString();
    }

    /** The article's page (the detail screen's web view): title, source, time, picture and summary. */
    private static String articlePage(String id) {
        JSONObject a = find("article", id);
        if (a == null) {
            return "<html><body><p>文章不存在</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + ForumApi.esc(a.getString("Title")) + "</title></head><body><h1>"
                + ForumApi.esc(a.getString("Title")) + "</h1><div class=\"source\">" + ForumApi.esc(a.getString("Author")) + " "
                + ForumApi.esc(a.getString("PublishDateTime")) + "</div><img src=\"" + ForumApi.esc(a.getString("ImgSrc")) + "\"><p>"
                + ForumApi.esc(a.getString("Summary") == null ? a.getString("Title") : a.getString("Summary")) + "</p></body></html>";
    }

    // ---- favourites ----

    private static String kindOfType(String type) {
        return "7".equals(type) ? "video" : "8".equals(type) ? "image" : "0".equals(type) ? "article" : "thread";
    }

    private static boolean favored(String uid, String kind, String id) {
        return !uid.isEmpty() && Store.count("favorites", row -> uid.equals(row.getString("uid")) && kind.equals(row.getString("kind")) && id.equals(row.getString("id"))) > 0;
    }

    private static String favorite(Req r, String m) {
        final String uid = r.p("uid");
        final String kind = kindOfType(r.p("type"));
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", false, "msg", "请先登录").toJSONString();
        }
        if ("syncFavorite".equals(m)) {
            final String id = r.p("id");
            boolean exists = "thread".equals(kind) ? Store.get("threads", "tid", id) != null : find(kind, id) != null;
            if (!exists) {
                return Store.obj("status", false, "msg", "内容不存在").toJSONString();
            }
            synchronized (Store.class) {
                Store.remove("favorites", row -> uid.equals(row.getString("uid")) && kind.equals(row.getString("kind")) && id.equals(row.getString("id")));
                if ("add".equals(r.p("action"))) {
                    Store.add("favorites", "fid", Store.obj("uid", uid, "kind", kind, "id", id, "time", Store.now()));
                }
            }
            return Store.obj("status", true, "msg", "add".equals(r.p("action")) ? "收藏成功" : "收藏取消").toJSONString();
        }
        if ("favList".equals(m)) {
            com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
            java.util.List<JSONObject> favs = Store.newestFirst(Store.find("favorites", row -> uid.equals(row.getString("uid")) && kind.equals(row.getString("kind"))), "fid");
            for (JSONObject f : Store.page(favs, r.i("page", 1), r.i("items", 20))) {
                JSONObject item = "thread".equals(kind) ? Store.get("threads", "tid", f.getString("id")) : find(kind, f.getString("id"));
                if (item != null) {
                    data.add("thread".equals(kind) ? item : withCounts(item, uid));
                }
            }
            return Store.obj("status", data.isEmpty() ? "0" : "1", "data", data).toJSONString();
        }
        return null;
    }

    /** The published item of the kind with that id (Id of the recommend rows), or null. */
    static JSONObject find(String kind, String id) {
        String type = "video".equals(kind) ? "7" : "image".equals(kind) ? "8" : "sound".equals(kind) ? "9" : "0";
        for (JSONObject row : Store.find("news_recommend", null)) {
            if (type.equals(row.getString("Type")) && (id.equals(row.getString("Id")) || id.equals(row.getString("AdId")))) {
                return row;
            }
        }
        return null;
    }

    private static int counted(final String kind, final String what, final String id) {
        return Store.count("counts", row -> kind.equals(row.getString("kind")) && what.equals(row.getString("what")) && id.equals(row.getString("id")));
    }

    private static String kindOf(JSONObject row) {
        String type = row.getString("Type");
        return "7".equals(type) ? "video" : "8".equals(type) ? "image" : "9".equals(type) ? "sound" : "article";
    }

    /** A copy of a published row with the counts of what the app sent added. */
    static JSONObject withCounts(JSONObject row) {
        return withCounts(row, "");
    }

    /** The same, with Collection 1 when the user (uid) keeps the item among the favourites. */
    static JSONObject withCounts(JSONObject row, String uid) {
        JSONObject out = row.clone();
        String kind = kindOf(row);
        final String id = row.getString("Id") != null ? row.getString("Id") : row.getString("AdId");
        if (id == null) {
            return out;
        }
        add(out, "PraiseCount", counted(kind, "praise", id));
        add(out, "ShareCount", counted(kind, "share", id));
        add(out, "ViewCount", counted(kind, "view", id));
        add(out, "PlayCount", counted(kind, "view", id));
        add(out, "CommentCount", comments(kind, id));
        // Videos carry their comment thread as Tid, atlases as tid.
        for (String key : new String[]{"Tid", "tid"}) {
            if (out.containsKey(key)) {
                out.put(key, commentThread(kind, id, row.getString("Title")));
            }
        }
        if (out.containsKey("Collection") || "article".equals(kind)) {
            out.put("Collection", favored(uid, kind, id) ? 1 : 0);
        }
        return out;
    }

    private static void add(JSONObject row, String key, int n) {
        if (row.containsKey(key)) {
            row.put(key, String.valueOf(Store.num(row, key) + n));
        }
    }
}
