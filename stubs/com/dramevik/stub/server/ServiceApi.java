// Stand-in of the app's chat-room and insurance servers: the forum API's action=netease (chat
// rooms from stubs/data/chatrooms.json, the people online in a room: users signed in within the
// last hour, the service accounts of stubs/data/chat_service_users.json, the chat blacklist)
// and the insurance form (insure.*/safe-pc/AppInterface.aspx, kept in the Store).
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

final class ServiceApi {

    private ServiceApi() {
    }

    static String handle(Req r) {
        if (r.pathEnds("/safe-pc/AppInterface.aspx")) {
            return insure(r);
        }
        return null;
    }

    static String bbsAction(Req r, String action, String method) {
        if (!"netease".equalsIgnoreCase(action)) {
            return null;
        }
        if ("getChatRoomList".equals(method)) {
            return Store.obj("status", "0", "data", Store.array(Store.find("chatrooms", null))).toJSONString();
        }
        if ("getChatRoomMembers".equals(method)) {
            if (Store.get("chatrooms", "roomid", r.p("roomid")) == null) {
                return Store.obj("status", "1", "msg", "聊天室不存在", "data", new JSONArray()).toJSONString();
            }
            final long since = System.currentTimeMillis() - 3600 * 1000L;
            JSONArray data = new JSONArray();
            for (JSONObject u : Store.find("users", user -> time(user.getString("lastlogin")) >= since)) {
                data.add(Store.obj("uid", u.getString("uid"), "nickname", AccountApi.nameOf(u.getString("uid")), "headpic", u.getString("headpic")));
            }
            return Store.obj("status", "0", "data", data).toJSONString();
        }
        if ("ishaveBadRelation".equals(method) || "addToBadRelation".equals(method) || "deleteBadRelation".equals(method)) {
            return blocks(r, method);
        }
        if ("getUserList".equals(method)) {
            List<JSONObject> rows = Store.find("chat_service_users", null);
            String time = "0";
            JSONArray users = new JSONArray();
            for (JSONObject row : rows) {
                users.add(Store.obj("uid", row.getString("uid"), "desc", row.getString("desc")));
                time = row.getString("time").compareTo(time) > 0 ? row.getString("time") : time;
            }
            return Store.obj("status", "0", "data", Store.obj("user", users, "time", time)).toJSONString();
        }
        return null;
    }

    /** The chat blacklist (rtype 1): whether the user blocks the target, blocking and unblocking. */
    private static String blocks(Req r, String method) {
        final String uid = r.p("uid");
        final String target = r.p("targetUid");
        if (AccountApi.userOf(uid) == null || AccountApi.userOf(target) == null || uid.equals(target)) {
            return Store.obj("status", "1", "msg", "用户不存在").toJSONString();
        }
        synchronized (Store.class) {
            boolean blocked = Store.count("chat_blocks", row -> uid.equals(row.getString("uid")) && target.equals(row.getString("targetUid"))) > 0;
            if ("ishaveBadRelation".equals(method)) {
                return Store.obj("status", "0", "data", Store.obj("ishave", blocked ? "1" : "0")).toJSONString();
            }
            Store.remove("chat_blocks", row -> uid.equals(row.getString("uid")) && target.equals(row.getString("targetUid")));
            if ("addToBadRelation".equals(method)) {
                Store.add("chat_blocks", "id", Store.obj("uid", uid, "targetUid", target, "rtype", r.p("rtype"), "time", Store.now()));
                return Store.obj("status", "0", "msg", "已加入黑名单").toJSONString();
            }
            return Store.obj("status", "0", "msg", "已移出黑名单").toJSONString();
        }
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** An insurance quote request: kept when name, phone, frame number and engine number check out. */
    private static String insure(Req r) {
        if (r.p("cn").trim().isEmpty() || !r.p("phone").matches("1\\d{10}")) {
            return Store.obj("result", "01", "msg", "请填写姓名和正确的手机号").toJSONString();
        }
        if (!r.p("cjh").matches("^(?![0-9]+$)(?![A-Z]+$)[0-9A-Z]{17}$")) {
            return Store.obj("result", "02", "msg", "车架号为17位数字和大写字母组合").toJSONString();
        }
        JSONObject form = new JSONObject(true);
        form.putAll(r.params);
        form.put("time", Store.now());
        JSONObject row = Store.add("insure_requests", "id", form);
        return Store.obj("result", "00", "msg", "提交成功", "id", row.getString("id")).toJSONString();
    }
}
