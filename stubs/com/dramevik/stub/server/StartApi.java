// Stand-in of the servers that the app's start calls: the ad server (afpapi), the statistics
// hosts, the switches and menus of the headline API (api.*) and the menu's feedback and shake
// pages, the first tab's recommend list and focus maps, interest labels, hot activities, the
// update check and the location report. What editors publish comes from stubs/data (ads,
// switches, menus, news_recommend, focus_maps, labels, activities, app_versions); what the app
// sends (chosen labels, locations) goes into the Store.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StartApi {

    private StartApi() {
    }

    static String handle(Req r) {
        // The ad server and the analytics collector are told by path and parameters (their hosts
        // are not example domains).
        if ("/api".equals(r.path) && r.params.containsKey("aid") && r.params.containsKey("imei_enc")) {
            return ad(r);
        }
        if (r.host.startsWith("stats.") || "/collect".equals(r.path)) {
            // Statistics hits: counted, nothing to answer.
            Store.add("stats", "id", Store.obj("host", r.host, "path", r.path, "params", new JSONObject(new java.util.HashMap<String, Object>(r.params)), "time", Store.now()));
            return "";
        }
        String path = r.path.toLowerCase();
        if (path.endsWith("/switchselection/index.aspx")) {
            return switchAnswer("index", r);
        }
        if (path.endsWith("/switchselection/vcodeswitch.aspx")) {
            return switchAnswer("vcode", r);
        }
        if (path.endsWith("/switchselection/chestswitch.aspx")) {
            return switchAnswer("chest", r);
        }
        if (path.endsWith("/activity/shake_app/activitybtnswitch.aspx")) {
            return switchAnswer("shake", r);
        }
        if (path.endsWith("/menu/index.aspx")) {
            final String type = r.any("type");
            List<JSONObject> rows = Store.find("menus", row -> type.isEmpty() || type.equals(row.getString("MenuType")));
            if ("2".equals(type)) {
                return NewsApi.moreMenus(rows);
            }
            return Store.obj("status", rows.isEmpty() ? "0" : "1", "data", Store.array(rows)).toJSONString();
        }
        if (path.endsWith("/indexrecommend/app/indexlist.aspx")) {
            return recommend(r);
        }
        if (path.endsWith("/articlerecommend/app/articlefocusmaplist.aspx")) {
            List<JSONObject> rows = Store.find("focus_maps", null);
            return Store.obj("isSucess", rows.isEmpty() ? "0" : "1", "data", Store.array(rows)).toJSONString();
        }
        if (path.endsWith("/lable/app/list.aspx")) {
            return labels(r);
        }
        if (path.endsWith("/lable/app/check.aspx")) {
            return checkLabels(r);
        }
        if (path.endsWith("/activity/shake_app/shake.aspx")) {
            return shake(r);
        }
        if (path.endsWith("/activity/shake_app/rankinglist.aspx")) {
            return Store.obj("status", 1, "data", shakeWinners()).toJSONString();
        }
        if (path.endsWith("/app/feedback.aspx")) {
            // The headlines menu's 意见反馈 page: its form sends the forum API's FeedBack action.
            return "<html><head><meta charset=\"utf-8\"><title>意见反馈</title></head><body><form method=\"post\" "
                    + "action=\"https://bbs-api.forum.example/interface/app/index.php\"><input type=\"hidden\" name=\"action\" "
                    + "value=\"FeedBack\"><input type=\"hidden\" name=\"ismobile\" value=\"1\"><textarea name=\"content\"></textarea>"
                    + "<button>提交</button></form></body></html>";
        }
        if (path.endsWith("/activity/shake_app/index.aspx")) {
            // The headlines menu's 摇一摇 page: the shake activity's winners, newest first.
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>摇一摇</title></head><body><h1>中奖名单</h1>");
            for (Object w : shakeWinners()) {
                html.append("<p>").append(ForumApi.esc(((JSONObject) w).getString("username"))).append("</p>");
            }
            return html.append("</body></html>").toString();
        }
        if (path.endsWith("/activity/list.aspx")) {
            final String type = r.any("type");
            List<JSONObject> rows = Store.find("activities", row -> type.isEmpty() || type.equals(row.getString("ListType")));
            rows = Store.page(rows, r.i("page", 1), r.i("pagesize", 10));
            return Store.obj("status", rows.isEmpty() ? "0" : "1", "data", Store.array(rows)).toJSONString();
        }
        return null;
    }

    /** The forum API's start actions (index.php action=...): update check and location report. */
    static String bbsAction(Req r, String action, String method) {
        if ("version".equals(action) && "versionCheck".equals(method)) {
            return versionCheck(r);
        }
        if ("baidu".equals(action) && "saveLocation".equals(method)) {
            if (AccountApi.userOf(r.p("uid")) == null) {
                return Store.obj("status", "1", "msg", "用户不存在").toJSONString();
            }
            synchronized (Store.class) {
                Store.remove("locations", row -> r.p("uid").equals(row.getString("uid")));
                Store.add("locations", "id", Store.obj("uid", r.p("uid"), "lng", r.p("lng"), "lat", r.p("lat"), "time", Store.now()));
            }
            return Store.obj("status", "0", "msg", "ok").toJSONString();
        }
        if ("baidu".equals(action) && "nearby".equals(method)) {
            return nearby(r);
        }
        return null;
    }

    /**
     * Users near the given point, by the last location each reported (saveLocation), nearest
     * first, 20 a page; the asking user is left out.
     */
    private static String nearby(Req r) {
        final String uid = r.p("uid");
        final double lat = toDouble(r.p("lat"));
        final double lng = toDouble(r.p("lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return Store.obj("status", "1", "msg", "没有位置").toJSONString();
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject loc : Store.find("locations", row -> !uid.equals(row.getString("uid")))) {
            double la = toDouble(loc.getString("lat"));
            double ln = toDouble(loc.getString("lng"));
            if (Double.isNaN(la) || Double.isNaN(ln)) {
                continue;
            }
            JSONObject user = AccountApi.userOf(loc.getString("uid"));
            JSONArray point = new JSONArray();
            point.add(ln);
            point.add(la);
            rows.add(Store.obj("bbsid", Integer.parseInt(loc.getString("uid")), "distance", (int) Math.round(distance(lat, lng, la, ln)),
                    "name", AccountApi.nameOf(loc.getString("uid")), "location", point, "face", AccountApi.avatarOf(loc.getString("uid")),
                    "score", Store.obj("level", user == null ? 1 : (int) Store.num(user, "rank"))));
        }
        rows.sort((a, b) -> Integer.compare(a.getIntValue("distance"), b.getIntValue("distance")));
        List<JSONObject> page = Store.page(rows, r.i("page", 1), 20);
        return Store.obj("status", "0", "data", Store.obj("size", page.size(), "total", rows.size(), "contents", Store.array(page))).toJSONString();
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- ads ----

    /** One ad of the slot (aid) from the ad data file, or errcode 204 (no ad) for slots without one. */
    private static String ad(Req r) {
        final String aid = r.p("aid");
        List<JSONObject> ads = Store.find("ads", row -> aid.equals(row.getString("aid")));
        if (aid.isEmpty() || ads.isEmpty()) {
            return Store.obj("status", "failure", "errcode", "204").toJSONString();
        }
        JSONArray array = new JSONArray();
        array.addAll(ads);
        return Store.obj("status", "ok", "ad", array).toJSONString();
    }

    // ---- shake ----

    /**
     * A shake: the editors' items of the shake activity in turn (displaytimes counts the shakes);
     * every third shake brings the activity's packet while it is still hidden (hiddenspackets 0),
     * and a signed-in user who gets it joins the winners.
     */
    private static String shake(Req r) {
        List<JSONObject> items = Store.find("shake_items", row -> "1".equals(row.getString("type")));
        List<JSONObject> packets = Store.find("shake_items", row -> "2".equals(row.getString("type")));
        if (items.isEmpty()) {
            return Store.obj("status", "0", "msg", "暂无活动").toJSONString();
        }
        int times = Math.max(1, r.i("displaytimes", 1));
        JSONObject item = items.get((times - 1) % items.size());
        if (times % 3 == 0 && "0".equals(r.p("hiddenspackets")) && !packets.isEmpty()) {
            item = packets.get(0);
            String viewer = r.viewer();
            if (!viewer.isEmpty()) {
                JSONObject user = AccountApi.userOf(viewer);
                String tel = user.getString("tel");
                Store.add("shake_wins", "id", Store.obj("uid", viewer, "username", AccountApi.nameOf(viewer),
                        "alipayname", tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : "", "time", Store.now()));
            }
        }
        JSONObject data = Store.obj("title", item.getString("title"), "imgclicklinktype", item.getString("imgclicklinktype"),
                "imgurl", item.getString("imgurl"), "imgclicklink", item.getString("imgclicklink"), "Link", item.getString("Link"),
                "clickbackimageurl", item.getString("clickbackimageurl"), "btntxt", item.getString("btntxt"));
        return Store.obj("status", "1", "activityid", item.getString("activityid"), "type", item.getString("type"),
                "sharetitle", item.getString("sharetitle"), "shareurl", item.getString("shareurl"),
                "shareconent", item.getString("shareconent"), "data", data, "rankingdata", shakeWinners()).toJSONString();
    }

    private static JSONArray shakeWinners() {
        JSONArray out = new JSONArray();
        for (JSONObject w : Store.newestFirst(Store.find("shake_wins", null), "id")) {
            out.add(Store.obj("alipayname", w.getString("alipayname"), "username", w.getString("username")));
        }
        return out;
    }

    // ---- switches ----

    private static String switchAnswer(final String kind, Req r) {
        final String platform = r.p("platform");
        List<JSONObject> rows = Store.find("switches", row -> kind.equals(row.getString("Kind"))
                && (platform.isEmpty() || row.getString("Platform") == null || platform.equals(row.getString("Platform"))));
        if (rows.isEmpty()) {
            return Store.obj("status", "0", "data", new JSONObject()).toJSONString();
        }
        return Store.obj("status", "1", "data", rows.get(0)).toJSONString();
    }

    // ---- the first tab ----

    /**
     * The recommend list: the labels the device or user chose come first, then the rest, newest
     * first; 20 a page. Each row is passed as the data file has it (Type 0 articles, 7 videos, 8
     * atlases, 9 audio), with its praise and comment counts computed from the Store.
     */
    private static String recommend(Req r) {
        String labelText = r.p("lables");
        final Set<String> chosen = new HashSet<String>();
        for (String l : labelText.split(",")) {
            if (!l.trim().isEmpty()) {
                chosen.add(l.trim());
            }
        }
        List<JSONObject> all = Store.find("news_recommend", null);
        List<JSONObject> first = new ArrayList<JSONObject>();
        List<JSONObject> rest = new ArrayList<JSONObject>();
        for (JSONObject row : all) {
            (chosen.contains(row.getString("LableId")) ? first : rest).add(row);
        }
        first.addAll(rest);
        List<JSONObject> page = Store.page(first, r.i("page", 1), r.i("pagesize", 20));
        JSONArray out = new JSONArray();
        for (JSONObject row : page) {
            out.add(NewsApi.withCounts(row, r.p("uid")));
        }
        return Store.obj("isSucess", out.isEmpty() ? "0" : "1", "data", out).toJSONString();
    }

    private static String labelOwner(Req r) {
        String uid = r.p("Uid");
        return uid.isEmpty() ? "device:" + r.p("DeviceNum") : "user:" + uid;
    }

    private static String labels(Req r) {
        JSONObject choice = Store.get("label_choices", "owner", labelOwner(r));
        Set<String> checked = new HashSet<String>();
        if (choice != null) {
            checked.addAll(Arrays.asList(choice.getString("ids").split(",")));
        }
        JSONArray out = new JSONArray();
        for (JSONObject label : Store.find("labels", null)) {
            JSONObject row = label.clone();
            row.put("lableChecked", checked.contains(label.getString("lableId")) ? "1" : "0");
            out.add(row);
        }
        return Store.obj("status", "0", "data", out).toJSONString();
    }

    private static String checkLabels(Req r) {
        final String owner = labelOwner(r);
        StringBuilder ids = new StringBuilder();
        for (String id : r.p("LableIds").split(",")) {
            if (Store.get("labels", "lableId", id.trim()) != null) {
                ids.append(ids.length() > 0 ? "," : "").append(id.trim());
            }
        }
        synchronized (Store.class) {
            Store.remove("label_choices", row -> owner.equals(row.getString("owner")));
            Store.add("label_choices", "id", Store.obj("owner", owner, "ids", ids.toString()));
        }
        return Store.obj("status", "0", "msg", "保存成功").toJSONString();
    }

    // ---- update check ----

    private static String versionCheck(Req r) {
        List<JSONObject> versions = Store.find("app_versions", null);
        if (versions.isEmpty()) {
            return Store.obj("status", "1", "msg", "no version").toJSONString();
        }
        JSONObject newest = versions.get(0);
        for (JSONObject v : versions) {
            if (compareVersions(v.getString("cur_version"), newest.getString("cur_version")) > 0) {
                newest = v;
            }
        }
        JSONObject data = newest.clone();
        boolean newer = compareVersions(newest.getString("cur_version"), r.p("version")) > 0;
        data.put("status", newer ? "1" : "0");
        return Store.obj("status", "0", "data", data).toJSONString();
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : 0;
            int q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
