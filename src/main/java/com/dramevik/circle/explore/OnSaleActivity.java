/*
 * Loads the user's coupon images and lists them. A refresh request reaches onRefresh, which
 * empties the shown list and calls loadCoupons. The server reply comes back through handler, which
 * ends the refresh, parses the JSON and appends each item's "src" to imageUrls. After the first
 * successful load the adapter holds that same imageUrls list, so any change to it appears in the
 * ListView after notifyDataSetChanged. A bad status, empty data or unparsable JSON hides the list
 * layout and shows the no-result layout.
 */
package com.dramevik.circle.explore;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.common.core.ImageLoader;
import com.common.view.RefreshLayout;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnSaleActivity extends Activity implements RefreshLayout.OnRefreshListener {

    /**
     * These fields are set by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.coupon_layout) protected LinearLayout couponLayout;
    @Bind(R.id.coupon_refresh_layout) protected RefreshLayout couponRefreshLayout;
    @Bind(R.id.coupon_lv) protected ListView couponLv;
    @Bind(R.id.coupon_back_tv) protected ImageView couponBackIv;
    @Bind(R.id.coupon_no_result_layout) protected LinearLayout couponNoResultLayout;

    private CouponAdapter adapter;
    private String uid; // uid，优惠券根据uid获取

    /**
     * Collects "src" values across loads. After setUrls the adapter shares this list object.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Binding must come before initViews, which uses couponLv, couponBackIv and
        // couponRefreshLayout.
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        initViews();
        // Starts the first refresh. initViews, run just above, has already registered this
        // activity as the listener whose onRefresh calls loadCoupons.
        couponRefreshLayout.startRefresh();
    }

    public void initViews(){
        // The "" default applies only to a missing key; getExtras() itself must be non-null.
        uid = getIntent().getExtras().getString("uid","");

        adapter = new CouponAdapter(this);
        couponLv.setAdapter(adapter);
        couponBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        couponRefreshLayout.setRefreshListener(this);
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

    /**
     * 获取优惠券数据
     */
    public void loadCoupons(){

        // When offline, the method shows a toast and returns before sending any request, so
        // handler gets no message for this refresh.
        if(!AppUtils.isNetworkAvailable(this)){
            Toast.makeText(this,"网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "coupon");
        params.put("uid",uid);

        // The reply arrives at handler as a Message: handleMessage reads what 1 with the body
        // string in obj as success, and what 0 as failure.
        HttpHelper.postWithContextCopy(this, "https://bbs-api.example/interface/app/index.php", params, handler);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the refresh indicator first, for success and failure alike.
            couponRefreshLayout.refreshComplete(); // 刷新完成
            String json ;
            switch (msg.what){
                case 1:
                    // 成功
                    json = (String) msg.obj;
                    Logger2.info("Tag","优惠券："+json);
                    if(TextUtils.isEmpty(json)){
                        couponNoResultLayout.setVisibility(View.VISIBLE);
                        couponLayout.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("status");
                        // Only a status of "0" fills the list. A missing "data" array makes
                        // getJSONArray throw, which ends in the catch below.
                        if("0".equals(status)){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray!=null && jsonArray.length()>0){
                                for(int i =0; i<jsonArray.length();i++){
                                    JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                                    // Items are appended after any URLs already in imageUrls; two
                                    // items returned add two rows.
                                    imageUrls.add(JsonUtils.optString(jsonObjectItem,"src"));
                                }
                                // Hands the adapter the imageUrls reference itself, then redraws
                                // the rows.
                                adapter.setUrls(imageUrls);
                                adapter.notifyDataSetChanged();
                            }else{
                                couponNoResultLayout.setVisibility(View.VISIBLE);
                                couponLayout.setVisibility(View.GONE);
                            }
                        }else {
                            couponNoResultLayout.setVisibility(View.VISIBLE);
                            couponLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        couponNoResultLayout.setVisibility(View.VISIBLE);
                        couponLayout.setVisibility(View.GONE);
                    }

                    break;
                case 0:
                    // 失败
                    Toast.makeText(OnSaleActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // The list is cleared before each reload so that new results replace the old ones instead
        // of being appended. Offline no reload follows, so the coupons shown are kept.
        if(imageUrls != null && imageUrls.size()>0 && AppUtils.isNetworkAvailable(this)){
            imageUrls.clear();
            adapter.notifyDataSetChanged();
        }
        loadCoupons();
    }

    /**
     * Inner, not static, because getView calls the activity's getApplication().
     */
    class CouponAdapter extends BaseAdapter{
        private List<String> urls = null;
        private Context context;

        public CouponAdapter(Context context) {
            this.context = context;
            urls = new ArrayList<>();
        }

        /**
         * A null argument keeps the current list. Otherwise the reference is stored as given, not
         * copied.
         */
        public void setUrls(List<String> urls){
            if(urls!=null){
                this.urls=urls;
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder ;

            // A recycled row brings back its holder from the view tag, so no lookup or layout
            // change is repeated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_on_sale, parent,false);
                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_on_sale);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                // The image height is set once per inflated row; recycled rows keep the height
                // they got at inflation.
                layoutParams.height = ImageLoader.getColumnWidthWithPadding(getApplication(), 20, 2.53f);
                holder.icon.requestLayout();

                convertView.setTag(holder);
            }
            // The image loads on every call, because a recycled row may now show a different
            // position.
            ImageLoader.loadImage(urls.get(position),holder.icon);

            return convertView;
        }
    }

    /**
     * Caches the row's ImageView so getView skips findViewById on reused rows.
     */
    static class ViewHolder {
        ImageView icon;
    }
}
