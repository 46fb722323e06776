/*
 * Displays a grid of recommended image sets for the set whose id arrives in the atlasId extra.
 * onCreate looks up views, creates the empty list and adapter, then posts the id to the recommend
 * endpoint. The main-thread handler parses the JSON reply into ElevenFieldEntity items, appends
 * them to atlasList and passes the list to the adapter. Tapping a cell reports a view to the click
 * endpoint, logs a statistics event, opens AtlasDetailsActivity for that set and closes this
 * screen; grid positions index straight into atlasList.
 */
package com.dramevik.circle.headlines.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.ElevenFieldEntity;
import com.dramevik.circle.headlines.adapter.AtlasRecommendAdapter;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlasRecommendActivity extends Activity {
    private ImageView backButton;
    private GridView gridView;
    private String atlasId;
    private List<ElevenFieldEntity> atlasList;
    private AtlasRecommendAdapter adapter;
    /**
     * Created on the main thread along with the activity, so replies are handled on the UI thread
     * and can update the adapter. Only what == 1 is parsed, with the reply text in obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what){
                case 1:
                    if (!AppUtils.isBlank((String) message.obj)) {
                        String result = (String) message.obj;
                        try {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            // status "1" means success with a data array; status "0" is only
                            // logged, and any other value is ignored.
                            if (status.equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++ ){
                                        JSONObject object1 = array.getJSONObject(i);
                                        ElevenFieldEntity elevenFieldEntity = new ElevenFieldEntity();
                                        // Fields map by position: value1 Id, value2 tid, value3
                                        // Title, value4 ImageUrl, value5 to value8 the praise,
                                        // share, comment and view counts, value9 ShareUrl, value10
                                        // TypeId. getString throws JSONException on a missing key,
                                        // which ends parsing; items added before that stay in
                                        // atlasList, but the adapter is not given the list.
                                        elevenFieldEntity.setValue1(object1.getString("Id"));
                                        elevenFieldEntity.setValue2(object1.getString("tid"));
                                        elevenFieldEntity.setValue3(object1.getString("Title"));
                                        elevenFieldEntity.setValue4(object1.getString("ImageUrl"));
                                        elevenFieldEntity.setValue5(object1.getString("PraiseCount"));
                                        elevenFieldEntity.setValue6(object1.getString("ShareCount"));
                                        elevenFieldEntity.setValue7(object1.getString("CommentCount"));
                                        elevenFieldEntity.setValue8(object1.getString("ViewCount"));
                                        elevenFieldEntity.setValue9(object1.getString("ShareUrl"));
                                        elevenFieldEntity.setValue10(object1.getString("TypeId"));
                                        // The share image falls back to the main image when the
                                        // reply has no ShareImageUrl.
                                        if (object1.has("ShareImageUrl")){
                                            elevenFieldEntity.setValue11(object1.getString("ShareImageUrl"));
                                        }else {
                                            elevenFieldEntity.setValue11(object1.getString("ImageUrl"));
                                        }
                                        atlasList.add(elevenFieldEntity);
                                    }
                                }
                                // Runs even when the array is empty, so the adapter receives the
                                // list on every successful reply.
                                adapter.setItems(atlasList);
                                adapter.notifyDataSetChanged();
                            } else if (status.equals("0")) {
                                Log.i("Tag","数据获取失败！");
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
        setContentView(R.layout.activity_atlas_recommend);
        // findViews must come before initData, which sets the grid's adapter. initData must come
        // before loadAtlas because the reply handler appends to atlasList and uses adapter.
        findViews();
        initData();
        loadAtlas();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The view report is not awaited: its handler only logs the reply, and navigation
                // goes ahead at once.
                RequestParams params = new RequestParams();
                params.put("Id",atlasList.get(position).getValue1());
                HttpHelper.postWithContextCopy(AtlasRecommendActivity.this, ApiUrls.imageClickUrl, params, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Logger2.info("Tag", "图集推荐浏览量：" + msg.obj);
                    }
                });

                // The label has the form 无|无|title|id, built from value3 and value1 of the tapped
                // item.
                StatisticsUtils.onEvent(AtlasRecommendActivity.this, "阅读资讯-图集", "无|无|" + atlasList.get(position).getValue3() + "|" + atlasList.get(position).getValue1(), "无", 2, "无");


                // Passes the tapped set's id (value1) and type id (value10) to the details screen,
                // then finishes this one.
                Intent intent = new Intent(AtlasRecommendActivity.this, AtlasDetailsActivity.class);
                intent.putExtra("atlasId", atlasList.get(position).getValue1());
                intent.putExtra("typeId", atlasList.get(position).getValue10());
                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        atlasId = getIntent().getStringExtra("atlasId");
        atlasList = new ArrayList<>();
        adapter = new AtlasRecommendAdapter(this);
        gridView.setAdapter(adapter);
    }

    private void loadAtlas() {
        // With no network nothing is requested, and the grid stays empty.
        if (AppUtils.isNetworkAvailable(this)){
            RequestParams params = new RequestParams();
            params.put("Id", atlasId);
            Log.i("Tag", "图集推荐Id："+atlasId);
            HttpHelper.postWithContextCopy(this, ApiUrls.imageRecommendUrl, params, handler);
        }
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.atlas_recommend_back_iv);
        gridView = (GridView) findViewById(R.id.atlas_recommend_gridview);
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
