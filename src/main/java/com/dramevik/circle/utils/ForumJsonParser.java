/*
 * Turns JSON response text from the forum backend into bean and entity objects, with one method
 * per response shape. Each method builds an org.json tree and, where the response carries one,
 * checks a status flag first. Depending on the method, that flag is "status" equal to "0" or "1",
 * or "isSucess" equal to "1". It then copies named keys into a fresh object for each array
 * element. The class has no fields, so the methods share no state and can be called in any order.
 * A JSONException is caught inside every method, so lists come back holding whatever was added
 * before the failure, single objects come back partly filled, and only parseUserProfile turns the
 * failure into null.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dramevik.circle.bean.ArticleBean;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.bean.ForumEssenceBean;
import com.dramevik.circle.bean.ForumEssenceNewestBean;
import com.dramevik.circle.bean.ForumEssenceTitleBean;
import com.dramevik.circle.entity.AreaEntity;
import com.dramevik.circle.entity.BannerAdEntity;
import com.dramevik.circle.entity.BrandEntity;
import com.dramevik.circle.entity.CargoOwnerIdInfo;
import com.dramevik.circle.entity.CargoOwnerNameInfo;
import com.dramevik.circle.entity.ChestSwitchEntity;
import com.dramevik.circle.entity.CityEntity;
import com.dramevik.circle.entity.ClubEntity;
import com.dramevik.circle.entity.EssenceRecommendEntity;
import com.dramevik.circle.entity.ForumBlockEntity;
import com.dramevik.circle.entity.ForumSectionEntity;
import com.dramevik.circle.entity.FriendDistanceEntity;
import com.dramevik.circle.entity.FriendPostEntity;
import com.dramevik.circle.entity.FriendSearchEntity;
import com.dramevik.circle.entity.MyReplyEntity;
import com.dramevik.circle.entity.MyFavoriteEntity;
import com.dramevik.circle.entity.MyPostEntity;
import com.dramevik.circle.entity.MyMessageEntity;
import com.dramevik.circle.entity.MyProfileEntity;
import com.dramevik.circle.entity.NewsLastPageEntity;
import com.dramevik.circle.entity.OnSaleEntity;
import com.dramevik.circle.entity.OwnerIdEntity;
import com.dramevik.circle.entity.OwnerNameEntity;
import com.dramevik.circle.entity.PicAttachEntity;
import com.dramevik.circle.entity.ProvinceEntity;
import com.dramevik.circle.entity.RecentPostEntity;
import com.dramevik.circle.entity.LatestMessageEntity;
import com.dramevik.circle.entity.RecommendFriendEntity;
import com.dramevik.circle.entity.ShenFenIdEntity;
import com.dramevik.circle.entity.ShenFenNameEntity;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumJsonParser {

    /**
     * 解析最新帖子列表（跳过广告）
     *
     * @param json Json格式的字符串
     */
    public static List<Object> parseLatestPosts(String json) {
        // The whole raw response is logged before parsing, so large payloads reach the log in
        // full.
        Logger2.info("Tag", "最新帖子：" + json);
        // The list is typed as Object, so callers must cast each element back to
        // ForumEssenceNewestBean.
        List<Object> list = new ArrayList<Object>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            // Success here is "status" equal to "0", unlike the parsers below that test "isSucess"
            // for "1". Any other status yields an empty list without reading "data".
            if (status.equals("0")) {
                JSONArray arr = jsonObject.getJSONArray("data");
                Logger2.info("Tag", "最新帖子的长度：" + arr.length());

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo = arr.getJSONObject(i);

                    // getBoolean throws when "isAd" is missing, which ends the loop and keeps only
                    // the posts already added. For example, with three entries whose second is an
                    // ad, the list ends with two beans, taken from the first and third entries.
                    boolean isAd = jo.getBoolean("isAd");
                    if (!isAd) {
                        ForumEssenceNewestBean forumEssenceBean = new ForumEssenceNewestBean();
                        // getString throws JSONException for an absent key, so every key read with
                        // it in this block is required on each non-ad entry.
                        forumEssenceBean.setNoReply(jo.getString("NoReply"));
                        forumEssenceBean.setNoVisit(jo.getString("NoVisit"));
                        forumEssenceBean.setAttachment(jo.getString("attachment"));
                        forumEssenceBean.setPostAddress(jo.getString("postAddress"));
                        forumEssenceBean.setForumId(jo.getString("id"));
                        forumEssenceBean.setPoster(jo.getString("poster"));
                        forumEssenceBean.setPosterID(jo.getString("posterID"));
                        forumEssenceBean.setPosterTime(jo.getString("posterTime"));
                        forumEssenceBean.setTitle(jo.getString("title"));
                        forumEssenceBean.setSticky(jo.getBoolean("isSticky"));
                        forumEssenceBean.setDigest(jo.getString("digest"));
                        forumEssenceBean.setTitleContent(jo.getString("titleContent"));
                        // Only non-ad entries reach this line, so the stored ad flag is false on
                        // every bean this method returns.
                        forumEssenceBean.setAd(jo.getBoolean("isAd"));
                        forumEssenceBean.setAvatar(jo.getString("avatar"));
                        forumEssenceBean.setRecommendCount(jo.getString("recommendCount"));

                        // The "pics" array is required; an empty array gives a zero-length String
                        // array rather than null.
                        JSONArray arr2 = jo.getJSONArray("pics");
                        String pics[] = new String[arr2.length()];
                        for (int j = 0; j < arr2.length(); j++) {
                            // Each picture element is cast directly to String, so the array is
                            // expected to hold plain strings.
                            String pic = (String) arr2.get(j);
                            pics[j] = pic;
                        }

                        forumEssenceBean.setPics(pics);
                        // The four ad-only fields are set to empty strings so that consumers
                        // reading them never meet null on a post bean.
                        forumEssenceBean.setImgSrc("");
                        forumEssenceBean.setDescription("");
                        forumEssenceBean.setIcon("");
                        forumEssenceBean.setUrl("");
                        list.add(forumEssenceBean);
                    }
                }

                // The logged size counts only the non-ad posts that were kept.
                Logger2.info("Tag", "list.size():" + list.size());
            }

        } catch (JSONException e) {
            // On a parse failure the stack trace is printed and the method falls through to return
            // the partial list.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads an upload reply into a list that holds at most one entity, filled from the "data"
     * object when "isSucess" is "1"; otherwise the list is empty.
     */
    public static List<ChestSwitchEntity> parseUploadResult(String json) {
        List<ChestSwitchEntity> list = new ArrayList<ChestSwitchEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // The flag key is spelled "isSucess" in the response, and the lookup must match it
            // exactly.
            String status = jsonObject.getString("isSucess");
            if (status.equals("1")) {//请求成功
                // "data" is a single object here, not an array, which is why no loop is needed.
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                ChestSwitchEntity uploadResultEntity = new ChestSwitchEntity();
                uploadResultEntity.setUrl(jsonObject2.getString("Url"));
                uploadResultEntity.setDateTime(jsonObject2.getString("DateTime"));
                uploadResultEntity.setNumber(jsonObject2.getString("Number"));
                list.add(uploadResultEntity);
            }


        } catch (JSONException e) {
            // Both JSONException and NullPointerException leave the list as it was; the
            // null-pointer case is dropped without any trace.
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return list;
    }

    /**
     * Flattens grouped forums into one list: every forum in a group's "forumList" becomes an
     * entity tagged with that group's "title". For example, group "A" with two forums and group
     * "B" with one give three entities, the first two carrying common title "A". No status flag is
     * checked.
     */
    public static List<ForumBlockEntity> parseForumSections(String json) {
        List<ForumBlockEntity> list = new ArrayList<ForumBlockEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                // The group title is read once per group and copied onto every forum inside it.
                String title = jsonObject2.getString("title");


                JSONArray jsonArray2 = jsonObject2.getJSONArray("forumList");
                for (int j = 0; j < jsonArray2.length(); j++) {
                    ForumBlockEntity forumBlockEntity = new ForumBlockEntity();
                    JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                    forumBlockEntity.setForumId(jsonObject3.getString("id"));
                    forumBlockEntity.setTitle(jsonObject3.getString("title"));
                    // "allow" is read as an int, so a non-numeric value throws and ends parsing of
                    // the remaining groups.
                    forumBlockEntity.setAllow(jsonObject3.getInt("allow"));
                    forumBlockEntity.setCommonTitle(title);
                    list.add(forumBlockEntity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Reads the "data" array of article detail pages into entities, one per element, with no
     * status check. Most keys are required through getString, so a missing one stops the loop and
     * returns the pages parsed before it.
     */
    public static List<NewsLastPageEntity> parseArticleDetail(String json) {
        List<NewsLastPageEntity> list = new ArrayList<NewsLastPageEntity>();

        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                NewsLastPageEntity articleDetailEntity = new NewsLastPageEntity();
                // Key casing varies between keys in this response, for example "Allpagecount"
                // against "ArticleCreate" and "shareurlApp" against "shareImageUrl"; each lookup
                // must match the response exactly.
                articleDetailEntity.setAllPageCount(jsonObject2.getString("Allpagecount"));
                articleDetailEntity.setArticleCreate(jsonObject2.getString("ArticleCreate"));
                articleDetailEntity.setArticleEditor(jsonObject2.getString("ArticleEditor"));
                articleDetailEntity.setArticleId(jsonObject2.getString("ArticleID"));
                articleDetailEntity.setArticleSource(jsonObject2.getString("ArticleSource"));
                articleDetailEntity.setArticleTitleName(jsonObject2.getString("ArticleTitleName"));
                articleDetailEntity.setPageUrl(jsonObject2.getString("PageUrl"));
                articleDetailEntity.setShareImageUrl(jsonObject2.getString("shareImageUrl"));
                articleDetailEntity.setShareUrlApp(jsonObject2.getString("shareurlApp"));
                articleDetailEntity.setShareUrlWx(jsonObject2.getString("shareurlWx"));
                articleDetailEntity.setTcount(jsonObject2.getString("Tcount"));
                articleDetailEntity.setPraiseCount(jsonObject2.getString("PraiseCount"));
                articleDetailEntity.setNavigationTitleName(jsonObject2.getString("NavigationTitleName"));
                articleDetailEntity.setTid(jsonObject2.getString("Tid"));
                articleDetailEntity.setShareCount(jsonObject2.getString("ShareCount"));
                articleDetailEntity.setShareContent(jsonObject2.getString("ShareContent"));
                // "Collection" goes through the JsonUtils helper rather than getInt, unlike the
                // surrounding getString reads that throw on a missing key.
                articleDetailEntity.setCollection(JsonUtils.optInt(jsonObject2, "Collection"));
                list.add(articleDetailEntity);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return list;

    }

    /**
     * 解析“精华列表”
     *
     * @param json    Json格式的字符串
     * @param tabName 频道名
     */
    public static List<Object> parseEssenceList(String json, String tabName) {
        // The result is a List of Object holding ForumEssenceBean items, so callers cast each
        // element back.
        List<Object> list = new ArrayList<Object>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("isSucess");
            // Nothing is parsed unless "isSucess" is "1"; otherwise the empty list is logged and
            // returned.
            if (status.equals("1")) {
                JSONArray arr = jsonObject.getJSONArray("data");

                Logger2.info("Tag", "jsonArray.length():" + arr.length());

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo = arr.getJSONObject(i);
                    // A bean is created for every element, but only beans whose Type is not "2"
                    // are filled and added; the others are discarded.
                    ForumEssenceBean forumEssenceBean = new ForumEssenceBean();
                    // Entries with Type "2" are skipped. For example, Types "1", "2" and "3" give
                    // a two-item list.
                    if (!jo.getString("Type").equals("2")) {
                        forumEssenceBean.setAdId(jo.getString("AdId"));
                        forumEssenceBean.setType(jo.getString("Type"));
                        forumEssenceBean.setSmallImg(jo.getString("SmallImg"));
                        forumEssenceBean.setSubType(jo.getString("SubType"));
                        forumEssenceBean.setRepliesid(jo.getString("Repliesid"));
                        forumEssenceBean.setTitle(jo.getString("Title"));
                        forumEssenceBean.setImgSrc(jo.getString("ImgSrc"));
                        forumEssenceBean.setCategoryId(jo.getString("CategoryId"));
                        forumEssenceBean.setCategoryName(jo.getString("CategoryName"));
                        forumEssenceBean.setUrl(jo.getString("Url"));
                        // The tab name comes from the caller rather than from the JSON, so every
                        // bean from one call carries the same tab.
                        forumEssenceBean.setTab(tabName);

                        list.add(forumEssenceBean);
                    }
                }
            }

            Logger2.info("Tag", "list的长度：" + list.size());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return list;
    }

    /**
     * 解析各个“精华列表” 的子Title
     *
     * @param json Json格式的字符串
     */
    public static List<ForumEssenceTitleBean> parseForumTitles(String json) {
        // Reads the category name and id pairs used as sub-titles, only when "isSucess" is "1";
        // any other value gives an empty list.
        List<ForumEssenceTitleBean> list = new ArrayList<ForumEssenceTitleBean>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("isSucess");
            if (status.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    ForumEssenceTitleBean forumEssenceTitleBean = new ForumEssenceTitleBean();
                    forumEssenceTitleBean.setCategoryName(jsonObject2.getString("CategoryName"));
                    forumEssenceTitleBean.setCategoryId(jsonObject2.getString("CategoryId"));

                    list.add(forumEssenceTitleBean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return list;

    }

    /**
     * Always returns a non-null entity. It is filled from the "info2" object only when "status" is
     * "1", and stays unfilled otherwise. A missing key partway through leaves the fields read
     * before it set and the rest at their defaults.
     */
    public static CargoOwnerNameInfo parseWorkerAuthInfo(String json) {
        CargoOwnerNameInfo cargoOwnerNameInfo = new CargoOwnerNameInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功

                // This variant reads "info2"; parseWorkerAuthInfoPrimary reads the same six keys
                // from "info1".
                JSONObject jsonObject2 = jsonObject.getJSONObject("info2");

                cargoOwnerNameInfo.setArea(jsonObject2.getString("area"));
                cargoOwnerNameInfo.setCity(jsonObject2.getString("city"));
                cargoOwnerNameInfo.setProvince(jsonObject2.getString("province"));
                cargoOwnerNameInfo.setRealName(jsonObject2.getString("realname"));
                cargoOwnerNameInfo.setTel(jsonObject2.getString("tel"));
                cargoOwnerNameInfo.setWorkId(jsonObject2.getString("workid"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return cargoOwnerNameInfo;
    }

    /**
     * Same contract as parseWorkerAuthInfo, but it copies the six keys from the "info1" object
     * into a CargoOwnerIdInfo.
     */
    public static CargoOwnerIdInfo parseWorkerAuthInfoPrimary(String json) {
        CargoOwnerIdInfo cargoOwnerIdInfo = new CargoOwnerIdInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功

                JSONObject jsonObject1 = jsonObject.getJSONObject("info1");

                cargoOwnerIdInfo.setArea(jsonObject1.getString("area"));
                cargoOwnerIdInfo.setCity(jsonObject1.getString("city"));
                cargoOwnerIdInfo.setProvince(jsonObject1.getString("province"));
                cargoOwnerIdInfo.setRealName(jsonObject1.getString("realname"));
                cargoOwnerIdInfo.setTel(jsonObject1.getString("tel"));
                cargoOwnerIdInfo.setWorkId(jsonObject1.getString("workid"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return cargoOwnerIdInfo;
    }

    /**
     * Fills an OwnerNameEntity from "info2" when "status" is "1", and otherwise returns it
     * unfilled. The result is never null, so callers can only tell whether parsing succeeded by
     * inspecting its fields.
     */
    public static OwnerNameEntity parseCarOwnerInfo(String json) {
        OwnerNameEntity ownerNameEntity = new OwnerNameEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功

                JSONObject jsonObject2 = jsonObject.getJSONObject("info2");

                ownerNameEntity.setArea(jsonObject2.getString("area"));
                ownerNameEntity.setBrandId(jsonObject2.getString("brandid"));
                ownerNameEntity.setCert(jsonObject2.getString("cert"));
                ownerNameEntity.setCity(jsonObject2.getString("city"));
                ownerNameEntity.setComSize(jsonObject2.getString("comsize"));
                ownerNameEntity.setComType(jsonObject2.getString("comtype"));
                ownerNameEntity.setDrive(jsonObject2.getString("drive"));
                ownerNameEntity.setModel(jsonObject2.getString("model"));
                ownerNameEntity.setProvince(jsonObject2.getString("province"));
                ownerNameEntity.setRealName(jsonObject2.getString("realname"));
                // The series value is read from the key "seriess"; the lookup string must match
                // that spelling.
                ownerNameEntity.setSeries(jsonObject2.getString("seriess"));
                ownerNameEntity.setTel(jsonObject2.getString("tel"));
                ownerNameEntity.setWorkId(jsonObject2.getString("workid"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return ownerNameEntity;

    }

    /**
     * Counterpart of parseCarOwnerInfo that reads the same thirteen keys from "info1" into an
     * OwnerIdEntity.
     */
    public static OwnerIdEntity parseCarOwnerInfoPrimary(String json) {
        OwnerIdEntity ownerIdEntity = new OwnerIdEntity();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功
                JSONObject jsonObject1 = jsonObject.getJSONObject("info1");

                ownerIdEntity.setArea(jsonObject1.getString("area"));
                ownerIdEntity.setBrandId(jsonObject1.getString("brandid"));
                ownerIdEntity.setCert(jsonObject1.getString("cert"));
                ownerIdEntity.setCity(jsonObject1.getString("city"));
                ownerIdEntity.setComSize(jsonObject1.getString("comsize"));
                ownerIdEntity.setComType(jsonObject1.getString("comtype"));
                ownerIdEntity.setDrive(jsonObject1.getString("drive"));
                ownerIdEntity.setModel(jsonObject1.getString("model"));
                ownerIdEntity.setProvince(jsonObject1.getString("province"));
                ownerIdEntity.setRealName(jsonObject1.getString("realname"));
                ownerIdEntity.setSeries(jsonObject1.getString("seriess"));
                ownerIdEntity.setTel(jsonObject1.getString("tel"));
                ownerIdEntity.setWorkId(jsonObject1.getString("workid"));

            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return ownerIdEntity;
    }


    /**
     * Fills a ShenFenNameEntity from "info2" when "status" is "1". It reads the car owner keys
     * plus "drivercar", fourteen in all, and each one is required.
     */
    public static ShenFenNameEntity parseDriverInfo(String json) {
        ShenFenNameEntity shenFenNameEntity = new ShenFenNameEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功

                JSONObject jsonObject2 = jsonObject.getJSONObject("info2");

                shenFenNameEntity.setArea(jsonObject2.getString("area"));
                shenFenNameEntity.setBrandId(jsonObject2.getString("brandid"));
                shenFenNameEntity.setCert(jsonObject2.getString("cert"));
                shenFenNameEntity.setCity(jsonObject2.getString("city"));
                shenFenNameEntity.setComSize(jsonObject2.getString("comsize"));
                shenFenNameEntity.setComType(jsonObject2.getString("comtype"));
                shenFenNameEntity.setDrive(jsonObject2.getString("drive"));
                shenFenNameEntity.setDriverCar(jsonObject2.getString("drivercar"));
                shenFenNameEntity.setModel(jsonObject2.getString("model"));
                shenFenNameEntity.setProvince(jsonObject2.getString("province"));
                shenFenNameEntity.setRealName(jsonObject2.getString("realname"));
                shenFenNameEntity.setSeries(jsonObject2.getString("seriess"));
                shenFenNameEntity.setTel(jsonObject2.getString("tel"));
                shenFenNameEntity.setWorkId(jsonObject2.getString("workid"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return shenFenNameEntity;

    }

    /**
     * Counterpart of parseDriverInfo that reads the same fourteen keys from "info1" into a
     * ShenFenIdEntity.
     */
    public static ShenFenIdEntity parseDriverInfoPrimary(String json) {
        ShenFenIdEntity shenFenIdEntity = new ShenFenIdEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功
                JSONObject jsonObject1 = jsonObject.getJSONObject("info1");

                shenFenIdEntity.setArea(jsonObject1.getString("area"));
                shenFenIdEntity.setBrandId(jsonObject1.getString("brandid"));
                shenFenIdEntity.setCert(jsonObject1.getString("cert"));
                shenFenIdEntity.setCity(jsonObject1.getString("city"));
                shenFenIdEntity.setComSize(jsonObject1.getString("comsize"));
                shenFenIdEntity.setComType(jsonObject1.getString("comtype"));
                shenFenIdEntity.setDrive(jsonObject1.getString("drive"));
                shenFenIdEntity.setDriverCar(jsonObject1.getString("drivercar"));
                shenFenIdEntity.setModel(jsonObject1.getString("model"));
                shenFenIdEntity.setProvince(jsonObject1.getString("province"));
                shenFenIdEntity.setRealName(jsonObject1.getString("realname"));
                shenFenIdEntity.setSeries(jsonObject1.getString("seriess"));
                shenFenIdEntity.setTel(jsonObject1.getString("tel"));
                shenFenIdEntity.setWorkId(jsonObject1.getString("workid"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return shenFenIdEntity;
    }

    /**
     * Reads name and id pairs from "data" when "status" is "1". parseCities and parseProvinces
     * follow the same pattern with their own key names.
     */
    public static List<com.dramevik.circle.entity.AreaEntity> parseAreas(String json) {
        List<com.dramevik.circle.entity.AreaEntity> areas = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    AreaEntity areaEntity = new AreaEntity();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // Each element must have both "area" and "areaid"; the first one missing
                    // either key ends the loop.
                    areaEntity.setArea(jsonObject2.getString("area"));
                    areaEntity.setAreaId(jsonObject2.getString("areaid"));
                    areas.add(areaEntity);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return areas;

    }

    /**
     * Builds CityEntity items from "city" and "cityid" in "data", only when "status" is "1".
     */
    public static List<com.dramevik.circle.entity.CityEntity> parseCities(String json) {
        List<com.dramevik.circle.entity.CityEntity> cities = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");

            if (status.equals("1")) {//请求成功

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CityEntity cityEntity = new CityEntity();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    cityEntity.setCity(jsonObject2.getString("city"));
                    cityEntity.setCityId(jsonObject2.getString("cityid"));
                    cities.add(cityEntity);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return cities;

    }

    /**
     * Builds ProvinceEntity items from "province" and "provinceid" in "data", only when "status"
     * is "1".
     */
    public static List<com.dramevik.circle.entity.ProvinceEntity> parseProvinces(String json) {
        List<com.dramevik.circle.entity.ProvinceEntity> provinces = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {//请求成功
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProvinceEntity provinceEntity = new ProvinceEntity();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    provinceEntity.setProvince(jsonObject2.getString("province"));
                    provinceEntity.setProvinceId(jsonObject2.getString("provinceid"));
                    provinces.add(provinceEntity);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return provinces;

    }

    /**
     * Expects the whole response to be a bare JSON array of objects with an int "id" and a "name",
     * with no wrapper or status. An object at the top level throws, and an empty list is returned.
     */
    public static List<BrandEntity> parseMedals(String json) {
        List<BrandEntity> medals = new ArrayList<>();
        // One variable is reused, but each pass assigns a new BrandEntity, so list items are
        // distinct objects.
        BrandEntity medal;

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                medal = new BrandEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                // getInt requires "id" to be numeric; the org.json library also accepts a numeric
                // string here.
                medal.setId(jsonObject2.getInt("id"));
                medal.setName(jsonObject2.getString("name"));
                medals.add(medal);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return medals;

    }

    /**
     * Returns an empty list without parsing when the text is null or empty, as TextUtils.isEmpty
     * checks both. Otherwise it reads "data" only when "status" is "0".
     */
    public static List<FriendPostEntity> parseTopics(String json) {
        List<FriendPostEntity> list = new ArrayList<FriendPostEntity>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String status = jsonObject.getString("status");
                if (status.equals("0")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FriendPostEntity friendPostEntity = new FriendPostEntity();
                        JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                        friendPostEntity.setTid(jsonObject3.getString("tid"));
                        // "isOk" and "isSticky" are read as booleans, while counts such as
                        // "replies" and "views" are kept as strings.
                        friendPostEntity.setOk(jsonObject3.getBoolean("isOk"));
                        friendPostEntity.setTitle(jsonObject3.getString("title"));
                        friendPostEntity.setAuthor(jsonObject3.getString("author"));
                        friendPostEntity.setAuthorId(jsonObject3.getString("authorid"));
                        friendPostEntity.setSticky(jsonObject3.getBoolean("isSticky"));
                        friendPostEntity.setDateLine(jsonObject3.getString("dateline"));
                        friendPostEntity.setLastPost(jsonObject3.getString("lastpost"));
                        friendPostEntity.setLastPoster(jsonObject3.getString("lastposter"));
                        friendPostEntity.setReplies(jsonObject3.getString("replies"));
                        friendPostEntity.setViews(jsonObject3.getString("views"));
                        friendPostEntity.setAttachment(jsonObject3.getString("attachment"));
                        friendPostEntity.setRecommendAdd(jsonObject3.getString("recommend_add"));
                        friendPostEntity.setDigest(jsonObject3.getString("digest"));
                        friendPostEntity.setDisplayOrder(jsonObject3.getString("displayorder"));
                        list.add(friendPostEntity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Parses a bare top-level JSON array of post summaries into EssenceRecommendEntity items.
     * There is no status check and no wrapper object.
     */
    public static List<EssenceRecommendEntity> parsePostItems(String json) {
        List<EssenceRecommendEntity> essenceRecommendEntities = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            EssenceRecommendEntity essenceRecommendEntity;
            for (int i = 0; i < jsonArray.length(); i++) {
                essenceRecommendEntity = new EssenceRecommendEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                essenceRecommendEntity.setTid(jsonObject.getString("tid"));
                essenceRecommendEntity.setAuthor(jsonObject.getString("author"));
                essenceRecommendEntity.setImg(jsonObject.getString("img"));
                essenceRecommendEntity.setTxt(jsonObject.getString("txt"));
                essenceRecommendEntity.setReplies(jsonObject.getString("replies"));
                essenceRecommendEntity.setLastpost(jsonObject.getString("lastpost"));
                essenceRecommendEntity.setDateline(jsonObject.getString("dateline"));
                essenceRecommendEntities.add(essenceRecommendEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return essenceRecommendEntities;
    }

    /**
     * Reads the "articleList" array, which mixes posts and ads. Both kinds are kept, with ad-only
     * fields filled or blanked according to "isAd".
     */
    public static List<RecentPostEntity> parseArticleList(String json) {
        List<RecentPostEntity> list = new ArrayList<RecentPostEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.getJSONArray("articleList");
            for (int i = 0; i < jsonArray.length(); i++) {
                RecentPostEntity recentPostEntity = new RecentPostEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                recentPostEntity.setTitle(jsonObject2.getString("title"));
                recentPostEntity.setPosterTime(jsonObject2.getString("posterTime"));
                recentPostEntity.setNoReply(jsonObject2.getString("NoReply"));
                recentPostEntity.setNoVisit(jsonObject2.getString("NoVisit"));
                recentPostEntity.setPoster(jsonObject2.getString("poster"));
                recentPostEntity.setId(jsonObject2.getString("id"));
                recentPostEntity.setAttachment(jsonObject2.getString("attachment"));
                recentPostEntity.setDigest(jsonObject2.getString("digest"));
                recentPostEntity.setIsAd(jsonObject2.getBoolean("isAd"));

                // "isAd" is read a second time to choose the branch. An ad must also carry "icon",
                // "imgSrc", "description" and "url", or the loop stops at that entry.
                if (jsonObject2.getBoolean("isAd")) {//为广告
                    recentPostEntity.setIcon(jsonObject2.getString("icon"));
                    recentPostEntity.setImgSrc(jsonObject2.getString("imgSrc"));
                    recentPostEntity.setDescription(jsonObject2.getString("description"));
                    recentPostEntity.setUrl(jsonObject2.getString("url"));
                } else {//为非广告
                    // Non-ads get empty strings in the ad fields, so the entity's ad columns are
                    // never null after this method.
                    recentPostEntity.setIcon("");
                    recentPostEntity.setImgSrc("");
                    recentPostEntity.setDescription("");
                    recentPostEntity.setUrl("");
                }

                list.add(recentPostEntity);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Reads post summaries from "data" with no status check. Both "posterTime" and "date" are
     * required and are stored in separate fields.
     */
    public static List<RecentPostEntity> parseArticleSummaries(String json) {
        List<RecentPostEntity> list = new ArrayList<RecentPostEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RecentPostEntity latestPostEntity = new RecentPostEntity();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    latestPostEntity.setTitle(jsonObject2.getString("title"));
                    latestPostEntity.setId(jsonObject2.getString("id"));
                    latestPostEntity.setPosterTime(jsonObject2.getString("posterTime"));
                    latestPostEntity.setNoReply(jsonObject2.getString("NoReply"));
                    latestPostEntity.setNoVisit(jsonObject2.getString("NoVisit"));
                    latestPostEntity.setPoster(jsonObject2.getString("poster"));
                    latestPostEntity.setAttachment(jsonObject2.getString("attachment"));
                    latestPostEntity.setPosterId(jsonObject2.getString("posterID"));
                    latestPostEntity.setIsSticky(jsonObject2.getBoolean("isSticky"));
                    latestPostEntity.setPostTime(jsonObject2.getString("date"));
                    latestPostEntity.setLastReplyTime(jsonObject2.getString("lastreplytime"));
                    list.add(latestPostEntity);
                }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Collects only the "src" of each element in the "list" array, one OnSaleEntity per image.
     */
    public static List<OnSaleEntity> parseImages(String json) {
        List<OnSaleEntity> list = new ArrayList<OnSaleEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                OnSaleEntity onSaleEntity = new OnSaleEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                onSaleEntity.setSrc(jsonObject2.getString("src"));
                list.add(onSaleEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads top-level "id" and "time" into one entity that is always returned. If "id" is missing,
     * neither field is set; if only "time" is missing, "id" is still set.
     */
    public static LatestMessageEntity parseServerTime(String json) {
        LatestMessageEntity latestMessageEntity = new LatestMessageEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            latestMessageEntity.setId(jsonObject.getString("id"));
            latestMessageEntity.setTime(jsonObject.getString("time"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return latestMessageEntity;
    }

    /**
     * Builds user search results from "data". Core fields are required through getString. Medals,
     * score and identity are optional and read with opt accessors, so their absence leaves those
     * fields untouched.
     */
    public static List<FriendSearchEntity> parseForumUsers(String json) {
        List<FriendSearchEntity> list = new ArrayList<FriendSearchEntity>();
        FriendSearchEntity friendSearchEntity;
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                friendSearchEntity = new FriendSearchEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                friendSearchEntity.setFace(jsonObject2.getString("avatar"));
                friendSearchEntity.setPosts(jsonObject2.getString("posts"));
                friendSearchEntity.setUid(jsonObject2.getString("uid"));
                friendSearchEntity.setUsername(jsonObject2.getString("username"));
                friendSearchEntity.setRemark(jsonObject2.getString("direction"));

                // 勋章处理
                JSONArray ids = new JSONArray();
                JSONArray medals = jsonObject2.optJSONArray("medals");
                if (medals != null && medals.length() > 0) {
                    for (int j = 0; j < medals.length(); j++) {
                        JSONObject item = medals.getJSONObject(j);
                        String medalid = item.optString("medalid");
                        if (!TextUtils.isEmpty(medalid)) {
                            ids.put(medalid);
                        }
                    }
                }
                // With no usable medal ids, setTagsFromJson is not called, so the entity keeps its
                // default rather than an empty array.
                if (ids.length() > 0) {
                    friendSearchEntity.setTagsFromJson(ids.toString());
                }

                // 用户等级处理
                JSONObject scoreObj = jsonObject2.optJSONObject("score");
                if (scoreObj != null) {
                    // optInt yields 0 when "level" is absent or not numeric, so a present score
                    // object without a level stores 0.
                    friendSearchEntity.setPostCount(scoreObj.optInt("level"));
                }

                // 身份信息
                JSONObject identityObj = jsonObject2.optJSONObject("indentity");
                if (identityObj != null) {
                    // Only the identity "color" is copied. optString gives an empty string when
                    // the key is absent.
                    friendSearchEntity.setTimeText(identityObj.optString("color"));
                }
                list.add(friendSearchEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return list;
    }

    /**
     * Parses nearby users when "status" is "0", reading entries from "data.contents". A "size" of
     * zero skips that array entirely.
     */
    public static ArrayList<FriendDistanceEntity> parseNearbyUsers(Context context, String json) {
        ArrayList<FriendDistanceEntity> list = new ArrayList<FriendDistanceEntity>();
        FriendDistanceEntity fde;
        try {
            JSONObject jsonObject = new JSONObject(json);

            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                // getInt throws if "size" is missing, which ends parsing with an empty list even
                // when "contents" is present.
                if (data.getInt("size") != 0) {//查询结果不为空

                    JSONArray jsonArray = data.getJSONArray("contents");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        fde = new FriendDistanceEntity();
                        JSONObject jo = jsonArray.getJSONObject(i);

                        fde.setBbsid(jo.getInt("bbsid"));
                        fde.setDistance(jo.getInt("distance"));
                        fde.setName(jo.getString("name"));
                        // "location" is copied element by element into a Double array of the same
                        // length. For example, [116.4, 39.9] gives a two-element array in that
                        // order.
                        JSONArray location = jo.getJSONArray("location");
                        Double[] loc = new Double[location.length()];
                        for (int m = 0; m < location.length(); m++) {
                            // getDouble throws on a non-numeric coordinate, ending the loop before
                            // this user is added.
                            loc[m] = location.getDouble(m);
                        }
                        fde.setLocation(loc);
                        fde.setFace(jo.getString("face"));

                        // 勋章处理
                        JSONArray ids = new JSONArray();
                        JSONArray medals = jo.optJSONArray("medals");
                        if (medals != null && medals.length() > 0) {
                            for (int j = 0; j < medals.length(); j++) {
                                JSONObject item = medals.getJSONObject(j);
                                String medalid = item.optString("medalid");
                                if (!TextUtils.isEmpty(medalid)) {
                                    ids.put(medalid);
                                }
                            }
                        }
                        if (ids.length() > 0) {
                            fde.setTagsFromJson(ids.toString());
                        }

                        // 用户等级处理
                        JSONObject scoreObj = jo.optJSONObject("score");
                        if (scoreObj != null) {
                            fde.setScore(scoreObj.optInt("level"));
                        }

                        // 身份信息
                        JSONObject identityObj = jo.optJSONObject("indentity");
                        if (identityObj != null) {
                            // The identity "color" and "verifyIconUrl" go through the JsonUtils
                            // helper and are stored in the city and intro fields.
                            fde.setCity(JsonUtils.optString(identityObj, "color"));
                            fde.setIntro(JsonUtils.optString(identityObj, "verifyIconUrl"));
                        }
                        list.add(fde);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return list;
    }

    /**
     * An instance method, so callers need a ForumJsonParser object, although it reads no instance
     * state. Banners are read from "data" only when "isSucess" is "1".
     */
    public List<com.dramevik.circle.entity.BannerAdEntity> parseAdBanners(String json) {
        List<com.dramevik.circle.entity.BannerAdEntity> list = new ArrayList<com.dramevik.circle.entity.BannerAdEntity>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.getString("isSucess");

            if (resultCode.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    BannerAdEntity bannerAdEntity = new BannerAdEntity();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    bannerAdEntity.setUrl(jsonObject2.getString("Url"));
                    bannerAdEntity.setAdId(jsonObject2.getString("AdId"));
                    bannerAdEntity.setImgSrc(jsonObject2.getString("ImgSrc"));
                    bannerAdEntity.setTitle(jsonObject2.getString("Title"));
                    list.add(bannerAdEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return list;
    }

    /**
     * An instance method that reads the "userinfo" array, with no status check. Every element
     * needs all six keys, or the list stops at the first incomplete one.
     */
    public List<RecommendFriendEntity> parseGroupMembers(String json) {
        List<RecommendFriendEntity> list = new ArrayList<RecommendFriendEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("userinfo");

            for (int i = 0; i < jsonArray.length(); i++) {
                RecommendFriendEntity recommendFriendEntity = new RecommendFriendEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                recommendFriendEntity.setUid(jsonObject2.getString("uid"));
                recommendFriendEntity.setGroupName(jsonObject2.getString("groupname"));
                recommendFriendEntity.setLocation(jsonObject2.getString("location"));
                recommendFriendEntity.setUsername(jsonObject2.getString("username"));
                recommendFriendEntity.setVerify(jsonObject2.getString("verify"));
                recommendFriendEntity.setFace(jsonObject2.getString("face"));
                list.add(recommendFriendEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * 【板块列表】
     *
     * @param json Json格式的字符串
     */
    public List<ForumSectionEntity> parseForumBoards(String json) {
        // Like parseForumSections it walks each group's "forumList", but it drops the group title,
        // so forums from different groups end up side by side with nothing marking their group.
        List<ForumSectionEntity> list = new ArrayList<ForumSectionEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject5 = jsonArray.getJSONObject(i);
                JSONArray jsonArray2 = jsonObject5.getJSONArray("forumList");

                for (int j = 0; j < jsonArray2.length(); j++) {
                    ForumSectionEntity forumSectionEntity = new ForumSectionEntity();

                    JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                    forumSectionEntity.setId(jsonObject2.getString("id"));
                    forumSectionEntity.setTitle(jsonObject2.getString("title"));
                    // "allow" must be an int; a failure here stops all remaining groups and
                    // returns the forums collected so far.
                    forumSectionEntity.setAllow(jsonObject2.getInt("allow"));
                    list.add(forumSectionEntity);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * An instance method that reads videos from "data" only when "isSucess" is "1". The "VideoId"
     * key is stored separately from "Id".
     */
    public List<VideoEntity> parseVideos(String json) {
        List<VideoEntity> list = new ArrayList<VideoEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("isSucess");
            if (status.equals("1")) {//请求成功

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    VideoEntity videoEntity = new VideoEntity();

                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    videoEntity.setName(jsonObject2.getString("Name"));
                    videoEntity.setImage(jsonObject2.getString("Image"));
                    videoEntity.setId(jsonObject2.getString("Id"));
                    videoEntity.setUrl(jsonObject2.getString("Url"));
                    videoEntity.setVid(jsonObject2.getString("VideoId"));
                    list.add(videoEntity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Reads tag entries from "data" into ClubEntity items using "tagid", "name" and "imgurl", with
     * no status check.
     */
    public static List<ClubEntity> parseTags(String json) {
        List<ClubEntity> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                ClubEntity clubEntity = new ClubEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                clubEntity.setTagId(jsonObject2.getString("tagid"));
                clubEntity.setName(jsonObject2.getString("name"));
                clubEntity.setImgUrl(jsonObject2.getString("imgurl"));
                list.add(clubEntity);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Reads focus-map entries from "data" when "isSucess" is "1" and skips those whose Type is
     * "2", as parseEssenceList does.
     */
    public static List<FocusMapBean> parseFocusMaps(String json, Context context) {
        List<FocusMapBean> list = new ArrayList<FocusMapBean>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("isSucess");
            if (status.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    FocusMapBean focusMapBean = new FocusMapBean();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                    if (!jsonObject2.getString("Type").equals("2")) {
                        focusMapBean.setTitle(jsonObject2.getString("Title"));
                        focusMapBean.setImgSrc(jsonObject2.getString("ImgSrc"));
                        focusMapBean.setAdId(jsonObject2.getString("AdId"));
                        focusMapBean.setUrl(jsonObject2.getString("Url"));
                        focusMapBean.setType(jsonObject2.getString("Type"));

                        // "Link" goes through the JsonUtils helper rather than getString, unlike
                        // the other keys in this entry, which are required.
                        String link = JsonUtils.optString(jsonObject2, "Link");
                        focusMapBean.setLink(link);

                        list.add(focusMapBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Builds ArticleBean items from "data" when "isSucess" is "1", skipping Type "2". Each bean is
     * tagged with the caller's integer tab.
     */
    public static List<Object> parseArticles(String json, int tab) {
        List<Object> list = new ArrayList<Object>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("isSucess");
            if (status.equals("1")) {
                JSONArray arr = jsonObject.getJSONArray("data");

                Logger2.info("Tag", "jsonArray.length():" + arr.length());

                for (int i = 0; i < arr.length(); i++) {
                    ArticleBean articleBean = new ArticleBean();
                    JSONObject jo = arr.getJSONObject(i);
                    if (!jo.getString("Type").equals("2")) {
                        // The article id is taken from the "Url" value and the image id from
                        // "ImgSrc", so code reading these beans receives those values.
                        articleBean.setArticleId(jo.getString("Url"));
                        articleBean.setAuthor(jo.getString("Author"));
                        articleBean.setTitle(jo.getString("Title"));
                        articleBean.setImageId(jo.getString("ImgSrc"));
                        articleBean.setPublishDateTime(jo.getString("PublishDateTime"));
                        articleBean.setType(jo.getString("Type"));
                        articleBean.setSmallImg(jo.getString("SmallImg"));
                        articleBean.setSubType(jo.getString("SubType"));
                        articleBean.setAdId(jo.getString("AdId"));
                        articleBean.setTab(tab);
                        list.add(articleBean);
                    }
                }
            }
            // The size is logged after the status branch, so it also reports 0 when the flag is
            // not "1".
            Logger2.info("Tag", "list.size():" + list.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Takes an already parsed JSONObject instead of text, so the caller owns the JSON parse.
     * Entries are read from "data" when "isSucess" is "1", and Type "2" is skipped.
     */
    public static List<Object> parseAds(JSONObject jsonObject) {
        List<Object> list = new ArrayList<Object>();

        try {
            String status = jsonObject.getString("isSucess");
            if (status.equals("1")) {
                JSONArray arr = jsonObject.getJSONArray("data");

                Logger2.info("Tag", "jsonArray.length():" + arr.length());

                for (int i = 0; i < arr.length(); i++) {
                    TopicEntity topicEntity = new TopicEntity();
                    JSONObject jo = arr.getJSONObject(i);
                    if (!jo.getString("Type").equals("2")) {
                        // Each source key is stored through the setter it is paired with here. For
                        // example, "AdId" goes to the topic id, "Url" to the category id and
                        // "Lable" to the create time. Readers of TopicEntity must follow the same
                        // pairing.
                        topicEntity.setTopicId(jo.getString("AdId"));
                        topicEntity.setCategoryId(jo.getString("Url"));
                        topicEntity.setTopicTitle(jo.getString("Title"));
                        topicEntity.setContent(jo.getString("Author"));
                        topicEntity.setAuthorName(jo.getString("ImgSrc"));
                        topicEntity.setAuthorId(jo.getString("PublishDateTime"));
                        topicEntity.setCategoryName(jo.getString("Type"));
                        topicEntity.setViewCount(jo.getString("SmallImg"));
                        topicEntity.setIcon(jo.getString("SubType"));
                        topicEntity.setCreateTime(jo.getString("Lable"));
                        topicEntity.setReplyCount(jo.getString("CommentCount"));
                        // "Link" is the one field read through the JsonUtils helper rather than
                        // getString.
                        topicEntity.setImageUrl(JsonUtils.optString(jo, "Link"));
                        list.add(topicEntity);

                    }
                }
            }
            Logger2.info("Tag", "list.size():" + list.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads top-level "attachment" and an int "aid" into one entity that is always returned. A
     * missing "aid" leaves the attachment already set.
     */
    public static PicAttachEntity parseAttachment(String json) {
        PicAttachEntity picAttachEntity = new PicAttachEntity();

        try {
            JSONObject jsonObject = new JSONObject(json);
            picAttachEntity.setAttachment(jsonObject.getString("attachment"));
            picAttachEntity.setAttachId(jsonObject.getInt("aid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return picAttachEntity;
    }

    /**
     * Reads "messageList" into message entities. For messages whose "dis" starts with "2" it adds
     * page, thread id and subject.
     */
    public static List<MyMessageEntity> parseMessages(String json) {
        List<MyMessageEntity> list = new ArrayList<MyMessageEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("messageList");
            for (int i = 0; i < jsonArray.length(); i++) {
                MyMessageEntity pmEntity = new MyMessageEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                pmEntity.setMessageContent(jsonObject2.getString("messageContent"));
                pmEntity.setPostTime(jsonObject2.getString("postTime"));
                pmEntity.setPoster(jsonObject2.getString("poster"));
                pmEntity.setMessageId(jsonObject2.getString("messageID"));
                pmEntity.setPosterId(jsonObject2.getString("posterID"));
                pmEntity.setRead(jsonObject2.getString("read"));
                pmEntity.setPosterHeadPic(jsonObject2.getString("posterHeadPic"));
                pmEntity.setDis(jsonObject2.getString("dis"));

                // An empty "dis" skips the split. Otherwise it is split on "-" and only the first
                // part is tested. For example, "2-15" gives parts "2" and "15", so the extra
                // fields are read, while "1-3" does not read them.
                if (!jsonObject2.getString("dis").equals("")) {
                    String str = jsonObject2.getString("dis");
                    String[] dis = str.split("-");
                    if (dis[0].equals("2")) {
                        // These three keys are required only for the "2" kind; a missing one ends
                        // the loop before this message is added.
                        pmEntity.setPage(jsonObject2.getInt("page"));
                        pmEntity.setTid(jsonObject2.getString("tid"));
                        pmEntity.setSubject(jsonObject2.getString("subject"));
                    }

                }
                list.add(pmEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Unlike the other single-object parsers, this one returns null when a JSONException occurs.
     * It returns an empty entity when "status" is not "0" or "data" is absent. Most fields are
     * read through the JsonUtils helper rather than getString.
     */
    public static MyProfileEntity parseUserProfile(String json) {
        MyProfileEntity myProfileEntity = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject == null) return myProfileEntity;
            myProfileEntity = new MyProfileEntity();
            String status = JsonUtils.optString(jsonObject, "status");
            // "0".equals(status) stays false even if the helper returns null, and has("data")
            // guards the getJSONObject call that would otherwise throw.
            if ("0".equals(status) && jsonObject.has("data")) {//请求成功
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if(dataObj==null) return myProfileEntity;
                myProfileEntity.setUserName(JsonUtils.optString(dataObj, "username"));

                myProfileEntity.setHeadPic(JsonUtils.optString(dataObj,"headpic"));
                myProfileEntity.setNickname(JsonUtils.optString(dataObj,"nikename"));
                myProfileEntity.setGender(JsonUtils.optString(dataObj, "gender"));
                myProfileEntity.setFrom(JsonUtils.optString(dataObj, "from"));
                myProfileEntity.setLastTime(JsonUtils.optString(dataObj, "lasttime"));
                myProfileEntity.setPosts(JsonUtils.optString(dataObj, "posts"));
                myProfileEntity.setEssencePosts(JsonUtils.optString(dataObj, "essenceposts"));
                myProfileEntity.setRegisterTime(JsonUtils.optString(dataObj, "registertime"));
                myProfileEntity.setIntegral(JsonUtils.optString(dataObj, "integral"));
                myProfileEntity.setOil(JsonUtils.optString(dataObj, "oil"));
                myProfileEntity.setNewPm(JsonUtils.optString(dataObj, "newpm"));
                myProfileEntity.setFriends(JsonUtils.optString(dataObj, "friends"));
                myProfileEntity.setFans(JsonUtils.optString(dataObj, "fans"));
                myProfileEntity.setVersion(JsonUtils.optString(dataObj, "version"));
                myProfileEntity.setNewSystemNewPm(JsonUtils.optInt(dataObj, "newsystemnewpm"));
                myProfileEntity.setRank(JsonUtils.optString(dataObj, "rank"));

                myProfileEntity.setBirthday(JsonUtils.optString(dataObj, "birthday"));
                myProfileEntity.setLastLogin(JsonUtils.optString(dataObj, "lastlogin"));
                myProfileEntity.setWork(JsonUtils.optString(dataObj, "work"));
                myProfileEntity.setWorkId(JsonUtils.optString(dataObj, "workid"));
                myProfileEntity.setCarImg(JsonUtils.optString(dataObj, "carimg"));
                myProfileEntity.setNewNotice(JsonUtils.optString(dataObj, "newnotice"));
                myProfileEntity.setSumlog(JsonUtils.optString(dataObj, "sumlog"));
                myProfileEntity.setShenfen(JsonUtils.optString(dataObj, "shenfen"));



                // 勋章处理
                JSONArray ids = new JSONArray();
                JSONArray medals = dataObj.optJSONArray("medals");
                if (medals != null && medals.length() > 0) {
                    for (int j = 0; j < medals.length(); j++) {
                        JSONObject item = medals.getJSONObject(j);
                        String medalid = item.optString("medalid");
                        if (!TextUtils.isEmpty(medalid)) {
                            ids.put(medalid);
                        }
                    }
                }

                if (ids.length() > 0) {
                    myProfileEntity.setMedalIds(ids.toString());
                }

                // 用户等级处理
                JSONObject scoreObject = dataObj.optJSONObject("score");
                // The score object supplies the level through optInt, which gives 0 when it is
                // absent, and the title through optString.
                if (scoreObject != null) {
                    myProfileEntity.setUserLevel(scoreObject.optInt("level"));
                    myProfileEntity.setTitle(scoreObject.optString("title"));
                }

                // 身份信息处理
                JSONObject identityObject = dataObj.optJSONObject("indentity");
                if (identityObject != null) {
                    myProfileEntity.setCertification(identityObject.optString("color"));

                    // Each typed read is guarded by has(). A key that is present with the wrong
                    // type still throws, and that turns the whole result into null.
                    if (identityObject.has("isbirthday")) {
                        myProfileEntity.setIsVerified(identityObject.getBoolean("isbirthday"));
                    }
                    if (identityObject.has("wishes1")) {
                        myProfileEntity.setProvince(identityObject.getString("wishes1"));
                    }
                    if (identityObject.has("wishes2")) {
                        myProfileEntity.setCity(identityObject.getString("wishes2"));
                    }
                    if (identityObject.has("wishes3")) {
                        myProfileEntity.setHometown(identityObject.getString("wishes3"));
                    }
                    if (identityObject.has("wishes4")) {
                        myProfileEntity.setCarBrand(identityObject.getString("wishes4"));
                    }

                    // optString stores an empty string when "verifyIconUrl" is absent, so this
                    // field is never left unset once the identity object exists.
                    myProfileEntity.setRemark(identityObject.optString("verifyIconUrl"));
                    if (identityObject.has("verifystatus")) {
                        myProfileEntity.setScore(identityObject.getInt("verifystatus"));
                    }
                    if (identityObject.has("alertnotice")) {
                        myProfileEntity.setAvatarUrl(identityObject.getString("alertnotice"));
                    }
                }

                // A blank or absent "extcredits8" is stored as "0", so the calorie field always
                // has a value when data is present.
                if (AppUtils.isBlank(JsonUtils.optString(dataObj, "extcredits8"))) {
                    myProfileEntity.setCalorie("0");
                } else {
                    myProfileEntity.setCalorie(dataObj.getString("extcredits8"));
                }
                myProfileEntity.setMobile(JsonUtils.optString(dataObj, "mobile"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException discards the partly filled entity, so callers must check for null.
            myProfileEntity = null;
        }

        return myProfileEntity;

    }

    /**
     * Reads the user's replies from "data", storing "tid" as the article id and "pid" as the reply
     * id. "page" is kept as a string.
     */
    public static List<MyReplyEntity> parseReplies(String json) {
        List<MyReplyEntity> list = new ArrayList<MyReplyEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MyReplyEntity myReplyEntity = new MyReplyEntity();
                JSONObject jo = jsonArray.getJSONObject(i);

                myReplyEntity.setArticleTitle(jo.getString("title"));
                myReplyEntity.setPostTime(jo.getString("dateline"));
                myReplyEntity.setArticleId(jo.getString("tid"));
                myReplyEntity.setReplyId(jo.getString("pid"));
                myReplyEntity.setReplyMessage(jo.getString("message"));
                myReplyEntity.setPage(jo.getString("page"));
                list.add(myReplyEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Reads thread summaries from "data". "replies" and "views" are stored as the no-reply and
     * no-visit counts, and "isOk" and "isSticky" are required booleans.
     */
    public static List<MyPostEntity> parseThreadBriefs(String json) {
        List<MyPostEntity> list = new ArrayList<MyPostEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MyPostEntity myPostEntity = new MyPostEntity();
                JSONObject jo = jsonArray.getJSONObject(i);
                myPostEntity.setTitle(jo.getString("title"));
                myPostEntity.setPostTime(jo.getString("dateline"));
                myPostEntity.setId(jo.getString("tid"));
                myPostEntity.setIsOk(jo.getBoolean("isOk"));
                myPostEntity.setPoster(jo.getString("author"));
                myPostEntity.setPosterId(jo.getString("authorid"));
                myPostEntity.setIsSticky(jo.getBoolean("isSticky"));
                myPostEntity.setLastPostTime(jo.getString("lastpost"));
                myPostEntity.setLastPoster(jo.getString("lastposter"));

                myPostEntity.setNoReply(jo.getString("replies"));
                myPostEntity.setNoVisit(jo.getString("views"));
                myPostEntity.setAttachment(jo.getString("attachment"));
                myPostEntity.setRecommendAdd(jo.getString("recommend_add"));
                myPostEntity.setDigest(jo.getString("digest"));
                myPostEntity.setDisplayOrder(jo.getString("displayorder"));
                list.add(myPostEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Reads favourited threads from "data" using the same keys as parseTopics, but with no status
     * check and no empty-text guard.
     */
    public static List<MyFavoriteEntity> parseThreadItems(String json) {
        List<MyFavoriteEntity> list = new ArrayList<MyFavoriteEntity>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MyFavoriteEntity myFavoriteEntity = new MyFavoriteEntity();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                myFavoriteEntity.setTid(jsonObject2.getString("tid"));
                myFavoriteEntity.setIsOk(jsonObject2.getBoolean("isOk"));
                myFavoriteEntity.setTitle(jsonObject2.getString("title"));
                myFavoriteEntity.setAuthor(jsonObject2.getString("author"));
                myFavoriteEntity.setAuthorId(jsonObject2.getString("authorid"));
                myFavoriteEntity.setIsSticky(jsonObject2.getBoolean("isSticky"));
                myFavoriteEntity.setDateLine(jsonObject2.getString("dateline"));
                myFavoriteEntity.setLastPost(jsonObject2.getString("lastpost"));
                myFavoriteEntity.setLastPoster(jsonObject2.getString("lastposter"));
                myFavoriteEntity.setReplies(jsonObject2.getString("replies"));
                myFavoriteEntity.setViews(jsonObject2.getString("views"));
                myFavoriteEntity.setAttachment(jsonObject2.getString("attachment"));
                myFavoriteEntity.setRecommendAdd(jsonObject2.getString("recommend_add"));
                myFavoriteEntity.setDigest(jsonObject2.getString("digest"));
                myFavoriteEntity.setDisplayOrder(jsonObject2.getString("displayorder"));
                list.add(myFavoriteEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

}
