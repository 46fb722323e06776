/*
 * Tracks a per-user daily share count, stored as a string under the preference key
 * "calories_daily_number", and asks the server to award calories for a share. getShareNum requests
 * reload the count from the server, and actCaloriesByRule requests grant the award and raise the
 * stored count by one. A share tap goes through onShareClicked, which uses the stored count to
 * choose between asking the server first (shareAndAward) and awarding at once (awardDailyShare).
 * Without a stored user id every method either does nothing or only shows a prompt.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.net.HttpHelper;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参与活动获得的卡路里处理业务
 */
public class CaloriesHelper {

    /**
     * With no user the view reads "0"; otherwise it shows the stored count at once, an empty
     * string if none is stored, and refreshCaloriesView may later overwrite it from the server.
     */
    public static void showCaloriesCount(Context context, TextView calories) {
        if (AppUtils.isBlank(UserUtil.getUid(context))){
            calories.setText("0");
        }else{
            final SharedPreferences prefs =context.getSharedPreferences(AppUtils.PREFS_NAME,Context.MODE_PRIVATE);
            String share_number= prefs.getString("calories_daily_number","");
            calories.setText(share_number);
            refreshCaloriesView(context, calories);
        }
    }

    /**
     * Nothing happens without a user id. The count is removed synchronously before the request, so
     * until the reply arrives onShareClicked sees a blank count and routes through shareAndAward.
     */
    public static void clearAndRefreshCalories(final Context context) {
        if (AppUtils.isBlank(UserUtil.getUid(context))){
        }else{
            //刷新当前的数字
            final SharedPreferences prefs =context.getSharedPreferences(AppUtils.PREFS_NAME,Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("calories_daily_number");
            editor.commit();
            RequestParams params = new RequestParams();
            params.add("action", "Member");
            params.add("method", "getShareNum");
            params.add("uid", UserUtil.getUid(context));
            HttpHelper.getWithParamsCallback(context, "https://bbs-api.host.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                @Override
                public void onResult(String result) {
                    // A reply of "-1" or a blank reply leaves the count removed.
                    if (result.equals("-1") || AppUtils.isBlank(result)) {
                    } else {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (JsonUtils.optString(json,"status").equals("0")) {
                                // Stored as the raw data text from optString, not parsed as a
                                // number.
                                String share_number=JsonUtils.optString(json,"data");
                                SharedPreferences.Editor editor2 = prefs.edit();
                                editor2.putString("calories_daily_number",share_number);
                                editor2.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 点击分享时候的计算
     * @param context
     */
    public static void onShareClicked(Context context){
        // Without a user id only a login prompt is shown and no request is made.
        if (AppUtils.isBlank(UserUtil.getUid(context))){
            ToastUtils.showNotice(context, "登录后再分享，可以获得更多奖励哦！");
        }else{
            //刷新当前的数字
            final SharedPreferences prefs =context.getSharedPreferences(AppUtils.PREFS_NAME,Context.MODE_PRIVATE);
            String share_number= prefs.getString("calories_daily_number","");
            // A blank count means the server has not been asked yet, so shareAndAward fetches it
            // before deciding on an award.
            if (AppUtils.isBlank(share_number)){
                shareAndAward(context);
            }else{
                // Only a count below one earns an award: "0" calls awardDailyShare, while "1" or
                // "3" only shows the success toast.
                if (Integer.parseInt(share_number)<1){
                    awardDailyShare(context);
                }else{
                    ToastUtils.showNotice(context, "分享成功啦");
                }
            }
        }
    }


    /**
     * 刷新布局数据
     * @param context
     * @param calories
     */
    public static void refreshCaloriesView(final Context context, final TextView calories) {
        // Without a user id no request is made and the view keeps its text.
        if (AppUtils.isBlank(UserUtil.getUid(context))){
        }else{
            RequestParams params = new RequestParams();
            params.add("action", "Member");
            params.add("method", "getShareNum");
            params.add("uid", UserUtil.getUid(context));
            HttpHelper.getWithParamsCallback(context, "https://bbs-api.host.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                @Override
                public void onResult(String result) {
                    if (result.equals("-1") || AppUtils.isBlank(result)) {
                    } else {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (JsonUtils.optString(json,"status").equals("0")) {
                                //刷新当前的数字
                                int share_number=JsonUtils.optInt(json,"data");
                                context.getSharedPreferences(AppUtils.PREFS_NAME,Context.MODE_PRIVATE).edit().putString("calories_daily_number",share_number+"").commit();
                                //判断是否大于一
                                if (share_number>1){
                                }else{
                                    calories.setText(share_number+"");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * //点完分享的时候  利用分享的接口来判断是否受到奖励   //获取当前是否是登录的 点击分享是否是第一次哦
     * @param context
     */
    public static void shareAndAward(final Context context) {
        // Without a user id nothing happens, not even a toast.
        if (AppUtils.isBlank(UserUtil.getUid(context))){
        }else{
            RequestParams params = new RequestParams();
            params.add("action", "Member");
            params.add("method", "getShareNum");
            params.add("uid", UserUtil.getUid(context));
            HttpHelper.getWithParamsCallback(context, "https://bbs-api.host.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                @Override
                public void onResult(String result) {
                    // When no count can be read, the user still gets the same success toast as a
                    // share that earns nothing.
                    if (result.equals("-1") || AppUtils.isBlank(result)) {
                        ToastUtils.showNotice(context, "分享成功啦");
                    } else {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (JsonUtils.optString(json,"status").equals("0")) {
                                //刷新当前的数字
                                int share_number=JsonUtils.optInt(json,"data");
                                final SharedPreferences prefs =context.getSharedPreferences(AppUtils.PREFS_NAME,Context.MODE_PRIVATE);
                                // Saved before the award check, so the next onShareClicked can
                                // decide from the stored count without this request.
                                prefs.edit().putString("calories_daily_number",share_number+"").commit();
                                //判断是否小于一
                                if (share_number<1){
                                    awardDailyShare(context);
                                }else{
                                    ToastUtils.showNotice(context, "分享成功啦");
                                }
                            }else{
                                ToastUtils.showNotice(context, "分享成功啦");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showNotice(context, "分享成功啦");
                        }
                    }
                }
            });
        }
    }

    /**
     * 分享的时候  奖励卡路里
     */
    public static void awardDailyShare(final Context context) {
        // Without a user id nothing is sent.
        if (AppUtils.isBlank(UserUtil.getUid(context))){
        }else{
            RequestParams params = new RequestParams();
            params.add("action", "Member");
            params.add("method", "actCaloriesByRule");
            params.add("uid",UserUtil.getUid(context));
            params.add("ctype", "dailyshare");
            params.add("group","app");
            try {
                // The secret is digestToHex of the user id, the literal "dailyshareapp" and a
                // constant, joined in that order; if it throws NoSuchAlgorithmException the
                // request is never sent.
                params.add("secret", SignUtil.digestToHex(UserUtil.getUid(context)+"dailyshareapp"+"SALT_PLACEHOLDER"));
                HttpHelper.getWithParamsCallback(context, "https://bbs-api.host.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                    @Override
                    public void onResult(String result) {
                        if (result.equals("-1") || AppUtils.isBlank(result)) {
                        } else {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // The stored count changes only when the server answers status "0"
                                // with data.updatecredit true; any other answer changes nothing
                                // and shows no toast.
                                if (JsonUtils.optString(obj,"status").equals("0") && obj != null && obj.has("data")) {
                                    JSONObject obj_data = obj.getJSONObject("data");
                                    if (obj_data != null && obj_data.has("updatecredit")) {
                                        if (obj_data.getBoolean("updatecredit")) {
                                            final SharedPreferences prefs =context.getSharedPreferences(AppUtils.PREFS_NAME,Context.MODE_PRIVATE);
                                            String share_number= prefs.getString("calories_daily_number","");
                                            SharedPreferences.Editor editor = prefs.edit();
                                            // A blank count becomes "1"; otherwise the stored
                                            // number plus one is written, e.g. "0" becomes "1" and
                                            // "1" becomes "2", and the same number is shown in the
                                            // toast.
                                            if (AppUtils.isBlank(share_number)){
                                                editor.putString("calories_daily_number","1");
                                                ToastUtils.showNumberToast(context, "1");
                                            }else{
                                                editor.putString("calories_daily_number",(Integer.parseInt(share_number)+1)+"");
                                                ToastUtils.showNumberToast(context, (Integer.parseInt(share_number)+1)+"");
                                            }
                                            // commit writes synchronously, so a following
                                            // onShareClicked reads the new count.
                                            editor.commit();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
        }
    }
}
