/*
 * Shows a pull-to-refresh list of the cities in one province and opens the next picker screen when
 * a city is tapped. The province name and id arrive as intent extras. onCreate binds the views,
 * initData sets up the adapter and refresh listener, and startRefresh kicks off loading; onRefresh
 * empties the list and calls loadCities. loadCities posts a request whose reply reaches handler,
 * which parses the JSON into cities. After the first successful load, the activity and CityAdapter
 * share that one list object, so clearing or filling cities changes what the list shows once
 * notifyDataSetChanged runs.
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
import com.dramevik.circle.entity.CityEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiJiXuanZeActivity extends Activity implements RefreshLayout.OnRefreshListener {   

    private String province;
    private String provinceId;
    /**
     * Filled by handler and passed to the adapter with setCities; from then on it is the same list
     * the adapter renders.
     */
    private List<CityEntity> cities;
    private CityAdapter adapter;
    
    @Bind(R.id.address_back_tv) protected ImageView cityTv;
    @Bind(R.id.address_title_tv) protected TextView cityTitleTv;    
    @Bind(R.id.address_no_result_layout) protected LinearLayout cityNoResultLayout;  
    @Bind(R.id.address_no_result_tv) protected TextView cityNoResultTv;      
    @Bind(R.id.address_layout) protected LinearLayout cityLayout;
    @Bind(R.id.address_refresh_layout) protected RefreshLayout cityRefreshLayout;  
    @Bind(R.id.address_lv) protected ListView cityLv;
    
    /**
     * Static reference set in initData and used by the back button to finish; it points at
     * whichever instance last ran initData.
     */
    static ShiJiXuanZeActivity instance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Must run before initData, which reads the bound fields cityTitleTv, cityLv and
        // cityRefreshLayout.
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
        // Placed after initData because the refresh listener is registered there; onRefresh then
        // calls loadCities.
        cityRefreshLayout.startRefresh();   
        
        cityTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
    }

    
    public void initData() {
    	instance = this;
    	// getExtras() returns null when the intent has no extras, so starting this activity
    	// without them throws here.
    	province = getIntent().getExtras().getString("province");
    	provinceId = getIntent().getExtras().getString("provinceid");
		cityTitleTv.setText("选择地区");
        cities = new ArrayList<>();    
        adapter = new CityAdapter(this);
        cityLv.setAdapter(adapter);
        cityRefreshLayout.setRefreshListener(this);	        
    }
    
    
    /**
     * Without a network it ends the refresh, swaps the list for the message view, and returns
     * without sending anything; otherwise it posts action, scope and the province id, and the
     * reply arrives in handler.
     */
    public void loadCities(){    	
        if (!AppUtils.isNetworkAvailable(this)) {
            cityRefreshLayout.refreshComplete();
            cityLayout.setVisibility(View.GONE);
            cityNoResultLayout.setVisibility(View.VISIBLE);
            cityNoResultTv.setText("网络异常");
            return;
        }        
        RequestParams params = new RequestParams();
        params.put("action","province");
        params.put("scope", "city");   
        params.put("id", provinceId);
        HttpHelper.postWithContextCopy(this, "https://bbs-api.forum.example/interface/app/index.php", params, handler);
    }
    
    /**
     * Expects what 0 for a failed request and what 1 with the response body as a String in obj;
     * any other what only stops the refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so the refresh indicator stops for every message, including
            // an empty body that returns early.
            cityRefreshLayout.refreshComplete();
            switch (msg.what) {
                case 0://获取数据失败    
                    cityLayout.setVisibility(View.GONE);
                    cityNoResultLayout.setVisibility(View.VISIBLE);
                    cityNoResultTv.setText("获取数据失败");
                    break;
                case 1://获取数据成功   
                    String result = (String) msg.obj;
                    // An empty body returns without touching visibility, so whatever was showing
                    // stays, which is an empty list right after onRefresh.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }                    
                    try {
                        JSONObject object = new JSONObject(result);                 
                        // A missing "status" key throws JSONException, which ends in the catch
                        // branch and shows the failure message.
                        String statu = object.getString("status");
                        // Only the string "0" counts as success; any other status shows the
                        // failure message.
                        if (statu.equals("0")) {                                              
                            JSONArray array = object.getJSONArray("data");
                            if(array!=null && array.length() > 0){
                                cityLayout.setVisibility(View.VISIBLE);
                                cityNoResultLayout.setVisibility(View.GONE);
                                cityNoResultTv.setText(""); 
                                // Each entry must have both "cityid" and "city". A missing key
                                // throws JSONException and jumps to the catch below, which discards
                                // any entries already added to cities.
                                for (int i = 0; i < array.length(); i++) {
                                	CityEntity entity = new CityEntity();
                                    JSONObject o = array.getJSONObject(i);
                                    String cityId = o.getString("cityid");
                                    String city = o.getString("city");
                                    entity.setCityId(cityId);
                                    entity.setCity(city);
                                    cities.add(entity);
                                }                                
                                // After this call the adapter holds the activity's own list, so
                                // later clears in onRefresh or the catch also empty the adapter.
                                adapter.setCities(cities);
                                adapter.notifyDataSetChanged();                                                                
                            }else{
                                cityLayout.setVisibility(View.GONE);
                                cityNoResultLayout.setVisibility(View.VISIBLE);
                                cityNoResultTv.setText("获取数据失败");
                            }                            
                        } else {
                            cityLayout.setVisibility(View.GONE);
                            cityNoResultLayout.setVisibility(View.VISIBLE);
                            cityNoResultTv.setText("获取数据失败"); 
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Drops any cities added before the parse failed, so a partly read array
                        // never shows.
                        cities.clear();
                        adapter.notifyDataSetChanged();
                        cityLayout.setVisibility(View.GONE);
                        cityNoResultLayout.setVisibility(View.VISIBLE);
                        cityNoResultTv.setText("获取数据失败");
                    }

                    break;
            }
        }
    };    
    
    /**
     * StatService.onResume and onPause are paired so each visit to this screen is recorded from
     * resume to pause.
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

    /**
     * Cached in each row view's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView cityName;
    }
    
    /**
     * Starts with its own empty list so getCount returns 0 before the first load; setCities then
     * replaces it.
     */
    class CityAdapter extends BaseAdapter {
        private List<CityEntity> cities = null;
        
        public CityAdapter(Context context) {
            cities = new ArrayList<CityEntity>();
        }
        
        public void setCities(List<CityEntity> cities) {
            // A null argument is ignored and the previous list is kept.
            if(cities!=null){
                this.cities = cities;
            }
        }
        
        @Override
        public int getCount() {           
            return this.cities.size();
        }

        @Override
        public Object getItem(int i) {          
            return this.cities.get(i);
        }

        @Override
        public long getItemId(int i) {           
            // Ids are just positions, so they change whenever the list is reloaded.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            ViewHolder holder;            
            // A recycled view already carries its holder in the tag; a new view inflates the row
            // layout and stores a fresh holder.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(ShiJiXuanZeActivity.this).inflate(R.layout.activity_xuanzediquitem, viewgroup, false);
                holder = new ViewHolder();
                holder.cityName = (TextView)view.findViewById(R.id.xuanzediqutv);
                view.setTag(holder);                
            }            
            holder.cityName.setText(cities.get(position).getCity());  
            // A new listener is set on every getView call, so a recycled row always opens the city
            // at its current position.
            view.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {        			
        			// Forwards the province, the tapped city's name and id, and this screen's
        			// "diqurukou" extra to XianJiXuanZeActivity; this screen stays on the back
        			// stack.
        			Intent intent = new Intent(ShiJiXuanZeActivity.this, XianJiXuanZeActivity.class);
        			Bundle bundle = new Bundle();        			
        			bundle.putString("province", province);
        			bundle.putString("provinceid", provinceId);
        			bundle.putString("city", cities.get(position).getCity());
        			bundle.putString("cityid", cities.get(position).getCityId());
        			bundle.putString("diqurukou", getIntent().getExtras().getString("diqurukou"));
        			intent.putExtras(bundle);
        			startActivity(intent);
        		}
        	});
            return view;
        }

    }

    @Override
    public void onRefresh() {
        // Clears and notifies before reloading so the old cities disappear while the request is in
        // flight; on the first refresh the list is already empty.
        if(cities!=null && cities.size()>0){
            cities.clear();
            adapter.notifyDataSetChanged();
        }
        loadCities();
    }
    
}
