/*
 * Shows a panel against the right edge listing headline categories for image sets (flag 1, the
 * default) or for videos (flag 2). onCreate sizes the window, looks up views, sets the title and
 * adapter from the flag, then posts to the matching type endpoint. The handler turns each returned
 * TypeId and TypeName pair into a KeyValueCount whose count is 0 for the category equal to the
 * typeId extra and 1 for the rest. Tapping a row moves the 0 mark to that key, broadcasts the
 * chosen id and name under an action picked by the flag, and closes. The flag therefore chooses
 * the title, the URL and the broadcast action together.
 */
package com.dramevik.circle.headlines.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.KeyValueCount;
import com.dramevik.circle.headlines.adapter.HeadlinesTypeAdapter;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadLinesTypeActivity extends FragmentActivity{
    private View rootView;
    private LinearLayout closeLayout;
    private TextView titleTv;
    private ListView typeListView;
    private HeadlinesTypeAdapter adapter;
    private List<KeyValueCount> types;
    private String typeId;
    private int flag;
    private String typeUrl;
    /**
     * Main-thread handler for the type request; only what == 1 is parsed, with the reply text in
     * obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (!AppUtils.isBlank((String) msg.obj)) {
                        String result = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            if (status.equals("1")){
                                JSONArray array = object.getJSONArray("data");
                                if (array != null && array.length() > 0 ){
                                    for (int i = 0; i < array.length(); i++){
                                        JSONObject object1 = array.getJSONObject(i);
                                        KeyValueCount keyValueCount = new KeyValueCount();
                                        // count serves as a selection mark: 0 for the type
                                        // matching the typeId extra, 1 for every other type. For
                                        // example, typeId "3" with types 1, 3 and 5 gives counts
                                        // 1, 0, 1.
                                        if (typeId.equals(object1.getString("TypeId"))){
                                            keyValueCount.setCount(0);
                                        }else {
                                            keyValueCount.setCount(1);
                                        }
                                        keyValueCount.setKey(object1.getString("TypeId"));
                                        keyValueCount.setValue(object1.getString("TypeName"));
                                        types.add(keyValueCount);
                                    }
                                    // The adapter is updated only when the array has entries; an
                                    // empty array leaves it unchanged.
                                    adapter.setTypes(types);
                                    adapter.notifyDataSetChanged();
                                }
                            }else if (status.equals("0")){
                                Log.i("Tag","获取数据失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_headlines_type, null);
        // The panel is 75 dp narrower than the screen and full height. It is anchored to the right
        // edge through window gravity and the updated window attributes.
        setContentView(rootView, new ViewGroup.LayoutParams(AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(lp);

        // Order matters: findViews sets titleTv and typeListView, initData then uses both and
        // reads the flag, and loadTypes needs that flag to choose the URL.
        findViews();
        initData();
        loadTypes();
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String checkValue = types.get(position).getKey();
                // Compares keys, not positions, so every entry sharing the tapped key gets 0 and
                // all the others get 1.
                for (int i = 0; i < types.size(); i++){
                    if (checkValue.equals(types.get(i).getKey())){
                        types.get(i).setCount(0);
                    }else {
                        types.get(i).setCount(1);
                    }
                }
                adapter.notifyDataSetChanged();
                Log.i("Tag", types.get(position).getKey()+"===="+types.get(position).getValue());

                Intent intent = new Intent();
                // Flag 1 broadcasts atlas_type_action and flag 2 broadcasts video_type_action; any
                // other flag leaves the intent without an action.
                if (flag == 1){
                    intent.setAction("atlas_type_action");
                }else if (flag == 2){
                    intent.setAction("video_type_action");
                }
                // Receivers get the chosen id and display name, and the panel closes right after
                // sending.
                intent.putExtra("typeId", types.get(position).getKey());
                intent.putExtra("typeName", types.get(position).getValue());
                sendBroadcast(intent);

                finish();
            }
        });
    }

    private void initData() {
        typeId = getIntent().getStringExtra("typeId");
        // Defaults to 1 (image sets) when the caller passes no flag.
        flag = getIntent().getIntExtra("flag",1);
        if (flag == 1){
            titleTv.setText("图集分类");
        }else if (flag == 2){
            titleTv.setText("视频分类");
        }
        types = new ArrayList<>();
        adapter = new HeadlinesTypeAdapter(this);
        typeListView.setAdapter(adapter);
    }

    private void loadTypes() {
        // With no network no request is made, and the list stays empty.
        if (AppUtils.isNetworkAvailable(this)){
            if (flag == 1){
                typeUrl = ApiUrls.imageTypeUrl;
            }else if (flag == 2){
                typeUrl = ApiUrls.videoTypeUrl;
            }
            // No request parameters are sent; the endpoint alone decides which type list comes
            // back.
            HttpHelper.postWithContextCopy(this, typeUrl, null, handler);
        }
    }

    private void findViews() {
        closeLayout = (LinearLayout) rootView.findViewById(R.id.headlines_type_close_layout);
        titleTv = (TextView) rootView.findViewById(R.id.headlines_type_tv);
        typeListView = (ListView) rootView.findViewById(R.id.headlines_type_lv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume here and StatService.onPause below are paired so the statistics
        // service can time this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
