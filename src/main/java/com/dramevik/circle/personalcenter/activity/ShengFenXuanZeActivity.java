/*
 * Shows a refreshable list of provinces fetched from the forum API and starts ShiJiXuanZeActivity
 * for the one tapped. onCreate binds views through ButterKnife, sets up the list and adapter in
 * initViews and starts the refresh layout. A refresh reaches onRefresh, which empties the list and
 * calls loadProvinces. The response arrives in handler, which ends the refresh, appends one
 * ProvinceEntity per row to provinces and hands that list to ProvinceAdapter. Failure or an empty
 * result swaps the list for a no-result panel with a message.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.ProvinceEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShengFenXuanZeActivity extends Activity implements RefreshLayout.OnRefreshListener {

    @Bind(R.id.address_back_tv)
    protected ImageView provinceTv;
    @Bind(R.id.address_title_tv)
    protected TextView provinceTitleTv;
    @Bind(R.id.address_no_result_layout)
    protected LinearLayout provinceNoResultLayout;
    @Bind(R.id.address_no_result_tv)
    protected TextView provinceNoResultTv;
    @Bind(R.id.address_layout)
    protected LinearLayout provinceLayout;
    @Bind(R.id.address_refresh_layout)
    protected RefreshLayout provinceRefreshLayout;
    @Bind(R.id.address_lv)
    protected ListView provinceLv;

    private List<ProvinceEntity> provinces;
    private ProvinceAdapter adapter;
    /**
     * Static reference to the live screen; set in initViews and cleared in onDestroy only by the
     * same instance.
     */
    static ShengFenXuanZeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Must follow setContentView so the bound ids exist; the generated ViewBinder fails for
        // any id that is missing.
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();
        initViews();
        // Starts the refresh indicator on open; loadProvinces is called only from onRefresh in
        // this class.
        provinceRefreshLayout.startRefresh();
        provinceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public void initViews() {
        instance = this;
        provinceTitleTv.setText("选择地区");
        provinces = new ArrayList<>();
        adapter = new ProvinceAdapter(this);
        provinceLv.setAdapter(adapter);
        provinceRefreshLayout.setRefreshListener(this);
    }

    /**
     * what 0 means the request failed and what 1 carries the body in obj; the refresh indicator is
     * ended before either case is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            provinceRefreshLayout.refreshComplete();
            switch (msg.what) {
                case 0://请求失败
                    provinceLayout.setVisibility(View.GONE);
                    provinceNoResultLayout.setVisibility(View.VISIBLE);
                    provinceNoResultTv.setText("获取数据失败");
                    break;
                case 1:
                    String result = (String) msg.obj;
                    // An empty body or a JSONException leaves both panels as they were and shows
                    // no message.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Status 0 with a non-empty data array shows the list; a non-zero
                            // status or an empty array shows the failure panel.
                            if (jsonObject.getString("status").equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    provinceLayout.setVisibility(View.VISIBLE);
                                    provinceNoResultLayout.setVisibility(View.GONE);
                                    provinceNoResultTv.setText("");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ProvinceEntity entity = new ProvinceEntity();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // Each row needs provinceid and province strings; a
                                        // missing key throws and ends the loop before the adapter
                                        // is updated, though rows already added stay in provinces.
                                        entity.setProvinceId(object.getString("provinceid"));
                                        entity.setProvince(object.getString("province"));
                                        provinces.add(entity);
                                    }
                                    // After the first load the adapter holds this same provinces
                                    // list, so the clear in onRefresh also empties what the
                                    // adapter shows.
                                    adapter.setProvinces(provinces);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    provinceLayout.setVisibility(View.GONE);
                                    provinceNoResultLayout.setVisibility(View.VISIBLE);
                                    provinceNoResultTv.setText("获取数据失败");
                                }
                            } else {
                                provinceLayout.setVisibility(View.GONE);
                                provinceNoResultLayout.setVisibility(View.VISIBLE);
                                provinceNoResultTv.setText("获取数据失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        ;
    };

    public void loadProvinces() {
        // Without a network connection the refresh is ended here, because no response will reach
        // the handler.
        if (!AppUtils.isNetworkAvailable(this)) {
            provinceRefreshLayout.refreshComplete();
            provinceLayout.setVisibility(View.GONE);
            provinceNoResultLayout.setVisibility(View.VISIBLE);
            provinceNoResultTv.setText("网络异常");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("action", "province");
            requestParams.put("scope", "province");

            HttpHelper.postWithContextCopy(this, "https://bbs-api.forum.example/interface/app/index.php", requestParams, handler);
        }
    }

    class ProvinceAdapter extends BaseAdapter {

        /**
         * Starts as an empty list so getCount works before any data arrives.
         */
        private List<ProvinceEntity> provinces = null;

        public ProvinceAdapter(Context context) {
            provinces = new ArrayList<>();
        }

        /**
         * A null argument is ignored and the previous list kept.
         */
        public void setProvinces(List<ProvinceEntity> provinces) {
            if (provinces != null) {
                this.provinces = provinces;
            }
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag; new rows inflate the item layout
            // and store a new holder.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(ShengFenXuanZeActivity.this).inflate(R.layout.activity_xuanzediquitem, parent, false);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.xuanzediqutv);
                convertView.setTag(holder);
            }

            holder.nameText.setText(provinces.get(position).getProvince());

            // A new listener is set on every bind, so a recycled row opens the province at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShengFenXuanZeActivity.this, ShiJiXuanZeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("province", provinces.get(position).getProvince());
                    bundle.putString("provinceid", provinces.get(position).getProvinceId());
                    // The diqurukou extra received by this screen is passed on unchanged; if the
                    // screen was launched without extras, tapping a row throws here.
                    bundle.putString("diqurukou", getIntent().getExtras().getString("diqurukou"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    static class ViewHolder {
        TextView nameText;
    }


    @Override
    public void onRefresh() {
        // Clearing before the request keeps a reload from adding to the old rows, since the
        // handler only appends.
        if (provinces != null && provinces.size() > 0) {
            provinces.clear();
            adapter.notifyDataSetChanged();
        }
        loadProvinces();
    }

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

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has replaced it, so destroying an older screen does
        // not drop the current one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
