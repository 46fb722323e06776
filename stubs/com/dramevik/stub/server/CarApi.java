// Stand-in of the app's used-car server (tao.*/mobile.php?c=car_list|car_release&m=...): the car
// list with its filters, details, collecting, the seller's own cars and their sale state, and
// publishing (SMS code, photos, the listing); and the low-price buying of new trucks (/Clue/*.aspx:
// brands, classes, products, cities, dealers, the buyer's request); and the used car share
// dialog's count (the forum API's Member/getShareNum, from the user's forwards); and the shop
// API's favourites (shop-api.*/v1/favorite|remind: the signed-in user's collected cars and their
// price reminders). Brands, regions, categories,
// option lists, the filter ranges, the new trucks' classes and their dealers come from stubs/data
// (car_brands, regions, car_categories, car_options, car_filters, clue_classes, dealers); cars,
// photos, collections and buyers' requests are what the app sent.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;

final class CarApi {

    private static final int PAGE_SIZE = 10;
    private static final String[] FIELDS = {"title", "brandId", "categoryId", "reg_date", "salePrice", "range",
            "locationProvinceId", "locationCityId", "engineBrand", "transmissionGearBox", "drivingForm", "emissionStandard",
            "axleRatio", "tractionTotal", "horsepower", "carBodyLength", "weight", "mainVehicleType", "trailerType",
            "length", "axisCount", "contact", "tel", "evaluation"};

    private CarApi() {
    }

    static String handle(Req r) {
        if (r.pathEnds("/Clue/Appxdj.aspx")) {
            return clueList(r);
        }
        if (r.pathEnds("/Clue/AppSubmitClue.aspx")) {
            return clueSubmit(r);
        }
        if (r.pathEnds("/interface/app/index.php") && "Member".equals(r.p("action")) && "getShareNum".equals(r.p("method"))) {
            return shareNum(r.p("uid"));
        }
        if (r.host.startsWith("shop-api.") && r.path.toLowerCase().matches("/v1/(favorite|remind)(/delete)?")) {
            return shopFavorites(r);
        }
        if (!r.pathEnds("/mobile.php")) {
            return null;
        }
        String c = r.p("c");
        String m = r.p("m");
        if ("car_list".equals(c)) {
            switch (m) {
                case "index": return list(r);
                case "get_brands": return brands();
                case "get_area_list":
                    return Store.obj("status", "1", "data", Store.array(Store.find("regions", null))).toJSONString();
                case "get_car_info": return info(r);
                case "collect": return collect(r, true);
                case "del_collect_cars": return collect(r, false);
                case "my_cars": return myCars(r);
                case "collect_cars_source": return collected(r);
                case "sales_status": return salesStatus(r);
                case "edit_cars_info": return editInfo(r);
                default: return null;
            }
        }
        if ("car_release".equals(c)) {
            switch (m) {
                case "message": {
                    String tel = r.p("tel");
                    if (!tel.matches("1\\d{10}")) {
                        return Store.obj("status", "0", "msg", "请输入正确的手机号").toJSONString();
                    }
                    AccountApi.issueCode(tel);
                    return Store.obj("status", "1", "msg", "验证码已发送").toJSONString();
                }
                case "do_upload_img": return upload(r);
                case "del_img": {
                    final String url = r.p("imageUrl");
                    boolean removed = Store.remove("car_images", row -> url.equals(row.getString("imageUrl")));
                    return Store.obj("status", removed ? "1" : "0", "msg", removed ? "删除成功" : "图片不存在").toJSONString();
                }
                case "engine_brand_list": return options("engineBrand", r.p("categoryId"));
                case "transmission_box": return options("transmissionGearBox", r.p("categoryId"));
                case "drive_form": return options("drivingForm", r.p("categoryId"));
                case "trailer_length": return options("length", "");
                case "release_info": return release(r, null);
                case "edit_info": return release(r, r.p("id"));
                default: return null;
            }
        }
        return null;
    }

    // ---- low-price buying (new trucks: brands, classes and products of stubs/data/clue_classes) ----

    private static String clueList(Req r) {
        JSONArray data = new JSONArray();
        switch (r.p("type")) {
            case "1":
                for (JSONObject b : Store.find("car_brands", b -> Store.count("clue_classes", c -> b.getString("brandId").equals(c.getString("brandId"))) > 0)) {
                    data.add(Store.obj("brandId", b.getString("brandId"), "brandName", b.getString("brandName"), "brandImage", b.getString("brandImage")));
                }
                break;
            case "2": {
                java.util.Map<String, JSONObject> subclasses = new java.util.LinkedHashMap<String, JSONObject>();
                for (JSONObject c : Store.find("clue_classes", c -> r.p("brandId").equals(c.getString("brandId")))) {
                    subclasses.computeIfAbsent(c.getString("SubclassID"), k -> Store.obj("SubclassID", k, "SubclassName", c.getString("SubclassName"), "list", new JSONArray()))
                            .getJSONArray("list").add(Store.obj("carClassId", c.getString("carClassId"), "carClassName", c.getString("carClassName")));
                }
                data.addAll(subclasses.values());
                break;
            }
            case "3": {
                JSONObject c = Store.get("clue_classes", "carClassId", r.p("carClassId"));
                if (c != null) {
                    for (int i = 0; i < c.getJSONArray("products").size(); i++) {
                        data.add(c.getJSONArray("products").getJSONObject(i).clone());
                    }
                }
                break;
            }
            case "4":
                for (JSONObject city : Store.find("regions", row -> !"0".equals(row.getString("fatherId")))) {
                    data.add(Store.obj("provinceId", city.getString("fatherId"), "provinceName", nameOf("regions", "areaId", "areaName", city.getString("fatherId")),
                            "cityId", city.getString("areaId"), "cityName", city.getString("areaName")));
                }
                break;
            case "5": {
                // The dealers (stubs/data/dealers) of the product's brand in the city.
                String brandId = "";
                for (JSONObject c : Store.find("clue_classes", null)) {
                    for (int i = 0; i < c.getJSONArray("products").size(); i++) {
                        brandId = r.p("produckId").equals(c.getJSONArray("products").getJSONObject(i).getString("productId")) ? c.getString("brandId") : brandId;
                    }
                }
                final String brand = brandId;
                for (JSONObject d : Store.find("dealers", d -> brand.equals(d.getString("brandId")) && r.p("cityId").equals(d.getString("cityId")))) {
                    data.add(Store.obj("distributorId", d.getString("distributorId"), "distributorName", d.getString("distributorName"),
                            "distributorAddress", d.getString("distributorAddress")));
                }
                break;
            }
            default:
                return null;
        }
        return Store.obj("status", data.isEmpty() ? "0" : "1", "data", data).toJSONString();
    }

    /** The forum API's Member/getShareNum: how many shares (forwards into the circle) the user posted today. */
    private static String shareNum(final String uid) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        final long since = day.getTimeInMillis() / 1000;
        int shares = Store.count("dynamics", d -> uid.equals(d.getString("m_uid"))
                && String.valueOf(d.getString("source")).startsWith("forward_") && Store.num(d, "uptime") >= since);
        return Store.obj("status", "0", "data", shares).toJSONString();
    }

    /** A buyer's request for a dealer's lowest price: kept when the product and the contact check out. */
    private static String clueSubmit(Req r) {
        boolean known = false;
        for (JSONObject c : Store.find("clue_classes", null)) {
            for (int i = 0; i < c.getJSONArray("products").size(); i++) {
                known |= r.p("product").equals(c.getJSONArray("products").getJSONObject(i).getString("productId"));
            }
        }
        if (!known) {
            return Store.obj("status", "0", "msg", "请选择车型").toJSONString();
        }
        if (r.p("name").trim().isEmpty() || !r.p("phone").trim().matches("1\\d{10}")) {
            return Store.obj("status", "0", "msg", "请填写姓名和正确的手机号").toJSONString();
        }
        JSONObject clue = new JSONObject(true);
        clue.putAll(r.params);
        clue.put("time", Store.now());
        Store.add("clues", "clueId", clue);
        return Store.obj("status", "1", "msg", "提交成功").toJSONString();
    }

    // ---- lookups ----

    private static String nameOf(String table, String idKey, String nameKey, String id) {
        JSONObject row = Store.get(table, idKey, id);
        return row == null ? "" : row.getString(nameKey);
    }

    private static String optionName(String kind, String id) {
        for (JSONObject row : Store.find("car_options", o -> kind.equals(o.getString("kind")) && id.equals(o.getString("id")))) {
            return row.getString("name");
        }
        return id;
    }

    private static List<JSONObject> imagesOf(String carId) {
        return Store.find("car_images", row -> carId.equals(row.getString("carId")));
    }

    private static String firstImage(String carId) {
        List<JSONObject> images = imagesOf(carId);
        for (JSONObject i : images) {
            if ("1".equals(i.getString("imageFlag"))) {
                return i.getString("imageUrl");
            }
        }
        return images.isEmpty() ? "" : images.get(0).getString("imageUrl");
    }

    private static JSONObject row(JSONObject car) {
        return Store.obj("id", car.getString("id"), "title", car.getString("title"), "image", firstImage(car.getString("id")),
                "onCardTime", car.getString("reg_date"), "salePrice", car.getString("salePrice"), "km", car.getString("range"),
                "publishTime", car.getString("publishTime"), "saleState", car.getString("saleState"));
    }

    private static boolean inRange(String kind, String id, double value) {
        JSONObject range = null;
        for (JSONObject f : Store.find("car_filters", o -> kind.equals(o.getString("kind")) && id.equals(o.getString("id")))) {
            range = f;
        }
        if (range == null) {
            return true;
        }
        Double min = range.getDouble("min");
        Double max = range.getDouble("max");
        return (min == null || value >= min) && (max == null || value < max);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static double ageYears(String regDate) {
        try {
            String[] ymd = regDate.split("[-./年月]");
            Calendar now = Calendar.getInstance();
            int months = (now.get(Calendar.YEAR) - Integer.parseInt(ymd[0])) * 12
                    + (now.get(Calendar.MONTH) + 1 - (ymd.length > 1 ? Integer.parseInt(ymd[1]) : 1));
            return months / 12.0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || "0".equals(filter) || filter.equals(value);
    }

    // ---- car_list ----

    private static String list(Req r) {
        final String brand = r.p("brandId");
        final String category = r.p("categoryId");
        final String province = r.p("provinceId");
        final String city = r.p("cityId");
        final String publisher = r.p("publisher");
        final String price = r.p("priceId");
        final String age = r.p("carAgeId");
        final String km = r.p("kmId");
        List<JSONObject> cars = Store.newestFirst(Store.find("cars", car -> "0".equals(car.getString("saleState"))
                && matches(brand, car.getString("brandId")) && matches(category, car.getString("categoryId"))
                && matches(province, car.getString("locationProvinceId")) && matches(city, car.getString("locationCityId"))
                && matches(publisher, car.getString("publisher"))
                && inRange("price", price, number(car.getString("salePrice")))
                && inRange("age", age, ageYears(car.getString("reg_date")))
                && inRange("km", km, number(car.getString("range")))), "id");
        JSONArray data = new JSONArray();
        for (JSONObject car : Store.page(cars, r.i("page", 1), PAGE_SIZE)) {
            data.add(row(car));
        }
        return Store.obj("status", "1", "count", cars.size(), "data", data).toJSONString();
    }

    private static String brands() {
        List<JSONObject> all = Store.find("car_brands", null);
        List<JSONObject> hot = Store.find("car_brands", b -> "1".equals(b.getString("hot")));
        return Store.obj("status", "1", "hotBrand", Store.array(hot), "data", Store.array(all)).toJSONString();
    }

    private static boolean isCollected(String uid, String carId) {
        return !uid.isEmpty() && Store.count("car_collects", row -> uid.equals(row.getString("uid")) && carId.equals(row.getString("carId"))) > 0;
    }

    private static String info(Req r) {
        JSONObject car = Store.get("cars", "id", r.p("id"));
        if (car == null) {
            return Store.obj("status", "0", "msg", "车源不存在").toJSONString();
        }
        String id = car.getString("id");
        JSONObject out = Store.obj("status", "1", "id", id, "title", car.getString("title"), "publishTime", car.getString("publishTime"),
                "salePrice", car.getString("salePrice"), "category", nameOf("car_categories", "categoryId", "category", car.getString("categoryId")),
                "brand", nameOf("car_brands", "brandId", "brandName", car.getString("brandId")),
                "location", (nameOf("regions", "areaId", "areaName", car.getString("locationProvinceId")) + " "
                        + nameOf("regions", "areaId", "areaName", car.getString("locationCityId"))).trim(),
                "range", car.getString("range"), "description", car.getString("evaluation"),
                "isCollect", isCollected(r.p("uid"), id) ? "0" : "1", "contact", car.getString("contact"), "tel", car.getString("tel"),
                "forumId", "", "saleState", car.getString("saleState"));
        JSONArray images = new JSONArray();
        for (JSONObject i : imagesOf(id)) {
            images.add(i.getString("imageUrl"));
        }
        out.put("image_array", images);
        JSONObject configuration = new JSONObject(true);
        for (String key : new String[]{"engineBrand", "transmissionGearBox", "drivingForm", "emissionStandard", "length", "axisCount", "mainVehicleType"}) {
            configuration.put(key, optionName(key, car.getString(key) == null ? "" : car.getString(key)));
        }
        for (String key : new String[]{"axleRatio", "tractionTotal", "horsepower", "carBodyLength", "weight", "trailerType"}) {
            configuration.put(key, car.getString(key) == null ? "" : car.getString(key));
        }
        out.put("configuration", configuration);
        return out.toJSONString();
    }

    private static String collect(Req r, boolean add) {
        final String uid = r.p("uid");
        final String carId = r.p("id");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "0", "msg", "请先登录").toJSONString();
        }
        if (Store.get("cars", "id", carId) == null) {
            return Store.obj("status", "0", "msg", "车源不存在").toJSONString();
        }
        synchronized (Store.class) {
            Store.remove("car_collects", row -> uid.equals(row.getString("uid")) && carId.equals(row.getString("carId")));
            if (add) {
                Store.add("car_collects", "cid", Store.obj("uid", uid, "carId", carId, "time", Store.now()));
            }
        }
        return Store.obj("status", "1", "msg", add ? "收藏成功" : "已取消收藏").toJSONString();
    }

    private static String pageOf(Req r, List<JSONObject> cars) {
        JSONArray data = new JSONArray();
        for (JSONObject car : Store.page(cars, r.i("page", 1), PAGE_SIZE)) {
            data.add(row(car));
        }
        return Store.obj("status", "1", "count", String.valueOf(cars.size()), "data", data).toJSONString();
    }

    private static String myCars(Req r) {
        final String uid = r.p("uid");
        return pageOf(r, Store.newestFirst(Store.find("cars", car -> uid.equals(car.getString("uid"))), "id"));
    }

    private static String collected(Req r) {
        final String uid = r.p("uid");
        List<JSONObject> cars = new java.util.ArrayList<JSONObject>();
        for (JSONObject c : Store.newestFirst(Store.find("car_collects", row -> uid.equals(row.getString("uid"))), "cid")) {
            JSONObject car = Store.get("cars", "id", c.getString("carId"));
            if (car != null) {
                cars.add(car);
            }
        }
        return pageOf(r, cars);
    }

    /**
     * The shop API's favourites: the cars that the session's user collected (car_collects), with
     * the price reminder each may have (car_reminds); status 0 is success.
     */
    private static String shopFavorites(Req r) {
        final String uid = r.viewer();
        if (uid.isEmpty()) {
            return Store.obj("status", 1, "msg", "请先登录").toJSONString();
        }
        final String truck = r.p("truck_id");
        switch (r.path.toLowerCase()) {
            case "/v1/favorite": {
                List<JSONObject> collects = Store.newestFirst(Store.find("car_collects", row -> uid.equals(row.getString("uid"))
                        && Store.get("cars", "id", row.getString("carId")) != null), "cid");
                JSONArray data = new JSONArray();
                int page = r.i("page", 1);
                for (JSONObject c : Store.page(collects, page, PAGE_SIZE)) {
                    final String carId = c.getString("carId");
                    JSONObject car = Store.get("cars", "id", carId);
                    String horse = car.getString("horsepower") == null || car.getString("horsepower").isEmpty() ? "" : car.getString("horsepower") + "马力";
                    List<JSONObject> reminds = Store.find("car_reminds", row -> uid.equals(row.getString("uid")) && carId.equals(row.getString("truckId")));
                    data.add(Store.obj("id", carId, "fav_id", c.getString("cid"), "cover", firstImage(carId),
                            "brand", nameOf("car_brands", "brandId", "brandName", car.getString("brandId")), "horse", horse,
                            "subSeries", car.getString("title"), "favorite_price", car.getString("salePrice"),
                            "publisher", (int) Store.num(car, "publisher"), "href", "http://tao.portal.example/share/car/" + carId,
                            "remind_id", reminds.isEmpty() ? null : reminds.get(0).getString("rid")));
                }
                return Store.obj("status", 0, "latest", page * PAGE_SIZE >= collects.size() ? 1 : 0, "data", data).toJSONString();
            }
            case "/v1/favorite/delete": {
                boolean removed = Store.remove("car_collects", row -> uid.equals(row.getString("uid")) && truck.equals(row.getString("carId")));
                Store.remove("car_reminds", row -> uid.equals(row.getString("uid")) && truck.equals(row.getString("truckId")));
                return Store.obj("status", removed ? 0 : 1, "msg", removed ? "已取消收藏" : "没有收藏").toJSONString();
            }
            case "/v1/remind": {
                final String fav = r.p("fav_id");
                if (Store.count("car_collects", row -> uid.equals(row.getString("uid")) && fav.equals(row.getString("cid"))
                        && truck.equals(row.getString("carId"))) == 0) {
                    return Store.obj("status", 1, "msg", "没有收藏").toJSONString();
                }
                synchronized (Store.class) {
                    Store.remove("car_reminds", row -> uid.equals(row.getString("uid")) && truck.equals(row.getString("truckId")));
                    JSONObject remind = Store.add("car_reminds", "rid", Store.obj("uid", uid, "favId", fav, "truckId", truck, "time", Store.now()));
                    return Store.obj("status", 0, "msg", "已添加提醒", "data", remind.getString("rid")).toJSONString();
                }
            }
            case "/v1/remind/delete": {
                final String rid = r.p("rid");
                boolean removed = Store.remove("car_reminds", row -> uid.equals(row.getString("uid")) && rid.equals(row.getString("rid")));
                return Store.obj("status", removed ? 0 : 1, "msg", removed ? "已取消提醒" : "没有提醒").toJSONString();
            }
            default:
                return null;
        }
    }

    private static String salesStatus(Req r) {
        JSONObject car = Store.get("cars", "id", r.p("id"));
        String state = r.p("saleState");
        if (car == null || !r.p("uid").equals(car.getString("uid"))) {
            return Store.obj("status", "0", "msg", "车源不存在").toJSONString();
        }
        if (!"0".equals(state) && !"1".equals(state)) {
            return Store.obj("status", "0", "msg", "状态错误").toJSONString();
        }
        synchronized (Store.class) {
            car.put("saleState", state);
        }
        return Store.obj("status", "1", "msg", "1".equals(state) ? "已售出" : "在售").toJSONString();
    }

    private static String editInfo(Req r) {
        JSONObject car = Store.get("cars", "id", r.p("id"));
        if (car == null || !r.p("uid").equals(car.getString("uid"))) {
            return Store.obj("status", "0", "msg", "车源不存在").toJSONString();
        }
        JSONObject out = Store.obj("status", "1");
        for (String key : FIELDS) {
            out.put(key, car.getString(key) == null ? "" : car.getString(key));
        }
        out.put("brand", nameOf("car_brands", "brandId", "brandName", car.getString("brandId")));
        out.put("category", nameOf("car_categories", "categoryId", "category", car.getString("categoryId")));
        out.put("locationProvince", nameOf("regions", "areaId", "areaName", car.getString("locationProvinceId")));
        out.put("locationCity", nameOf("regions", "areaId", "areaName", car.getString("locationCityId")));
        for (String key : new String[]{"engineBrand", "transmissionGearBox", "drivingForm", "emissionStandard"}) {
            out.put(key + "Id", out.getString(key));
            out.put(key, optionName(key, out.getString(key)));
        }
        JSONObject baseInfo = new JSONObject(true);
        for (String key : new String[]{"engineBrand", "transmissionGearBox", "drivingForm", "emissionStandard", "mainVehicleType", "length", "axisCount"}) {
            String v = car.getString(key) == null ? "" : car.getString(key);
            baseInfo.put(key + "Id", v);
            baseInfo.put(key, optionName(key, v));
        }
        for (String key : new String[]{"axleRatio", "tractionTotal", "horsepower", "carBodyLength", "weight", "trailerType"}) {
            baseInfo.put(key, car.getString(key) == null ? "" : car.getString(key));
        }
        out.put("baseInfo", baseInfo);
        JSONArray images = new JSONArray();
        for (JSONObject i : imagesOf(car.getString("id"))) {
            images.add(Store.obj("imageFlag", i.getString("imageFlag"), "imageUrl", i.getString("imageUrl")));
        }
        out.put("image", images);
        return out.toJSONString();
    }

    // ---- car_release ----

    private static String options(String kind, final String category) {
        List<JSONObject> rows = Store.find("car_options", o -> kind.equals(o.getString("kind"))
                && (category.isEmpty() || o.getString("categoryId") == null || category.equals(o.getString("categoryId"))));
        JSONArray data = new JSONArray();
        for (JSONObject o : rows) {
            data.add(Store.obj(kind + "Id", o.getString("id"), kind, o.getString("name")));
        }
        return Store.obj("status", data.isEmpty() ? "0" : "1", "data", data).toJSONString();
    }

    /** A photo of a listing: kept under its slot (imageFlag) for the uploading user until published. */
    private static String upload(Req r) {
        final String uid = r.p("uid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "0", "msg", "请先登录").toJSONString();
        }
        String file = r.files.get("image");
        if (file == null) {
            return Store.obj("status", "0", "msg", "没有图片").toJSONString();
        }
        final String flag = r.p("imageFlag");
        final String carId = r.p("id");
        synchronized (Store.class) {
            Store.remove("car_images", row -> uid.equals(row.getString("uid")) && flag.equals(row.getString("imageFlag")) && carId.equals(row.getString("carId")));
            long n = Store.nextId("car_images", "iid");
            String url = "https://img7.media.example/usedcar/" + uid + "/" + n + ".jpg";
            Store.add("car_images", "iid", Store.obj("iid", String.valueOf(n), "uid", uid, "carId", carId, "imageFlag", flag,
                    "imageUrl", url, "file", file));
            return Store.obj("status", "1", "msg", "上传成功", "imageUrl", url).toJSONString();
        }
    }

    private static String release(Req r, String carId) {
        final String uid = r.p("uid");
        if (AccountApi.userOf(uid) == null) {
            return Store.obj("status", "0", "msg", "请先登录").toJSONString();
        }
        if (!AccountApi.codeMatches(r.p("tel").trim(), r.p("verificationCode"))) {
            return Store.obj("status", "0", "msg", "验证码错误").toJSONString();
        }
        if (r.p("title").trim().isEmpty() || r.p("categoryId").isEmpty()) {
            return Store.obj("status", "0", "msg", "请填写完整信息").toJSONString();
        }
        synchronized (Store.class) {
            JSONObject car;
            if (carId == null) {
                car = Store.obj("uid", uid, "saleState", "0", "publisher", "1");
            } else {
                car = Store.get("cars", "id", carId);
                if (car == null || !uid.equals(car.getString("uid"))) {
                    return Store.obj("status", "0", "msg", "车源不存在").toJSONString();
                }
            }
            for (String key : FIELDS) {
                if (r.params.containsKey(key)) {
                    car.put(key, r.p(key).trim());
                }
            }
            car.put("publishTime", Store.now());
            if (carId == null) {
                Store.add("cars", "id", car);
            }
            final String id = car.getString("id");
            // Photos uploaded for a new listing (no id yet) join it now.
            for (JSONObject image : Store.find("car_images", row -> uid.equals(row.getString("uid")) && row.getString("carId").isEmpty())) {
                image.put("carId", id);
            }
            return Store.obj("status", "1", "msg", carId == null ? "发布成功" : "修改成功", "id", id).toJSONString();
        }
    }
}
