/*
 * Area selection screen, the level below a chosen city. It receives the province and city names
 * and ids in extras and requests the areas of that city. It lists the areas through AreaAdapter.
 * loadHandler fills the shared list, and onRefresh clears it before each request. Tapping an area
 * saves the full selection to SharedPreferences under keys chosen by the "diqurukou" extra; in the
 * personal-center case it also posts the change to the server. It then finishes the province
 * screen, the city screen and itself.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.AreaEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择县城
 */

public class XianJiXuanZeActivity extends Activity implements RefreshLayout.OnRefreshListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.address_back_tv)
    protected ImageView areaTv;
    @Bind(R.id.address_title_tv)
    protected TextView areaTitleTv;
    @Bind(R.id.address_no_result_layout)
    protected LinearLayout areaNoResultLayout;
    @Bind(R.id.address_no_result_tv)
    protected TextView areaNoResultTv;
    @Bind(R.id.address_layout)
    protected LinearLayout areaLayout;
    @Bind(R.id.address_refresh_layout)
    protected RefreshLayout areaRefreshLayout;
    @Bind(R.id.address_lv)
    protected ListView areaLv;

    /**
     * This is the same list object that AreaAdapter holds after setAreas. Clearing or appending
     * here changes what the adapter shows.
     */
    private List<AreaEntity> areaList;
    private String uid;
    /**
     * uid and oauth are sent only with the location-change request.
     */
    private String oauth;
    private AreaAdapter adapter;
    /**
     * Province and city names and ids come from the intent. They are written to preferences
     * together with the chosen area.
     */
    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    /**
     * Preferences file named by AppUtils.PREFS_NAME that holds the saved selections.
     */
    SharedPreferences prefs;

    /**
     * bind must come before initFields, which uses the bound views. The refresh listener is set
     * inside initFields, before startRefresh is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();
        this.initFields();
        areaRefreshLayout.startRefresh();
        this.areaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XianJiXuanZeActivity.this.finish();
            }
        });
    }

    /**
     * 初始化数据和控件
     */
    public void initFields() {
        uid = UserUtil.getUid(this);
        oauth = UserUtil.getAuth(this);
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        // The intent must carry extras with "province", "provinceid", "city" and "cityid". A click
        // also needs "diqurukou".
        province = this.getIntent().getExtras().getString("province");
        provinceId = this.getIntent().getExtras().getString("provinceid");
        city = this.getIntent().getExtras().getString("city");
        cityId = this.getIntent().getExtras().getString("cityid");
        areaTitleTv.setText("选择地区");
        areaList = new ArrayList<AreaEntity>();
        adapter = new AreaAdapter(this);
        areaLv.setAdapter(adapter);
        areaRefreshLayout.setRefreshListener(this);
    }

    /**
     * 请求地区列表
     */
    public void requestAreas() {
        // Without a network no request is sent. The refresh indicator is stopped and the list is
        // replaced by the no-result message.
        if (!AppUtils.isNetworkAvailable(XianJiXuanZeActivity.this)) {
            areaRefreshLayout.refreshComplete();
            areaLayout.setVisibility(View.GONE);
            areaNoResultLayout.setVisibility(View.VISIBLE);
            areaNoResultTv.setText("网络异常");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("action", "province");
            requestParams.put("scope", "area");
            // cityId selects which city's areas the server returns.
            requestParams.put("id", cityId);
            // The reply goes to loadHandler. As read there, what 1 carries the response string in
            // obj and what 0 means the request failed.
            HttpHelper.postWithContextCopy(this, "https://bbs-api.example/interface/app/index.php", requestParams, loadHandler);

        }
    }

    /**
     * Handles the reply to the location-change post from the adapter's click handler. what 1 with
     * status "0" is success, and other statuses or bad JSON show failure. An empty body shows
     * nothing.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(XianJiXuanZeActivity.this, "居住地修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String status = resultJson.getString("status");
                            if (status.equals("0")) {
                                Toast.makeText(XianJiXuanZeActivity.this, "居住地修改成功", Toast.LENGTH_SHORT).show();


                            } else {
                                Toast.makeText(XianJiXuanZeActivity.this, "居住地修改失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(XianJiXuanZeActivity.this, "居住地修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The refresh indicator is stopped before any branch, so it ends whatever the outcome.
            areaRefreshLayout.refreshComplete();
            switch (msg.what) {
                case 1://请求成功
                    String areaListStr = (String) msg.obj;
                    // An empty body leaves the views as they were.
                    if (!TextUtils.isEmpty(areaListStr)) {
                        JSONObject jsonArea = null;
                        try {
                            jsonArea = new JSONObject(areaListStr);
                            String status = jsonArea.getString("status");
                            // Success requires status "0" and a non-empty "data" array.
                            if (status.equals("0")) {
                                JSONArray data = jsonArea.getJSONArray("data");
                                if (data != null && data.length() > 0) {
                                    areaLayout.setVisibility(View.VISIBLE);
                                    areaNoResultLayout.setVisibility(View.GONE);
                                    areaNoResultTv.setText("");
                                    for (int i = 0; i < data.length(); i++) {
                                        AreaEntity areaEntity = new AreaEntity();
                                        JSONObject areaJson = data.getJSONObject(i);
                                        // Each element must have string "areaid" and "area"
                                        // fields. Otherwise the JSONException branch runs, and
                                        // rows added before that point stay in the list.
                                        areaEntity.setAreaId(areaJson.getString("areaid"));
                                        areaEntity.setArea(areaJson.getString("area"));
                                        // Rows are appended, not replaced. Duplicates are avoided
                                        // only because onRefresh, the only caller of requestAreas
                                        // here, clears the list first.
                                        areaList.add(areaEntity);
                                    }
                                    // This passes the activity's own list, so the adapter and the
                                    // activity share one list from here on.
                                    adapter.setAreas(areaList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    areaLayout.setVisibility(View.GONE);
                                    areaNoResultLayout.setVisibility(View.VISIBLE);
                                    areaNoResultTv.setText("获取数据失败");
                                }
                            } else {
                                areaLayout.setVisibility(View.GONE);
                                areaNoResultLayout.setVisibility(View.VISIBLE);
                                areaNoResultTv.setText("获取数据失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Notifying first keeps the adapter count in step with any rows added
                            // before the parse error, then the list is hidden.
                            adapter.notifyDataSetChanged();
                            areaLayout.setVisibility(View.GONE);
                            areaNoResultLayout.setVisibility(View.VISIBLE);
                            areaNoResultTv.setText("获取数据失败");
                        }
                    }
                    break;
                case 0://请求失败
                    areaLayout.setVisibility(View.GONE);
                    areaNoResultLayout.setVisibility(View.VISIBLE);
                    areaNoResultTv.setText("获取数据失败");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        if (areaList != null && areaList.size() > 0) {
            areaList.clear();
            adapter.notifyDataSetChanged();
        }
        this.requestAreas();
    }


    /**
     * 适配器
     */
    class AreaAdapter extends BaseAdapter {
        /**
         * Starts as an empty list, so getCount is 0 until setAreas is called.
         */
        private List<AreaEntity> areas = null;

        public AreaAdapter(Context context) {
            this.areas = new ArrayList<AreaEntity>();
        }

        /**
         * null is ignored and the current list kept.
         */
        public void setAreas(List<AreaEntity> data) {
            if (data != null) {
                this.areas = data;
            }
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(XianJiXuanZeActivity.this).inflate(R.layout.activity_xuanzediquitem, parent,
                        false);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.xuanzediqutv);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_forward);
                // The forward arrow is hidden on every row.
                holder.icon.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            holder.nameText.setText(areas.get(position).getArea());
            // The listener is set on every bind so it captures this row's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "diqurukou" extra chooses where the selection goes. "gerenzhongxindiqu"
                    // posts the province id, city id and area id to the server and saves them
                    // under plain keys. The save does not wait for the server reply, which arrives
                    // later on saveHandler. The other three values write their own prefixed key
                    // sets. Any other value saves nothing, but the screens still close.
                    if (XianJiXuanZeActivity.this.getIntent().getExtras().getString("diqurukou").equals("gerenzhongxindiqu")) {//个人中心进来的：提交修改并保存到本地
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("type", "user");
                        requestParams.put("action", "ChangeUserInfo");
                        requestParams.put("uid", uid);
                        requestParams.put("oauth", oauth);
                        requestParams.put("operation", "location");
                        requestParams.put("province", provinceId);
                        requestParams.put("city", cityId);
                        requestParams.put("area", areas.get(position).getAreaId());
                        HttpHelper.postWithContextCopy(XianJiXuanZeActivity.this, "https://bbs-api.example/interface/app/index.php", requestParams, saveHandler);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("province", province);
                        editor.putString("provinceid", provinceId);
                        editor.putString("city", city);
                        editor.putString("cityid", cityId);
                        editor.putString("area", areas.get(position).getArea());
                        editor.putString("areaid", areas.get(position).getAreaId());
                        // commit writes synchronously, so the values are stored before the screens
                        // are finished.
                        editor.commit();
                    } else if (XianJiXuanZeActivity.this.getIntent().getExtras().getString("diqurukou").equals("sijidiqu")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("sijidiquprovince", province);
                        editor.putString("sijidiquprovinceid", provinceId);
                        editor.putString("sijidiqucity", city);
                        editor.putString("sijidiqucityid", cityId);
                        editor.putString("sijidiquarea", areas.get(position).getArea());
                        editor.putString("sijidiquareaid", areas.get(position).getAreaId());
                        editor.commit();
                    } else if (XianJiXuanZeActivity.this.getIntent().getExtras().getString("diqurukou").equals("chezhudiqu")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("chezhudiquprovince", province);
                        editor.putString("chezhudiquprovinceid", provinceId);
                        editor.putString("chezhudiqucity", city);
                        editor.putString("chezhudiqucityid", cityId);
                        editor.putString("chezhudiquarea", areas.get(position).getArea());
                        editor.putString("chezhudiqueaid", areas.get(position).getAreaId());
                        editor.commit();
                    } else if (XianJiXuanZeActivity.this.getIntent().getExtras().getString("diqurukou").equals("huozhudiqu")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("huozhudiquprovince", province);
                        editor.putString("huozhudiquprovinceid", provinceId);
                        editor.putString("huozhudiqucity", city);
                        editor.putString("huozhudiqucityid", cityId);
                        editor.putString("huozhudiquarea", areas.get(position).getArea());
                        editor.putString("huozhudiquareaid", areas.get(position).getAreaId());
                        editor.commit();
                    }
                    // Cleared in the province screen's onDestroy.
                    if (ShengFenXuanZeActivity.instance != null) {
                        ShengFenXuanZeActivity.instance.finish();
                    }
                    // The province and city selection screens are finished through their static
                    // instance fields, together with this screen.
                    ShiJiXuanZeActivity.instance.finish();
                    XianJiXuanZeActivity.this.finish();
                }
            });
            return convertView;
        }

    }

    /**
     * ViewHolder
     */
    static class ViewHolder {
        ImageView icon;//图标
        TextView nameText;//项目名字
    }


    /**
     * StatService page tracking is paired across onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
