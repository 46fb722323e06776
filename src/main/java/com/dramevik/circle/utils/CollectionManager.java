/*
 * Fetches the user's interest labels from the server and caches the ids of the checked ones as a
 * comma-separated string. syncInterestLabels returns at once when no network is available.
 * Otherwise it posts the device id and user id to the label list endpoint and handles the reply in
 * a Handler, where what 0 is a failed request and what 1 carries the body string. Only a reply
 * with status "0" is parsed, and CacheUtil.save is reached only when at least one label has
 * lableChecked "1".
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionManager {
    public static void syncInterestLabels(Context context) {
        if(AppUtils.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("DeviceNum", NetworkUtils.getDeviceId(context));
            params.put("Uid", UserUtil.getUid(context));
            Logger2.info("Tag", params.toString());
            // The Handler is created with no Looper argument, so it binds to the calling thread's
            // Looper. The caller must be on a thread that has one, such as the main thread, and
            // the reply is handled on that thread.
            HttpHelper.postWithContextCopy(context, ApiUrls.labelListUrl, params, new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 0:
                            Logger2.info("Tag","请求失败");
                            break;
                        case 1:
                            String result = (String) msg.obj;
                            Logger2.info("Tag","result:"+result);
                            if(!TextUtils.isEmpty(result)){
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getString throws when "status" is absent, which jumps to the
                                    // catch below, so nothing is saved.
                                    String status = jsonObject.getString("status");
                                    if("0".equals(status)){//数据状态值为0

                                        List<String> lableId = new ArrayList<String>();
                                        String labels = "";
                                        // A missing or non-array "data" also throws into the catch
                                        // instead of reaching the null check.
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        if(jsonArray != null && jsonArray.length() > 0){
                                            for(int i = 0; i < jsonArray.length(); i++){
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                // A missing "lableChecked" or "lableId" in any entry
                                                // throws out of the loop, so nothing is saved, even
                                                // for ids already collected.
                                                String lableChecked = object.getString("lableChecked");
                                                if("1".equals(lableChecked)){
                                                    lableId.add(object.getString("lableId"));
                                                }
                                            }
                                            if(lableId != null && lableId.size() > 0){
                                                for(int j = 0; j < lableId.size(); j++){
                                                    labels += lableId.get(j)+",";
                                                }
                                                // Every id was followed by a comma, so cutting at
                                                // the last comma drops only the trailing one: ids
                                                // "3" and "7" build "3,7," and become "3,7".
                                                labels = labels.substring(0,labels.lastIndexOf(",")).trim();
                                                Logger2.info("Tag","登录："+labels);
                                                // The joined ids go to CacheUtil under the key
                                                // "UserInterestCustomized"; a reply with no checked
                                                // label never reaches this call.
                                                CacheUtil.save(labels, "UserInterestCustomized");
                                            }
                                        }
                                    }else{
                                        Logger2.info("Tag","数据状态值不为0");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Logger2.info("Tag","数据为空");
                            }
                            break;
                        default:
                            break;

                    }

                }
            });

        }

    }

}
