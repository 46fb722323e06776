/*
 * Lets the user pick one of five fixed report reasons and submit a report about a post or a forum
 * item. start packs a type code and an item id into extras, and initData reads them and builds the
 * reason list. The same list object is handed to ReasonAdapter, so flags changed by a row tap show
 * after notifyDataSetChanged. Submitting sends the chosen reason's name and the current uid to one
 * of two endpoints, chosen by type "1" or "2". Each success branch shows a toast and closes the
 * screen.
 */
package com.dramevik.circle.truckfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.ReportReasonEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子举报
 */
public class CircleReportActivity extends Activity {
    // 返回
    private TextView backButton;
    // 标题
    private TextView titleView;
    // 举报原因列表
    private ListView reasonList;
    /**
     * Renders the very list held in reasons, so a change to any entity's flag needs only
     * notifyDataSetChanged.
     */
    private ReasonAdapter reasonAdapter;
    // 提交
    private TextView commitButton;

    // 举报原因
    private String selectedReason = "";
    /**
     * Flag 1 marks the selected reason and flag 0 all the others; after any tap at most one entry
     * has flag 1.
     */
    private List<ReportReasonEntity> reasons;
    // 举报的类型:1、动态举报； 2、论坛举报
    private String reportType;
    // 需要举报的话题id
    private String itemAid;

    /**
     * 打开圈子举报页面
     */
    public static void start(Activity context, String type, String item_aid) {
        // Type "1" reports a post and type "2" a forum item. Any other value still opens the
        // screen, but submitting then sends nothing.
        Intent intent = new Intent(context, CircleReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);// 1、动态举报； 2、论坛举报
        bundle.putString("item_aid", item_aid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_report);
        // initViews must come before initData, which writes the title and sets the list's adapter.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 控件初始化
     */
    public void initViews() {
        backButton = (TextView) findViewById(R.id.tv_top_back);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        reasonList = (ListView) findViewById(R.id.lv_report_reason);
        commitButton = (TextView) findViewById(R.id.tv_commit);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        titleView.setText("举报");
        // Expects extras as packed by start; if the activity is launched without extras,
        // getExtras() returns null and these calls throw. The defaults are type "1" and an empty
        // item id.
        reportType = getIntent().getExtras().getString("type", "1");// 默认是动态帖子
        itemAid = getIntent().getExtras().getString("item_aid", "");
        // Every reason starts unselected, so submitting stays blocked until a row is tapped.
        ReportReasonEntity entity1 = new ReportReasonEntity();
        entity1.setFlag(0);
        entity1.setName("垃圾营销");
        ReportReasonEntity entity2 = new ReportReasonEntity();
        entity2.setFlag(0);
        entity2.setName("违规内容");
        ReportReasonEntity entity3 = new ReportReasonEntity();
        entity3.setFlag(0);
        entity3.setName("淫秽色情");
        ReportReasonEntity entity4 = new ReportReasonEntity();
        entity4.setFlag(0);
        entity4.setName("恶意攻击");
        ReportReasonEntity entity5 = new ReportReasonEntity();
        entity5.setFlag(0);
        entity5.setName("其他");

        reasons = new ArrayList<>();
        reasons.add(entity1);
        reasons.add(entity2);
        reasons.add(entity3);
        reasons.add(entity4);
        reasons.add(entity5);

        reasonAdapter = new ReasonAdapter(this);
        // setReasons keeps this reference, so the adapter and the activity share one list.
        reasonAdapter.setReasons(reasons);
        reasonList.setAdapter(reasonAdapter);
        reasonAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化点击事件
     */
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提交举报
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the reason, so an offline user sees network_err
                // even if no reason is chosen.
                if (!NetworkUtils.isNetworkAvailable(CircleReportActivity.this)) {
                    ToastUtils.showToast(CircleReportActivity.this, getString(R.string.network_err));
                    return;
                }
                // selectedReason stays "" until the first row tap.
                if (AppUtils.isBlank(selectedReason)) {
                    ToastUtils.showToast(CircleReportActivity.this, "请选择举报原因");
                    return;
                }
                // The reason's display name itself is sent, not its position.
                RequestParams params = new RequestParams();
                params.put("reason", selectedReason);
                params.put("uid", UserUtil.getUid(CircleReportActivity.this));
                if ("1".equals(reportType)) {// 动态
                    // Post reports send the item id as "aid".
                    params.put("aid", itemAid);
                    HttpHelper.postForCallback(CircleReportActivity.this,ApiUrls.reportUrl, params, new HttpHelper.StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger2.error("devTag", "report result data  : " + result);
                            // A blank response or a response of "1" is ignored: no toast is shown
                            // and the screen stays open.
                            if (AppUtils.isBlank(result) || result.equals("1")) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Feedback is given only when the object has a "success" key;
                                // without one nothing is shown.
                                if (null != jsonObject && jsonObject.has("success")) {
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        ToastUtils.showToast(CircleReportActivity.this, "举报成功");
                                        finish();
                                    } else {
                                        ToastUtils.showToast(CircleReportActivity.this, "举报失败");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if ("2".equals(reportType)) {// 论坛
                    // Forum reports go to a separate endpoint with action "report" and the item id
                    // as "pid".
                    params.put("action", "report");
                    params.put("pid", itemAid);
                    HttpHelper.postForCallback(CircleReportActivity.this, "https://bbs-api.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger2.error("devTag", "report result data  : " + result);
                            if (AppUtils.isBlank(result) || result.equals("1")) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = JsonUtils.optString(jsonObject, "status");
                                // On this endpoint status "0" means success; for any other status,
                                // the server's "data" text is shown as the toast.
                                if ("0".equals(status)) {
                                    ToastUtils.showToast(CircleReportActivity.this, "举报成功");
                                    finish();
                                } else {
                                    ToastUtils.showToast(CircleReportActivity.this, JsonUtils.optString(jsonObject, "data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // 原因选择点击事件
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes reasons directly because the adapter renders the same list
                // in the same order.
                selectedReason = reasons.get(position).getName();
                Logger2.error("devTag", "report reason : " + selectedReason);
                // Flags are reset by comparing names. The five names are distinct, so exactly one
                // row ends up with flag 1.
                for (int i = 0; i < reasons.size(); i++) {
                    if (selectedReason.equals(reasons.get(i).getName())) {
                        reasons.get(i).setFlag(1);
                    } else {
                        reasons.get(i).setFlag(0);
                    }
                }
                reasonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 举报原因的适配器
     */
    class ReasonAdapter extends BaseAdapter {
        private Context context;
        private List<ReportReasonEntity> reasons;
        private LayoutInflater inflater;
        /**
         * One holder field is reused as scratch space for whichever row getView is building.
         */
        ViewHolder holder;

        public ReasonAdapter(Context context) {
            this.context = context;
            this.reasons = new ArrayList<ReportReasonEntity>();
            inflater = LayoutInflater.from(context);
        }

        class ViewHolder {
            private RelativeLayout itemLayout;
            private ImageView chooseIcon;
            private TextView nameText;
        }

        public void setReasons(List<ReportReasonEntity> reasons) {
            // Null or empty input keeps the current list, which starts out empty, so getCount is 0
            // until real reasons are set.
            if (reasons == null || reasons.size() == 0) {
                return;
            }
            this.reasons = reasons;
        }

        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled; the holder stored as the tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_headlines_type, null);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.type_layout);
                holder.nameText = (TextView) convertView.findViewById(R.id.type_name_tv);
                holder.chooseIcon = (ImageView) convertView.findViewById(R.id.type_choose_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(reasons.get(position).getName());
            // Both flag states set the colour and the icon, because a recycled row may still carry
            // another row's style; a flag other than 0 or 1 leaves that style as it was.
            if (reasons.get(position).getFlag() == 1) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                holder.chooseIcon.setVisibility(View.VISIBLE);
            } else if (reasons.get(position).getFlag() == 0) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.dh_text2_nor));
                holder.chooseIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
