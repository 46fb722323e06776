/*
 * Lets the user choose interest labels from a grid and submit them. initData builds the empty
 * adapter and posts the device id and uid to labelListUrl. labelsHandler parses the labels and
 * collects the ones already marked as selected. Grid clicks toggle a label and keep selectedIds
 * and selectedNames in step. The start button is enabled only while at least one label is
 * selected. startExperience posts the joined ids to labelCheckUrl, and submitHandler then records
 * a statistics event, caches the ids and leaves. Leaving depends on entryFlag: 1 opens
 * MainActivity, and any other value posts events 12289 and 12290 through EventDispatcher; both
 * paths then finish.
 */
package com.dramevik.circle.personalcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.ui.BaseFragmentActivity;
import com.common.core.EventDispatcher;
import com.common.core.CacheUtil;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.InterestCustomized;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.personalcenter.adapter.InterestAdapter;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestCustomizedActivity extends BaseFragmentActivity {

    /**
     * Not private, because the generated binder in this package assigns it directly.
     */
    @Bind(R.id.interest_customized_gv)
    protected GridView interestCustomizedGv;
    private InterestAdapter labelAdapter;
    private List<InterestCustomized> labelList;
    /**
     * Kept parallel with selectedNames: the id at index i belongs to the name at index i, so both
     * lists are always added to and removed from together.
     */
    private List<String> selectedIds = new ArrayList<String>();
    private List<String> selectedNames = new ArrayList<String>();
    /**
     * Comma-joined form of selectedIds, for example "3,7" for ids "3" and "7". It is cached and
     * sent as "LableIds".
     */
    private String selectedIdsText = "";
    @Bind(R.id.start_experience_tv)
    protected TextView startExperienceTv;
    /**
     * Read from the "flag" extra and defaults to 1. It chooses where back, skip, back-press and a
     * successful submit lead.
     */
    private int entryFlag = 1;

    public static void start(final Context context, int flag) {
        Intent starter = new Intent(context, InterestCustomizedActivity.class);
        starter.putExtra("flag", flag);
        context.startActivity(starter);
    }

    @Override
    protected void beforeCreate() {
        Logger2.info("Tag", "onBefore()");
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_interest_customized);
        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // setupViews runs first so labelList and the adapter exist before the label request's
        // reply is handled.
        setupViews();
        requestLabels();

        /**
         *选择标签
         */
        interestCustomizedGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String labelId = labelList.get(position).getLableId();
                String labelName = labelList.get(position).getLableName();
                // Flips the clicked label between "0" and "1" once for each label in the list with
                // the same id. With unique ids it flips once, and any other value is left
                // unchanged.
                for (int i = 0; i < labelList.size(); i++) {
                    if (labelId.equals(labelList.get(i).getLableId())) {
                        if ("0".equals(labelList.get(position).getLableChecked())) {
                            labelList.get(position).setLableChecked("1");
                        } else if ("1".equals(labelList.get(position).getLableChecked())) {
                            labelList.get(position).setLableChecked("0");
                        }
                    }
                }
                labelAdapter.notifyDataSetChanged();

                // The new checked state decides whether the id and name are added or removed.
                // Removal goes by index in both lists so they stay aligned.
                if ("1".equals(labelList.get(position).getLableChecked())) {
                    Logger2.info("Tag", "labelId:" + labelId);
                    selectedIds.add(labelId);
                    selectedNames.add(labelName);
                } else if ("0".equals(labelList.get(position).getLableChecked())) {
                    if (selectedIds != null && selectedIds.size() > 0) {
                        for (int j = 0; j < selectedIds.size(); j++) {
                            if (labelId.equals(selectedIds.get(j))) {
                                selectedIds.remove(j);
                                selectedNames.remove(j);
                                Logger2.info("Tag", "删除以保存的数据：" + labelId);
                            }
                        }
                    }
                }

                // Enables the start button only while at least one label is selected, and greys it
                // out otherwise.
                if (selectedIds != null && selectedIds.size() > 0) {
                    startExperienceTv.setBackgroundResource(R.drawable.shape_interest_customized_selected);
                    startExperienceTv.setClickable(true);
                    startExperienceTv.setEnabled(true);
                } else {
                    startExperienceTv.setBackgroundResource(R.drawable.shape_interest_customized_unselected);
                    startExperienceTv.setClickable(false);
                    startExperienceTv.setEnabled(false);
                }
            }
        });
    }

    private void setupViews() {
        entryFlag = getIntent().getIntExtra("flag", 1);

        // Disabled until the label reply or a click selects something.
        startExperienceTv.setClickable(false);
        startExperienceTv.setEnabled(false);

        labelList = new ArrayList<InterestCustomized>();
        labelAdapter = new InterestAdapter(this);
        interestCustomizedGv.setAdapter(labelAdapter);
    }

    /**
     * what 1 carries the response body and what 0 a failed request, which is only logged. The
     * body's "status" must be "0" before "data" is read.
     */
    private Handler labelsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Logger2.info("Tag", "result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject contentObject = new JSONObject(result);
                            String status = contentObject.getString("status");
                            if ("0".equals(status)) {
                                JSONArray dataArray = contentObject.getJSONArray("data");
                                // Each entry needs lableId, lableName, lableImg and lableChecked.
                                // A missing key throws JSONException, which skips the remaining
                                // entries and the adapter update.
                                if (dataArray != null && dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        InterestCustomized interestCustomized = new InterestCustomized();
                                        JSONObject dataObject = dataArray.getJSONObject(i);
                                        interestCustomized.setLableId(dataObject.getString("lableId"));
                                        interestCustomized.setLableName(dataObject.getString("lableName"));
                                        interestCustomized.setLableImg(dataObject.getString("lableImg"));
                                        interestCustomized.setLableChecked(dataObject.getString("lableChecked"));

                                        // Labels the server already marks "1" start out selected,
                                        // so the button can be enabled without any click.
                                        if ("1".equals(dataObject.getString("lableChecked"))) {
                                            selectedIds.add(dataObject.getString("lableId"));
                                            selectedNames.add(dataObject.getString("lableName"));
                                        }

                                        labelList.add(interestCustomized);
                                    }
                                    labelAdapter.setInterests(labelList);
                                    labelAdapter.notifyDataSetChanged();

                                    if (selectedIds != null && selectedIds.size() > 0) {
                                        startExperienceTv.setBackgroundResource(R.drawable.shape_interest_customized_selected);
                                        startExperienceTv.setClickable(true);
                                        startExperienceTv.setEnabled(true);

                                        // Joins the ids and cuts at the last comma: "3" and "7"
                                        // give "3,7," and then "3,7". The result is cached under
                                        // "UserInterestCustomized".
                                        for (int i = 0; i < selectedIds.size(); i++) {
                                            selectedIdsText += selectedIds.get(i) + ",";
                                        }
                                        selectedIdsText = selectedIdsText.substring(0, selectedIdsText.lastIndexOf(",")).trim();
                                        CacheUtil.save(selectedIdsText, "UserInterestCustomized");

                                    } else {
                                        startExperienceTv.setBackgroundResource(R.drawable.shape_interest_customized_unselected);
                                        startExperienceTv.setClickable(false);
                                        startExperienceTv.setEnabled(false);
                                    }
                                }
                            } else {
                                Logger2.info("Tag", "数据状态值不为0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger2.info("Tag", "数据为空");
                    }
                    break;
                case 0:
                    Logger2.info("Tag", "请求失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Without a network, only a toast is shown and the grid stays empty; no request is sent.
     */
    private void requestLabels() {
        if (!AppUtils.isNetworkAvailable(InterestCustomizedActivity.this)) {
            ToastUtils.showAlert(InterestCustomizedActivity.this, "网络异常，您可以到设置中进行设置阅读偏好！");
        } else {
            RequestParams params = new RequestParams();
            params.put("DeviceNum", NetworkUtils.getDeviceId(InterestCustomizedActivity.this));
            params.put("Uid", UserUtil.getUid(InterestCustomizedActivity.this));
            Logger2.info("Tag", params.toString());
            HttpHelper.postWithContext(InterestCustomizedActivity.this, ApiUrls.labelListUrl, params, labelsHandler);
        }
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        // Follows the same exit route as skip, onBackPressed and a successful submit.
        if (entryFlag == 1) {
            Intent jumpIntent = new Intent(InterestCustomizedActivity.this, MainActivity.class);
            startActivity(jumpIntent);
        } else {
            EventDispatcher.notifyListeners(12289, new Object[0]);
            EventDispatcher.notifyListeners(12290, new Object[0]);
        }
        finish();
    }

    /**
     * 开始体验
     *
     * @param v
     */
    public void startExperience(View v) {
        // Without a network, no request is sent and the current selection is kept.
        if (!AppUtils.isNetworkAvailable(InterestCustomizedActivity.this)) {
            ToastUtils.showAlert(InterestCustomizedActivity.this, "网络异常，请稍后重试！");
            return;
        }
        // Rebuilt from scratch on each submit so the ids from an earlier join aren't repeated. The
        // start button is only enabled while selectedIds is non-empty.
        selectedIdsText = "";
        for (int i = 0; i < selectedIds.size(); i++) {
            selectedIdsText += selectedIds.get(i) + ",";
        }
        selectedIdsText = selectedIdsText.substring(0, selectedIdsText.lastIndexOf(",")).trim();
        RequestParams params = new RequestParams();
        params.put("DeviceNum", NetworkUtils.getDeviceId(InterestCustomizedActivity.this));
        params.put("Uid", UserUtil.getUid(InterestCustomizedActivity.this));
        params.put("LableIds", selectedIdsText);

        Logger2.info("Tag", params.toString());
        HttpHelper.postWithContext(InterestCustomizedActivity.this, ApiUrls.labelCheckUrl, params, submitHandler);
    }

    /**
     * 跳过
     *
     * @param v
     */
    public void skip(View v) {
        if (entryFlag == 1) {
            Intent jumpIntent = new Intent(InterestCustomizedActivity.this, MainActivity.class);
            startActivity(jumpIntent);
        } else {
            EventDispatcher.notifyListeners(12289, new Object[0]);
            EventDispatcher.notifyListeners(12290, new Object[0]);
        }
        finish();
    }

    /**
     * On status "0", it joins the selected names with "|", so "A" and "B" give "A|B". It then
     * records that as the statistics event value, caches the submitted ids and leaves. Any other
     * status only logs, and the user stays on the screen.
     */
    private Handler submitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Logger2.info("Tag", "选择标签：" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject contentObject = new JSONObject(result);
                            String status = contentObject.getString("status");
                            if ("0".equals(status)) {
                                String selectedNamesText = "";
                                for (int i = 0; i < selectedNames.size(); i++) {
                                    selectedNamesText += selectedNames.get(i) + "|";
                                }
                                selectedNamesText = selectedNamesText.substring(0, selectedNamesText.lastIndexOf("|")).trim();

                                StatisticsUtils.onEvent(InterestCustomizedActivity.this, "提交阅读偏好", selectedNamesText);
                                // Caches the same joined ids that startExperience sent, replacing
                                // the value saved when the labels loaded.
                                CacheUtil.save(selectedIdsText, "UserInterestCustomized");

                                if (entryFlag == 1) {
                                    Intent jumpIntent = new Intent(InterestCustomizedActivity.this, MainActivity.class);
                                    startActivity(jumpIntent);
                                } else {
                                    EventDispatcher.notifyListeners(12289, new Object[0]);
                                    EventDispatcher.notifyListeners(12290, new Object[0]);
                                }

                                finish();
                            } else {
                                Logger2.info("Tag", "数据状态值不为0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger2.info("Tag", "数据为空");
                    }
                    break;
                case 0:
                    Logger2.info("Tag", "请求失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * super is not called; this leaves through the entryFlag route and then finishes.
     */
    @Override
    public void onBackPressed() {
        if (entryFlag == 1) {
            Intent jumpIntent = new Intent(InterestCustomizedActivity.this, MainActivity.class);
            startActivity(jumpIntent);
        } else {
            EventDispatcher.notifyListeners(12289, new Object[0]);
            EventDispatcher.notifyListeners(12290, new Object[0]);
        }
        finish();
    }

}
