/*
 * Shows a server-loaded brand list grouped by pinyin initial, with a letter side bar, and records
 * the chosen brand. initData builds the views and an empty adapter, requests the type 1 list, and
 * sets listeners. The handler parses each row into a ForumInfoEntity: author holds the name, id
 * the brand id, title the logo URL and extra the letter tag. It then sorts the list and refreshes
 * it. A click saves the brand id, labels the main fragment's brand item, clears the truck class
 * and product choices when the brand changes, and closes the drawer.
 */
package com.dramevik.circle.menu.pager;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.base.ListBaseAdapter;
import com.dramevik.circle.base.ViewController;
import com.dramevik.circle.entity.ForumInfoEntity;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.circle.fragment.LowPriceBuyCarMenuFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.SharedPrefsCache;
import com.dramevik.circle.utils.CharacterParser;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.view.pinyinView.BrandPinyinComparator;
import com.dramevik.circle.view.pinyinView.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌
 */
public class BrandPager extends ViewController implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Cache key for the chosen brand id; the truck class and product pagers use their own keys.
     */
    public static final String PAGER_NAME = "BrandPager";
    // 请求品牌列表地址
    private static final String BRAND_URL = ApiUrls.clueListUrl + "?type=1";
    // 品牌列表
    private ListView brandList;
    // 用来显示滑到哪一个品牌的
    private TextView letterView;
    // 右侧索引
    private SideBar sideBar;
    // 品牌列表
    private List<ForumInfoEntity> brands;
    // 品牌Adapter
    private BrandAdapter brandAdapter;
    // 把中文转成拼音的类
    private CharacterParser pinyinHelper;
    // 根据拼音来排列listview里面的数据类
    private BrandPinyinComparator pinyinComparator;
    //选中的品牌id
    private String selectedBrandId;

    public BrandPager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.pager_brand_list, null);
        Logger2.info(PAGER_NAME, "~~~~~~~~~BrandPager~~~~~~~~~~~");
        return view;
    }

    /**
     * Views are found on the activity, so the pager layout must be attached first. Each call
     * replaces brands and the adapter with new empty ones.
     */
    private void initViews() {
        //上次选中的品牌id
        selectedBrandId = SharedPrefsCache.getCache(activity,PAGER_NAME);

        brandList = (ListView) activity.findViewById(R.id.lv_menu_brand);
        letterView = (TextView) activity.findViewById(R.id.tv_menu_brand);
        sideBar = (SideBar) activity.findViewById(R.id.sb_menu_brand);
        sideBar.setColors("#f85200","#99f85200");// 字母设置颜色
        // 实例化汉语转拼音类
        pinyinHelper = CharacterParser.getInstance();
        // 实例化改变的类
        pinyinComparator = new BrandPinyinComparator();

        sideBar.setTextView(letterView);

        // 初始化品牌列表
        brands = new ArrayList<>();
        brandAdapter = new BrandAdapter(brands);
        brandList.setAdapter(brandAdapter);
    }

    /**
     * The message keeps the default what of 0, which handler ignores. A "-1" or blank reply sends
     * nothing. Each parsed reply appends to brands, so calling this twice without initViews adds
     * the rows again.
     */
    public void loadBrands() {
        HttpHelper.getWithCallbackContext(activity, BRAND_URL, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("-1") && !AppUtils.isBlank(response)) {
                    Message msg = Message.obtain();
                    msg.obj = new String(response);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 品牌列表Adapter
     */
    public class BrandAdapter extends ListBaseAdapter<ForumInfoEntity> implements SectionIndexer {

        public BrandAdapter(List<ForumInfoEntity> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BrandViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_menu_brand, null);
                holder = new BrandViewHolder();

                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_letter);
                holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_brand);
                holder.logoView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_brand);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_brand);

                convertView.setTag(holder);
            } else {
                holder = (BrandViewHolder) convertView.getTag();
            }
            // 获得当前品牌的所属字母
            int section = getSectionForPosition(position);
            // 根据所属字母找到该字母第一个品牌的位置
            // 如果当前位置就是该字母的第一个品牌，显示字母标题
            if (position == getPositionForSection(section)) {
                // For sorted tags A, A, B, headers show on rows 0 and 2. Unlike the area list, row
                // 0 does show its header.
                holder.layout.setVisibility(View.VISIBLE);
                // 设置所属字母字符
                holder.letterView.setText(getItem(position).getExtra());
            } else {
                holder.layout.setVisibility(View.GONE);
            }

            //判断被选中的品牌id
            if (selectedBrandId.equals(getItem(position).getId())){
                // The selected row gets an orange name and a checked box. Other rows are reset to
                // black and unchecked because recycled views keep their previous state.
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.bottom_orange));
                holder.checkBox.setChecked(true);
            } else {
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
                holder.checkBox.setChecked(false);
            }

            // 设置品牌名
            holder.nameView.setText(getItem(position).getAuthor());

            // 品牌logo显示
            holder.logoView.setImageURI(Uri.parse(getItem(position).getTitle()));
            return convertView;
        }

        @Override
        public Object[] getSections() {
            // No section array is supplied. Section numbers are plain char codes, which the two
            // methods below produce and accept.
            return null;
        }

        // 根据拼音首字母 的位置
        @Override
        public int getPositionForSection(int letter) {
            // Returns the first index whose upper-cased tag starts with letter, or -1 when none
            // matches.
            for (int i = 0; i < getCount(); i++) {
                // 拿到所有的品牌进行对比
                if (getItem(i).getExtra().toUpperCase().charAt(0) == letter) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the char code of the tag's first character. For example, tag "B" gives 66,
            // which getPositionForSection accepts back.
            return getItem(position).getExtra().charAt(0);
        }

        private class BrandViewHolder {
            LinearLayout layout;
            TextView letterView;
            TextView nameView;
            SimpleDraweeView logoView;
            CheckBox checkBox;
        }
    }

    private void setListeners() {
        sideBar.setOnTouchingLetterChangedListener(this);
        brandList.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Views and the adapter must exist before the request goes out and before listeners are
        // set, because handler and the listeners use brands, brandAdapter and sideBar.
        initViews();
        loadBrands();
        setListeners();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 手指接触到了右侧索引，要算出列表中相应的位置，使ListView显示那个位置
        int position = brandAdapter.getPositionForSection(s.charAt(0));
        // -1 means no brand has that letter, so the list stays where it is.
        if (position != -1) {
            // 让列表中显示指定位置的品牌
            brandList.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fragments tagged "main" and "menu" must be attached when a brand is clicked.
        LowPriceBuyCarMainFragment mainFragment = (LowPriceBuyCarMainFragment) activity.getFragmentManager().findFragmentByTag("main");
        mainFragment.getBrandItem().setMainText(brands.get(position).getAuthor());
        //判断当前选中的品牌不是点击的品牌，重置车型和车系
        if (!this.selectedBrandId.equals(brands.get(position).getId())){
            // The old id is compared before selectedBrandId is overwritten below. On a change, the
            // truck class and product labels go back to their default strings and their cached
            // choices are emptied.
            mainFragment.getTruckClassItem().setMainText(activity.getResources().getString(R.string.main_truckclass));
            mainFragment.getProductItem().setMainText(activity.getResources().getString(R.string.main_product));
            SharedPrefsCache.putCache(activity,"TruckClassPager", "");
            SharedPrefsCache.putCache(activity,"ProductPager", "");
        }
        // The saved id is read back by initViews next time. The redraw below moves the highlight
        // to this row.
        SharedPrefsCache.putCache(activity,PAGER_NAME, brands.get(position).getId());
        selectedBrandId = brands.get(position).getId();
        brandAdapter.notifyDataSetChanged();
        ((LowPriceBuyCarMenuFragment) activity.getFragmentManager().findFragmentByTag("menu")).closeDrawer();
    }

    // 解析品牌列表数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message is treated as brand JSON, whatever its what value.
            String arg1 = (String) msg.obj;
            try {
                JSONObject obj = new JSONObject(arg1);
                String status = obj.getString("status");// 取得返回状态码
                // Other statuses skip parsing but still reach the sort and refresh below.
                if (status.equals("1")) {// 请求成功
                    // 获取品牌data
                    JSONArray array = obj.getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        // 逐条处理品牌数据
                        for (int i = 0; i < array.length(); i++) {
                            // 创建新品牌条目
                            ForumInfoEntity entity = new ForumInfoEntity();
                            JSONObject object = array.getJSONObject(i);
                            String brandName = object.getString("brandName");
                            entity.setAuthor(brandName);
                            entity.setId(object.getString("brandId"));
                            entity.setTitle(object.getString("brandImage"));
                            // 处理品牌拼音，把取到的品牌名首字母转成拼音
                            String pinyin = pinyinHelper.getPinyin(brandName);
                            String tag = pinyin.substring(0, 1).toUpperCase();
                            // The tag is the upper-cased first letter of the brand name's pinyin;
                            // anything outside A to Z becomes "#".
                            if (tag.matches("[A-Z]")) {// 正则匹配
                                entity.setExtra(tag.toUpperCase());
                            } else {
                                entity.setExtra("#");
                            }
                            brands.add(entity);
                        }
                    }
                }
                // 填充完所有对象之后对品牌进行排序
                Collections.sort(brands, pinyinComparator);
                // Refreshing after the sort makes the headers and side-bar jumps use the sorted
                // positions.
                brandAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
