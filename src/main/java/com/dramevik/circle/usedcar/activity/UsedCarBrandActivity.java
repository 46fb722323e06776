/*
 * Shows a panel pinned to the right edge and narrower than the screen, where the user picks a car
 * brand that is handed back to the caller as an activity result. The intent extras flag and
 * brandId decide the layout and the starting selection: with flag "1", a header holding a
 * hot-brand grid and an "unrestricted" row is added above the brand list. loadBrands requests the
 * brands over HTTP, and the handler parses the reply into hotBrandList and brandList, marks the
 * preselected brand, sorts brandList and refreshes the adapters. Each selection path rewrites the
 * per-brand flags, puts brandId and brandName into the result intent and finishes the activity.
 */
package com.dramevik.circle.usedcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.base.BaseActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.usedcar.adapter.HotBrandAdapter;
import com.dramevik.circle.usedcar.adapter.UsedCarBrandAdapter;
import com.dramevik.circle.usedcar.model.UsedCarBrand;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.NoSlidingGridView;
import com.dramevik.circle.view.pinyinView.PinyinComparator;
import com.dramevik.circle.utils.CharacterParser;
import com.dramevik.circle.view.pinyinView.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌界面
 * flag等于1时显示热门品牌和"不限"头部，flag等于2时只显示品牌列表
 */
public class UsedCarBrandActivity extends BaseActivity {

    /*侧滑列表品牌*/
    @Bind(R.id.used_car_brand_close_layout)
    protected LinearLayout brandCloseLayout;
    @Bind(R.id.used_car_brand_lv)
    protected ListView brandLv;
    @Bind(R.id.used_car_brand_tip_tv)
    protected TextView brandTipTv;
    @Bind(R.id.used_car_brand_sidebar)
    protected SideBar brandSideBar;

    private View rootView;
    private View headerView;
    private NoSlidingGridView hotBrandGridView;
    private RelativeLayout allBrandLayout;
    private TextView allBrandTv;
    private ImageView allBrandCheckIv;
    private LoadingDialog loadingDialog;
    private CharacterParser pinyinHelper;
    private PinyinComparator pinyinComparator;
    /**
     * brandList backs the ListView and is sorted after loading, so its indices match list rows,
     * minus one header row when flag is "1"; hotBrandList backs the grid and keeps the server's
     * order.
     */
    private List<UsedCarBrand> hotBrandList, brandList;
    private HotBrandAdapter hotBrandAdapter;
    private UsedCarBrandAdapter brandAdapter;
    /**
     * Starts as the caller's brandId extra and is replaced on each selection; "0" stands for the
     * unrestricted choice in the header.
     */
    private String selectedBrandId;
    /**
     * Read from the intent: "1" adds the header with hot brands and the unrestricted row, and "2"
     * shows only the brand list, so the header view fields stay null unless it is "1".
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*初始化view*/
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_used_car_brand, null);
        /*设置宽高要这么写*/
        setContentView(rootView, new ViewGroup.LayoutParams(AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        /*靠右对齐*/
        window.setGravity(Gravity.RIGHT);
        // The same size is also written into the window attributes and applied through
        // onWindowAttributesChanged, so the window itself is narrowed and not only the content
        // view.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(this, 75.0F);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(lp);
        /*注解*/
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "正在加载...");
        /*初始化数据*/
        initData();
        // The dialog is shown before the request; it is dismissed by the offline branch of
        // loadBrands and by each path the handler takes for message codes 0 and 1.
        loadingDialog.show();
        loadBrands();
        /*点击字母展示品牌*/
        brandSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String ch) {
                /*点击字母展示品牌*/
                int position = brandAdapter.getPositionForSection(ch.charAt(0));
                if (position != -1) {
                    brandLv.setSelection(position);
                }
            }
        });
        // Only flag "1" creates the header views, so the grid and unrestricted-row listeners can
        // be set only in this branch.
        if (flag.equals("1")) {
            hotBrandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped grid index reads hotBrandList, which keeps the server's order.
                    // The brand is then matched in the sorted brandList by id, not by index: the
                    // matching entry gets flag 0 and every other entry gets 1.
                    selectedBrandId = hotBrandList.get(position).getBrandId();
                    for (int j = 0; j < brandList.size(); j++) {
                        if (selectedBrandId.equals(brandList.get(j).getBrandId())) {
                            brandList.get(j).setFlag(0);
                        } else {
                            brandList.get(j).setFlag(1);
                        }
                    }
                    brandAdapter.notifyDataSetChanged();
                    /*改变颜色*/
                    allBrandTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                    /*隐藏全选图标*/
                    allBrandCheckIv.setVisibility(View.INVISIBLE);
                    // Returns the hot brand's id and display name to the caller and closes the
                    // panel.
                    Intent intent = new Intent();
                    intent.putExtra("brandId", selectedBrandId);
                    intent.putExtra("brandName", hotBrandList.get(position).getBrand());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            allBrandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unrestricted choice is sent as id "0" with the name 不限, and every
                    // brand's flag is reset to 1 so no list row stays marked.
                    selectedBrandId = "0";
                    /*改变颜色*/
                    allBrandTv.setTextColor(getResources().getColor(R.color.used_car_color));
                    /*显示全选图标*/
                    allBrandCheckIv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < brandList.size(); i++) {
                        brandList.get(i).setFlag(1);
                    }
                    brandAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("brandId", selectedBrandId);
                    intent.putExtra("brandName", "不限");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        brandLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flag.equals("1")) {
                    /*有headerview*/
                    position -= 1;
                    if (position != -1) {
                        selectedBrandId = brandList.get(position).getBrandId();
                        for (int j = 0; j < brandList.size(); j++) {
                            if (selectedBrandId.equals(brandList.get(j).getBrandId())) {
                                brandList.get(j).setFlag(0);
                            } else {
                                brandList.get(j).setFlag(1);
                            }
                        }
                        brandAdapter.notifyDataSetChanged();
                        /*改变颜色*/
                        allBrandTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                        /*隐藏全选图标*/
                        allBrandCheckIv.setVisibility(View.INVISIBLE);
                        /*intent回调点击的id*/
                        Intent intent = new Intent();
                        intent.putExtra("brandId", selectedBrandId);
                        intent.putExtra("brandName", brandList.get(position).getBrand());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else if (flag.equals("2")) {
                    // With no header, the ListView position is used directly as the brandList
                    // index.
                    selectedBrandId = brandList.get(position).getBrandId();
                    for (int j = 0; j < brandList.size(); j++) {
                        if (selectedBrandId.equals(brandList.get(j).getBrandId())) {
                            brandList.get(j).setFlag(0);
                        } else {
                            brandList.get(j).setFlag(1);
                        }
                    }
                    brandAdapter.notifyDataSetChanged();
                    /*intent回调点击的id*/
                    Intent intent = new Intent();
                    intent.putExtra("brandId", selectedBrandId);
                    intent.putExtra("brandName", brandList.get(position).getBrand());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Closes without calling setResult, so the caller gets RESULT_CANCELED and no brand
        // extras.
        brandCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*获取所有品牌*/
    private void loadBrands() {
        // When offline, the dialog is dismissed and no request is made, so both lists stay empty;
        // otherwise the request is handed the handler, whose messages are processed in
        // handleMessage.
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            return;
        }
        HttpHelper.getForMessage(this, ApiUrls.carBrandsUrl, handler);
    }

    /*初始化数据*/
    private void initData() {
        // Both extras are read without defaults; the header and click logic act only when flag is
        // "1" or "2", and with flag "1" brandId is compared right away.
        flag = getIntent().getStringExtra("flag");
        selectedBrandId = getIntent().getStringExtra("brandId");
        if (flag.equals("1")) {
            /*初始化headerview*/
            initHeaderView();
            // Shows the unrestricted row as selected when the incoming id is "0", and as
            // unselected for any other id.
            if (selectedBrandId.equals("0")) {
                allBrandTv.setTextColor(getResources().getColor(R.color.used_car_color));
                allBrandCheckIv.setVisibility(View.VISIBLE);
            } else {
                allBrandTv.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                allBrandCheckIv.setVisibility(View.INVISIBLE);
            }
            hotBrandList = new ArrayList<>();
            hotBrandAdapter = new HotBrandAdapter(this, hotBrandList);
            hotBrandGridView.setAdapter(hotBrandAdapter);
        }
        pinyinHelper = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        brandSideBar.setTextView(brandTipTv);
        brandList = new ArrayList<>();
        brandAdapter = new UsedCarBrandAdapter(this, brandList);
        brandLv.setAdapter(brandAdapter);
        brandSideBar.setLetterColors("#f85200", "#99f85200");
    }

    /*初始化头部视图*/
    private void initHeaderView() {
        // Inflates the header once and keeps references to its grid, unrestricted row, label and
        // check icon; these fields exist only when flag is "1".
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_used_car_brand_header, null);
        hotBrandGridView = (NoSlidingGridView) headerView.findViewById(R.id.used_car_hot_brand_gv);
        allBrandLayout = (RelativeLayout) headerView.findViewById(R.id.used_car_brand_all_layout);
        allBrandTv = (TextView) headerView.findViewById(R.id.used_car_brand_all_tv);
        allBrandCheckIv = (ImageView) headerView.findViewById(R.id.used_car_brand_all_check_iv);
        /*添加headerView*/
        brandLv.addHeaderView(headerView);
    }

    /*接收异步消息，更新ui*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 only dismisses the dialog, and code 1 carries the response text in obj; any
            // other code leaves the dialog showing.
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    String data = (String) msg.obj;
                    // A blank reply dismisses the dialog and leaves both lists empty.
                    if (AppUtils.isBlank(data)) {
                        loadingDialog.dismiss();
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(data);
                        if (json.getString("status").equals("1")) {
                            /*获取热门品牌*/
                            if (flag.equals("1")) {
                                // getJSONArray throws when the key is missing or is not an array,
                                // so that case goes to the catch block rather than returning null.
                                JSONArray hotArray = json.getJSONArray("hotBrand");
                                if (hotArray != null && hotArray.length() > 0) {
                                    for (int i = 0; i < hotArray.length(); i++) {
                                        UsedCarBrand brand = new UsedCarBrand();
                                        JSONObject object = hotArray.getJSONObject(i);
                                        brand.setBrandId(object.getString("brandId"));
                                        brand.setBrandImageUrl(object.getString("brandImage"));
                                        brand.setBrand(object.getString("brandName"));
                                        // The sort letter is the first letter of the name's
                                        // pinyin, uppercased: a pinyin starting with "b" gives
                                        // "B", and one starting with a digit or another non-letter
                                        // gives "#".
                                        String pinyin = pinyinHelper.getPinyin(object.getString("brandName")).substring(0, 1).toUpperCase();
                                        if (pinyin.matches("[A-Z]")) {
                                            brand.setSortLetter(pinyin.toUpperCase());
                                        } else {
                                            brand.setSortLetter("#");
                                        }
                                        hotBrandList.add(brand);
                                    }
                                }
                            }
                            JSONArray array = json.getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    UsedCarBrand brand = new UsedCarBrand();
                                    JSONObject object = array.getJSONObject(i);
                                    brand.setBrandId(object.getString("brandId"));
                                    brand.setBrandImageUrl(object.getString("brandImage"));
                                    brand.setBrand(object.getString("brandName"));
                                    String pinyin = pinyinHelper.getPinyin(object.getString("brandName")).substring(0, 1).toUpperCase();
                                    if (pinyin.matches("[A-Z]")) {
                                        brand.setSortLetter(pinyin.toUpperCase());
                                    } else {
                                        brand.setSortLetter("#");
                                    }
                                    // With no incoming id, every brand starts unmarked with flag
                                    // 1; otherwise only the brand whose id equals selectedBrandId
                                    // gets flag 0.
                                    if (TextUtils.isEmpty(selectedBrandId)) {
                                        brand.setFlag(1);
                                    } else {
                                        if (selectedBrandId.equals(object.getString("brandId"))) {
                                            brand.setFlag(0);
                                        } else {
                                            brand.setFlag(1);
                                        }
                                    }
                                    brandList.add(brand);
                                }
                            }
                            if (flag.equals("1")) {
                                hotBrandAdapter.notifyDataSetChanged();
                            }
                            // Sorting runs after all items are added and before the refresh, so
                            // list rows, sidebar lookups and click indices all use the sorted
                            // order.
                            Collections.sort(brandList, pinyinComparator);
                            brandAdapter.notifyDataSetChanged();
                            loadingDialog.dismiss();
                        } else {
                            loadingDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // A parse failure still sorts and shows whatever brands were added before
                        // the bad entry, then dismisses the dialog.
                        e.printStackTrace();
                        if (flag.equals("1")) {
                            hotBrandAdapter.notifyDataSetChanged();
                        }
                        Collections.sort(brandList, pinyinComparator);
                        brandAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

}
