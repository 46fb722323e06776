// Stand-in of the app's recruitment server (job.*, jobs.*, recruit.*: /Api/DriveRequire.aspx with
// action=...): job lists with filters, details, views, collections and applications, the driver's
// resume and job wish, companies' job posts, and the dictionaries (provinces and cities from
// stubs/data/regions.json, driving licences, educations, job states from their data files).
// Jobs that companies published on the web come from stubs/data/jobs.json; everything the app
// sends (resumes, pictures, views, collections, applications, job posts) goes into the Store.
package com.dramevik.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class JobApi {

    /** Picture slots of the resume (imgType 1 to 6). */
    private static final String[] PICTURES = {"BRImg", "SFZImg", "JSZImg", "XSZImg", "HYZImg", "WXPImg"};

    private JobApi() {
    }

    static String handle(Req r) {
        if (!r.pathEnds("/Api/DriveRequire.aspx")) {
            return null;
        }
        String uid = r.p("userId");
        String rid = r.any("rid", "rId");
        switch (r.p("action")) {
            case "getprovince": {
                JSONArray data = new JSONArray();
                for (JSONObject p : Store.find("regions", row -> "0".equals(row.getString("fatherId")))) {
                    data.add(Store.obj("proviceId", p.getString("areaId"), "proviceName", p.getString("areaName")));
                }
                return ok(data, "");
            }
            case "getcity": {
                final String province = r.any("procinceId", "provinceId");
                JSONArray data = new JSONArray();
                for (JSONObject c : Store.find("regions", row -> province.equals(row.getString("fatherId")))) {
                    data.add(Store.obj("cityId", c.getString("areaId"), "cityName", c.getString("areaName")));
                }
                return ok(data, "");
            }
            case "getdrivecard": return ok(Store.array(Store.find("drive_cards", null)), "");
            case "geteducation": return ok(Store.array(Store.find("educations", null)), "");
            case "getjobstatus": return ok(Store.array(Store.find("job_states", null)), "");
            case "requirementlist": return list(r, uid);
            case "jobdetail": {
                JSONObject job = Store.get("jobs", "rid", rid);
                if (job == null) {
                    return fail("职位不存在");
                }
                JSONArray data = new JSONArray();
                data.add(jobFor(job, uid));
                return ok(data, "");
            }
            case "myview": return mark(r, "job_views", uid, rid, "浏览记录已更新");
            case "mycollection": return mark(r, "job_collects", uid, rid, "收藏成功");
            case "mydelivery": {
                if (Store.get("resumes", "userId", uid) == null) {
                    return fail("请先填写简历");
                }
                return mark(r, "job_deliveries", uid, rid, "投递成功");
            }
            case "myjoblist": return myJobs(r, uid);
            case "resumedetail": {
                JSONObject user = AccountApi.userOf(uid);
                if (user == null) {
                    return fail("暂无简历");
                }
                // What was never sent reads as an empty string, as in a new resume.
                JSONObject resume = blankResume(uid, user);
                if (Store.get("resumes", "userId", uid) != null) {
                    resume.putAll(Store.get("resumes", "userId", uid));
                }
                // The marital status, licence type and job state are stored as the codes the form sends
                // (merryType 1, 0; cardType; currentState) and answered as their labels, which the app shows.
                String merry = resume.getString("ismerry");
                resume.put("ismerry", "1".equals(merry) ? "已婚" : "0".equals(merry) ? "未婚" : merry);
                JSONObject card = Store.get("drive_cards", "cardId", resume.getString("cardType"));
                JSONObject state = Store.get("job_states", "jobStateId", resume.getString("workstate"));
                resume.put("cardType", card == null ? resume.getString("cardType") : card.getString("cardName"));
                resume.put("workstate", state == null ? resume.getString("workstate") : state.getString("jobStateName"));
                JSONArray data = new JSONArray();
                data.add(resume);
                return ok(data, "");
            }
            case "resumechange":
            case "jobwilling":
            case "picadd":
            case "picdel":
                return resume(r, uid);
            case "companydriver": return publish(r, uid);
            default: return null;
        }
    }

    static String ok(Object data, String message) {
        return Store.obj("status", "1", "result", Store.obj("result", "1", "message", message), "data", data).toJSONString();
    }

    static String fail(String message) {
        return Store.obj("status", "0", "result", Store.obj("result", "0", "message", message), "data", new JSONArray()).toJSONString();
    }

    private static boolean marked(String table, String uid, String rid) {
        return !uid.isEmpty() && Store.count(table, row -> uid.equals(row.getString("userId")) && rid.equals(row.getString("rid"))) > 0;
    }

    private static JSONObject jobFor(JSONObject job, String uid) {
        JSONObject out = job.clone();
        out.put("isCollect", marked("job_collects", uid, job.getString("rid")) ? 1 : 0);
        out.put("isDeliver", marked("job_deliveries", uid, job.getString("rid")) ? 1 : 0);
        return out;
    }

    private static String regionName(String id) {
        JSONObject row = Store.get("regions", "areaId", id);
        return row == null ? "" : row.getString("areaName");
    }

    private static String list(Req r, String uid) {
        final String keyword = r.p("position").trim();
        final String cityName = r.p("cityName").trim();
        final String province = regionName(r.p("proSnid"));
        final String city = regionName(r.p("cityId"));
        final String card = r.p("cardType");
        List<JSONObject> jobs = Store.newestFirst(Store.find("jobs", job -> (keyword.isEmpty()
                        || job.getString("position").contains(keyword) || job.getString("company").contains(keyword))
                && (cityName.isEmpty() || cityName.startsWith(job.getString("city")) || job.getString("city").startsWith(cityName))
                && (province.isEmpty() || province.equals(job.getString("province")))
                && (city.isEmpty() || city.equals(job.getString("city")))
                && (card.isEmpty() || "0".equals(card) || job.getString("cardType").contains(card))), "rid");
        JSONArray data = new JSONArray();
        for (JSONObject job : Store.page(jobs, r.i("pageIndex", 1), r.i("pageSize", 20))) {
            data.add(jobFor(job, uid));
        }
        return ok(data, "");
    }

    /** optType 0 adds the mark, any other removes it (one job, or all with no rid). */
    private static String mark(Req r, String table, String uid, String rid, String message) {
        if (AccountApi.userOf(uid) == null) {
            return fail("请先登录");
        }
        boolean add = r.p("optType").isEmpty() || "0".equals(r.p("optType"));
        if (add && Store.get("jobs", "rid", rid) == null) {
            return fail("职位不存在");
        }
        synchronized (Store.class) {
            Store.remove(table, row -> uid.equals(row.getString("userId")) && (rid.isEmpty() || rid.equals(row.getString("rid"))));
            if (add) {
                Store.add(table, "id", Store.obj("userId", uid, "rid", rid, "time", Store.now()));
            }
        }
        return ok(new JSONArray(), add ? message : "已删除");
    }

    /** viewType 0 the jobs viewed, 1 those applied for, 2 those collected; newest first. */
    private static String myJobs(Req r, String uid) {
        String viewType = r.p("viewType");
        String table = "1".equals(viewType) ? "job_deliveries" : "2".equals(viewType) ? "job_collects" : "job_views";
        JSONArray data = new JSONArray();
        for (JSONObject mark : Store.page(Store.newestFirst(Store.find(table, row -> uid.equals(row.getString("userId"))), "id"),
                r.i("pageIndex", 1), r.i("pageSize", 20))) {
            JSONObject job = Store.get("jobs", "rid", mark.getString("rid"));
            if (job != null) {
                data.add(jobFor(job, uid));
            }
        }
        return ok(data, "");
    }

    private static String resume(Req r, String uid) {
        JSONObject user = AccountApi.userOf(uid);
        if (user == null) {
            return fail("请先登录");
        }
        synchronized (Store.class) {
            JSONObject resume = Store.get("resumes", "userId", uid);
            if (resume == null) {
                resume = Store.add("resumes", null, blankResume(uid, user));
            }
            String action = r.p("action");
            if ("picadd".equals(action) || "picdel".equals(action)) {
                int type = r.i("imgType", 0);
                if (type < 1 || type > PICTURES.length) {
                    return fail("图片类型错误");
                }
                resume.put(PICTURES[type - 1], "picadd".equals(action) ? r.p("imgSrc") : "");
                return ok(new JSONArray(), "picadd".equals(action) ? "上传成功" : "删除成功");
            }
            // Each sent field to the resume's own name for it.
            String[][] fields = {{"driveName", "name"}, {"birthDay", "birthDay"}, {"merryType", "ismerry"},
                    {"telContact", "phoneNum"}, {"contactNum", "phoneNum"}, {"mailContact", "emailNum"}, {"address", "address"},
                    {"cardType", "cardType"}, {"driveAge", "driveAge"}, {"trailAge", "trialAge"}, {"driveExp", "driveExp"},
                    {"trailExp", "tranExp"}, {"currentState", "workstate"}, {"provinceIdO", "proSnO"}, {"cityIdO", "cityO"},
                    {"provinceIdT", "proSnT"}, {"cityIdT", "cityT"}, {"minMoney", "moneyLow"}, {"maxMoney", "moneyUp"},
                    {"moneyMin", "moneyLow"}, {"moneyMax", "moneyUp"}};
            for (String[] f : fields) {
                if (r.params.containsKey(f[0])) {
                    resume.put(f[1], r.p(f[0]).trim());
                }
            }
            return ok(new JSONArray(), "保存成功");
        }
    }

    private static JSONObject blankResume(String uid, JSONObject user) {
        return Store.obj("userId", uid, "name", "", "headSrc", user.getString("headpic"),
                "sex", "", "ismerry", "", "phoneNum", "", "driveExp", "", "address", "", "cardType", "", "trialAge", "",
                "emailNum", "", "tranExp", "", "birthDay", "", "eduType", "", "driveAge", "", "moneyUp", "", "moneyLow", "",
                "workstate", "", "proSnO", "", "cityO", "", "proSnT", "", "cityT", "", "type", "",
                "BRImg", "", "SFZImg", "", "JSZImg", "", "XSZImg", "", "HYZImg", "", "WXPImg", "");
    }

    private static String publish(Req r, String uid) {
        if (AccountApi.userOf(uid) == null) {
            return fail("请先登录");
        }
        if (r.p("companyName").trim().isEmpty() || r.p("contactNum").trim().isEmpty()) {
            return fail("请填写公司名称和联系电话");
        }
        JSONObject card = Store.get("drive_cards", "cardId", r.p("cardType"));
        JSONObject job = Store.add("jobs", "rid", Store.obj("userId", uid, "topType", 0, "refeshType", 0,
                "position", "招聘司机", "company", r.p("companyName").trim(), "province", regionName(r.p("provinceId")),
                "city", regionName(r.p("cityId")), "moneyLow", r.p("moneyMin"), "moneyUp", r.p("moneyMax"),
                "publishTime", Store.now().substring(0, 10), "cardType", card == null ? r.p("cardType") : card.getString("cardName"),
                "driveEdu", "", "driveAge", "", "driveCount", r.p("recruitNum"), "welFare", "", "other",
                r.p("contactName") + " " + r.p("contactNum"), "recDescription", r.p("startDate") + " - " + r.p("endDate"),
                "recRequirement", ""));
        return ok(new JSONArray(), "发布成功，职位编号 " + job.getString("rid"));
    }
}
