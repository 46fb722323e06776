// Stand-in of the app's recharge server (recharge.*, cz.*: /v1.0/api/*.ashx?action=...): the
// products (stubs/data/recharge_products.json), orders for oil cards, phone fee and phone data
// (kept in the Store), the order history by month and order details. No payment can be made
// here: the pay actions answer that the order stays unpaid.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers only .ashx scripts under /v1.0/api/. userorder.ashx serves the maintenance-window check,
 * the monthly order history and the pay actions. comeoncard, phonefee and phoneflow map to the
 * types oil, fee and flow, and serve product lists, order creation and order details. A phone fee
 * order is priced from the amount entered. Oil card and phone data orders copy their price and
 * value from the product row, and a data product must match the number's carrier. A new order's id
 * is "CZ" followed by the current seconds and Store.nextId's value. It starts with topup_status
 * -1, which the history shows as unpaid. Any action not matched returns null.
 */
final class PayApi {

    private PayApi() {
    }

    static String handle(Req r) {
        if (!r.path.toLowerCase().startsWith("/v1.0/api/") || !r.pathEnds(".ashx")) {
            return null;
        }
        String script = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase();
        String action = r.p("action");
        if ("userorder.ashx".equals(script)) {
            switch (action) {
                case "isorder": return isOrderTime();
                case "getorder": return history(r);
                case "alipay":
                case "wxpay": {
                    JSONObject order = Store.get("orders", "orderid", r.p("orderid"));
                    if (order == null) {
                        return Store.obj("status", 0, "msg", "订单不存在").toJSONString();
                    }
                    return Store.obj("status", 0, "msg", "支付服务暂不可用，订单未支付").toJSONString();
                }
                default: return null;
            }
        }
        String type = "comeoncard.ashx".equals(script) ? "oil" : "phonefee.ashx".equals(script) ? "fee"
                : "phoneflow.ashx".equals(script) ? "flow" : null;
        if (type == null) {
            return null;
        }
        switch (action) {
            case "getproduct": return products(type, r.p("phone"));
            case "createorder": return create(r, type);
            case "getorderdetails": {
                JSONObject order = Store.get("orders", "orderid", r.p("orderid"));
                if (order == null || !type.equals(order.getString("type"))) {
                    return Store.obj("status", 0, "msg", "订单不存在").toJSONString();
                }
                JSONObject out = order.clone();
                out.put("status", 1);
                // type 1 oil card, 2 phone fee, 3 phone data, as in the history.
                out.put("type", "oil".equals(type) ? 1 : "fee".equals(type) ? 2 : 3);
                return out.toJSONString();
            }
            default: return null;
        }
    }

    /** Orders are taken except in the nightly maintenance window, 22:50 to 00:50. */
    private static String isOrderTime() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean maintenance = minutes >= 22 * 60 + 50 || minutes < 50;
        return Store.obj("status", maintenance ? 0 : 1, "msg", maintenance ? "维护中" : "").toJSONString();
    }

    /** The carrier of a mainland mobile number, by its prefix. */
    static String carrier(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return "";
        }
        String p = phone.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) {
            return "联通";
        }
        if ("133 149 153 173 177 180 181 189 191 199".contains(p)) {
            return "电信";
        }
        return "移动";
    }

    private static String products(final String type, String phone) {
        final String company = carrier(phone);
        if (!"oil".equals(type) && company.isEmpty()) {
            return Store.obj("status", 0, "msg", "请输入正确的手机号").toJSONString();
        }
        List<JSONObject> rows = Store.find("recharge_products", p -> type.equals(p.getString("type"))
                && ("oil".equals(type) || company.equals(p.getString("company"))));
        return Store.obj("status", rows.isEmpty() ? 0 : 1, "list", Store.array(rows)).toJSONString();
    }

    private static String create(Req r, String type) {
        String uid = r.p("userid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", 0, "msg", "请先登录").toJSONString();
        }
        JSONObject order = Store.obj("type", type, "userid", uid, "addtime", Store.now(), "topup_status", -1, "isclose", 0);
        if ("fee".equals(type)) {
            String company = carrier(r.p("phone"));
            double value = number(r.p("cardnum"));
            if (company.isEmpty() || value <= 0) {
                return Store.obj("status", 0, "msg", "请输入正确的手机号和充值金额").toJSONString();
            }
            // Phone fee is sold at 99.5 percent of its value.
            String price = String.format("%.2f", value * 0.995);
            order.putAll(Store.obj("phone", r.p("phone"), "cardnum", r.p("cardnum"), "company", company, "value", r.p("cardnum"),
                    "topupprice", r.p("cardnum"), "price", price, "payprice", price, "name", r.p("cardnum") + "元话费"));
        } else {
            JSONObject product = Store.get("recharge_products", "productid", r.p("productid"));
            if (product == null || !type.equals(product.getString("type"))) {
                return Store.obj("status", 0, "msg", "商品不存在").toJSONString();
            }
            if ("flow".equals(type) && !carrier(r.p("phone")).equals(product.getString("company"))) {
                return Store.obj("status", 0, "msg", "商品与手机号不符").toJSONString();
            }
            if ("oil".equals(type) && r.p("game_userid").trim().isEmpty()) {
                return Store.obj("status", 0, "msg", "请输入油卡卡号").toJSONString();
            }
            order.putAll(Store.obj("productid", product.getString("productid"), "cardproduct", product.getString("productname"),
                    "name", product.getString("productname"), "price", product.getString("price"), "payprice", product.getString("price"),
                    "value", product.getString("value") == null ? "" : product.getString("value"),
                    "topupprice", product.getString("value") == null ? product.getString("price") : product.getString("value"),
                    "company", product.getString("company") == null ? "" : product.getString("company"),
                    "phone", r.p("phone"), "game_userid", r.p("game_userid"), "gascardname", r.p("gascardname"),
                    "oilType", r.p("oiltype"), "enterprisename", "oil".equals(type) ? "加油卡充值" : ""));
        }
        order.put("orderid", "CZ" + Store.nowSeconds() + Store.nextId("orders", "seq"));
        Store.add("orders", "seq", order);
        return Store.obj("status", 1, "orderid", order.getString("orderid"), "msg", "下单成功").toJSONString();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** The user's orders, newest first, 'pagesize' a page, grouped by month. */
    private static String history(Req r) {
        final String uid = r.p("userid");
        List<JSONObject> all = Store.find("orders", o -> uid.equals(o.getString("userid")));
        int size = Math.max(1, r.i("pagesize", 20));
        List<JSONObject> orders = Store.page(Store.newestFirst(all, "seq"), r.i("currentpage", 1), size);
        Map<String, JSONArray> months = new LinkedHashMap<String, JSONArray>();
        for (JSONObject o : orders) {
            String month = o.getString("addtime").substring(0, 7);
            if (!months.containsKey(month)) {
                months.put(month, new JSONArray());
            }
            // type 1 oil card, 2 phone fee, 3 phone data.
            String code = "oil".equals(o.getString("type")) ? "1" : "fee".equals(o.getString("type")) ? "2" : "3";
            months.get(month).add(Store.obj("orderid", o.getString("orderid"), "name", o.getString("name"),
                    "num", "oil".equals(o.getString("type")) ? o.getString("game_userid") : o.getString("phone"),
                    "pay_price", o.getString("payprice"), "time", o.getString("addtime").substring(0, 16).replace('-', '/'),
                    "topup_status", o.getIntValue("topup_status"), "isclose", o.getIntValue("isclose"),
                    "msg", o.getIntValue("topup_status") == -1 ? "未支付" : "", "type", code,
                    "game_area", "", "enterprisename", o.getString("enterprisename"), "gasCardName", o.getString("gascardname"),
                    "chargeType", code));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : months.entrySet()) {
            list.add(Store.obj("Month", e.getKey(), "content", e.getValue()));
        }
        return Store.obj("status", orders.isEmpty() ? 0 : 1, "pagecount", (all.size() + size - 1) / size, "list", list,
                "msg", orders.isEmpty() ? "暂无订单" : "").toJSONString();
    }
}
