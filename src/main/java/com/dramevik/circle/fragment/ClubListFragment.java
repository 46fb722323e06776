/*
 * Shows a list of clubs grouped by the first letter of each name's pinyin, with an alphabet side
 * bar for jumping to a letter and a pinned group header that is pushed up when the next group's
 * first row reaches it. onCreateView calls initViews, then compares the current time with a
 * timestamp stored in SharedPreferences to choose between requesting the club list through
 * loadClubs and parsing the copy kept in AppCache. Either way the JSON goes through
 * ForumJsonParser.parseTags, each ClubEntity becomes a GroupMemberBean in buildSortedItems, the
 * beans are sorted with IndexKeyComparator, and a SectionedMemberAdapter is bound together with
 * scroll and side-bar listeners. Those listeners and the section lookup methods share sortedItems,
 * adapter and lastFirstVisible.
 */
package com.dramevik.circle.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.ClubEntity;
import com.dramevik.circle.entity.GroupMemberBean;
import com.dramevik.circle.forum.adapter.SectionedMemberAdapter;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppCache;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.CharacterParser;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.IndexKeyComparator;
import com.dramevik.circle.view.pinyinView.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 俱乐部列表Fragment
 */
@SuppressLint("ValidFragment")
public class ClubListFragment extends Fragment {

    /**
     * Converts club names to pinyin, both for choosing each row's sort letter and for the prefix
     * match in filterItems.
     */
    private CharacterParser characterParser;
    /**
     * Sorted beans that back the list; getSectionForPosition and getPositionForSection index
     * straight into this list, so its order must match the rows the list shows.
     */
    private List<GroupMemberBean> sortedItems;

    private SideBar sideBar;
    private TextView dialogText;
    /**
     * Orders GroupMemberBean rows; it is applied after buildSortedItems and again in filterItems.
     */
    private IndexKeyComparator pinyinComparator;

    private SectionedMemberAdapter adapter;

    private LinearLayout titleLayout;// 指定标题布局，供指定分类来切换使用
    private TextView catalogText;// 指定左上角的标签显示内容，供指定分类来切换使用

    /**
     * Starts at -1 so that the first onScroll call always differs from it and sets the pinned
     * header text.
     */
    private int lastFirstVisible = -1;// ListView 当前第一个可见的item条目

    private ListView listView;
    /**
     * Parsed club entities from the latest cache read or server response, replaced wholesale on
     * each parse.
     */
    private List<ClubEntity> items;
    /**
     * Holds the raw server response under the key "julebushuju", which the offline and same-day
     * paths read back.
     */
    private AppCache cache;

    /**
     * Stores the time of the last update, in milliseconds, under the key "gengxinshijian".
     */
    SharedPreferences prefs;

    /**
     * Read once in initViews; it defaults to 0 when nothing is stored, so the first launch always
     * counts as older than a day.
     */
    private long lastUpdateTime;

    /**
     * Visible from initViews until a list is bound or the load path gives up.
     */
    private RelativeLayout progressLayout;// 进度条对话

    private TextView noFriendsText; // 无匹配结果时显示

    /**
     * Kept GONE until an adapter is bound, so an empty list is never shown during loading.
     */
    private FrameLayout contentLayout; // 显示内容


    /**
     * Must run before anything else in the fragment, since every later step reads the fields it
     * fills; it leaves the screen in the loading state, with the progress view shown and the
     * content hidden.
     */
    private void initViews(View view) {

        cache = AppCache.getInstance(getActivity());
        prefs = getActivity().getSharedPreferences("Note.sample.roiding.com", getActivity().MODE_PRIVATE);
        // A missing entry reads as 0, which makes the elapsed-time check in onCreateView pass.
        lastUpdateTime = prefs.getLong("gengxinshijian", 0);

        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        catalogText = (TextView) view
                .findViewById(R.id.title_layout_catalog);
        noFriendsText = (TextView) view
                .findViewById(R.id.title_layout_no_friends);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new IndexKeyComparator();

        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialogText = (TextView) view.findViewById(R.id.dialog);
        // The side bar shows the letter being touched in this text view.
        sideBar.setTextView(dialogText);

        //设置索引栏颜色
        sideBar.setColors(
                "#1571E5",
                "#991571E5"
        );

        listView = (ListView) view.findViewById(R.id.country_lvcountry);

        //进度条对话框
        progressLayout = (RelativeLayout) view.findViewById(R.id.chakanjindu);
        // Loading state: progress shown here and content hidden just below, until data is bound.
        progressLayout.setVisibility(View.VISIBLE);

        contentLayout =  (FrameLayout) view.findViewById(R.id.julebuluntan);
        contentLayout.setVisibility(View.GONE);

    }

    /**
     * Builds one bean per entity in the same order as the input and does no sorting itself, so
     * callers sort afterwards. The sort letter is the first pinyin character, upper-cased, when it
     * is A to Z, and "#" otherwise; for example a name whose pinyin begins with "b" gets "B", and
     * one that begins with a digit gets "#".
     */
    private List<GroupMemberBean> buildSortedItems(List<ClubEntity> items) {
        List<GroupMemberBean> sortedItems = new ArrayList<GroupMemberBean>();
        for (int i = 0; i < items.size(); i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(items.get(i).getName());
            sortModel.setSortId(items.get(i).getTagId());//保存id
            sortModel.setSortImageUrl(items.get(i).getImgUrl());//保存图像路径
            //汉字转换成拼音
            String pinyin = characterParser.toPinyin(items.get(i).getName());
            // Only the first character of the pinyin decides the group, so names sharing a first
            // letter fall into one section.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Every non-letter start shares the single "#" group.
                sortModel.setSortLetters("#");
            }
            sortedItems.add(sortModel);
        }
        // Redraws the side bar after the data changes.
        sideBar.invalidate();
        return sortedItems;
    }

    /**
     * 根据关键字过滤数据并更新ListView
     */
    private void filterItems(String filterStr) {
        // Keeps rows whose name contains filterStr or whose pinyin starts with it; both checks are
        // case-sensitive as written. For example, the filter "zh" keeps names whose pinyin begins
        // with "zh" even when the Chinese name itself does not contain "zh".
        List<GroupMemberBean> filterList = new ArrayList<GroupMemberBean>();

        if (TextUtils.isEmpty(filterStr)) {
            // With an empty filter this is sortedItems itself, so the sort below reorders
            // sortedItems in place rather than a copy.
            filterList = sortedItems;
            noFriendsText.setVisibility(View.GONE);
        } else {
            filterList.clear();
            for (GroupMemberBean sortModel : sortedItems) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.toPinyin(name).startsWith(filterStr.toString())) {
                    filterList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterList, pinyinComparator);
        // Needs adapter to have been created by one of the load paths first.
        adapter.updateItems(filterList);

        // An empty result shows the no-match text; it is hidden again only by a call with an empty
        // filter.
        if (filterList.size() == 0) {
            noFriendsText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * No section objects are offered; this returns null.
     */
    public Object[] getSections() {

        return null;
    }


    /**
     * Returns the character code of the row's sort letter as an int, for example 'B' gives 66 and
     * '#' gives 35. A position outside sortedItems throws IndexOutOfBoundsException.
     */
    public int getSectionForPosition(int position) {
        return sortedItems.get(position).getSortLetters().charAt(0);
    }


    /**
     * Linear scan for the first row whose upper-cased sort letter has this character code, which
     * is the header row of that section. It returns -1 when no row matches, and an argument of -1
     * never matches because character codes are never negative.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < sortedItems.size(); i++) {
            String sortStr = sortedItems.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Only delegates to the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Chooses the data source: if more than a day has passed, it fetches when the network is up
     * and otherwise falls back to the cache; within a day it uses the cache. Whenever the cache is
     * empty or fails to parse, the request is made anyway.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentjulebu, container, false);


        initViews(view);

        // Wall-clock time in milliseconds, compared with the stored lastUpdateTime.
        long currentTime = System.currentTimeMillis();

        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; with a stored 0 the difference is the
        // whole epoch time, so this branch runs.
        if (currentTime - lastUpdateTime > 1000 * 60 * 60 * 24){
            // The new time is committed before any request is made, so the next start within a day
            // takes the cache branch whether or not this load succeeds.
            SharedPreferences.Editor editor = prefs.edit();
            // 更新时间
            editor.putLong("gengxinshijian", currentTime);
            editor.commit();

            // With the network up, the server is asked even when a cached copy exists.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                String url = "https://bbs-api.forum.example/interface/app/index.php";
                loadClubs(url);
            } else {
                // Offline, the progress view is hidden before the cache is tried.
                progressLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(cache.get("julebushuju")) || cache.get("julebushuju") == null) {
                    String url = "https://bbs-api.forum.example/interface/app/index.php";
                    loadClubs(url);
                } else {
                    items = new ArrayList<>();
                    // Overwrites the empty list made above with the parse result, which can be
                    // null.
                    items = ForumJsonParser.parseTags(cache.get("julebushuju"));
                    // A null parse result falls back to a network request.
                    if (items == null){
                        String url = "https://bbs-api.forum.example/interface/app/index.php";
                        loadClubs(url);
                    }else{
                        // Builds, sorts and binds in that order; the listeners below rely on
                        // sortedItems and adapter already being set.
                        sortedItems = buildSortedItems(items);
                        Collections.sort(sortedItems, pinyinComparator);
                        adapter = new SectionedMemberAdapter(getActivity(), sortedItems);
                        listView.setAdapter(adapter);


                        progressLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        // Keeps a header pinned at the top showing the letter of the first visible
                        // row's section. When the row right after the first visible one starts a
                        // new section, the header is pushed up as that row approaches.
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            // firstVisibleItem + 1 is looked up in sortedItems only when an item
                            // follows the first visible one.
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {
                                // Skips positions that sortedItems does not cover, so the lookups
                                // below never read past its end.
                                if (firstVisibleItem >= sortedItems.size()) {
                                    return;
                                }
                                //当前屏幕显示的第一个item index
                                // 获取当前 第一个可见的pos
                                int sec = getSectionForPosition(firstVisibleItem);
                                //获取当前 第一个可见的pos+1
                                int nextSec = firstVisibleItem + 1 < sortedItems.size()
                                        ? getSectionForPosition(firstVisibleItem + 1) : -1;
                                //下一个标题view的位置
                                int nextPosition = getPositionForSection(nextSec);
                                //当前第一个可见的pos
                                if (firstVisibleItem != lastFirstVisible) {
                                    // Whenever the first visible row changes, the header is put
                                    // back at margin 0 and relabelled with the sort letter of the
                                    // first row in that row's section.
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                    catalogText.setText(sortedItems.get(
                                            getPositionForSection(sec)).getSortLetters());

                                }
                                //当前第一个可以pos+1 为子分类的第一个，将上移 当前标题view
                                if (nextPosition == firstVisibleItem + 1) {

                                    // Child 0 is the topmost visible row, and its bottom edge is
                                    // measured from the list's top.
                                    View childView = view.getChildAt(0);
                                    if (childView != null) {
                                        //当前组标题高度
                                        int titleHeight = titleLayout.getHeight();
                                        //当前可以view显示到的Y坐标
                                        int bottom = childView.getBottom();
                                        //标题组的 LayoutParams
                                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                                                .getLayoutParams();
                                        // When that row's bottom is above the header's height, the
                                        // header moves up by the overlap. For example, with a 40
                                        // px header and a bottom at 25 the margin becomes -15, so
                                        // the header's lower edge lines up with the row's lower
                                        // edge.
                                        if (bottom < titleHeight) {
                                            //坐标 距离顶部的高度
                                            float pushedDistance = bottom - titleHeight;
                                            //上移组标题view
                                            layoutParams.topMargin = (int) pushedDistance;
                                            titleLayout.setLayoutParams(layoutParams);
                                        } else {
                                            // Resets the margin only when it is not already 0,
                                            // which avoids a layout pass on every scroll event.
                                            if (layoutParams.topMargin != 0) {
                                                //设置偏移量为0
                                                layoutParams.topMargin = 0;
                                                titleLayout.setLayoutParams(layoutParams);
                                            }
                                        }
                                    }
                                }
                                //记录当前第一个可见pos
                                lastFirstVisible = firstVisibleItem;
                            }
                        });


                        // Jumps to the first row of the touched letter's section; -1 means no row
                        // has that letter, and the list stays where it is.
                        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                            @Override
                            public void onTouchingLetterChanged(String s) {
                                //该字母首次出现的位置
                                int position = adapter.getPositionForSection(s.charAt(0));
                                if (position != -1) {
                                    listView.setSelection(position);
                                }
                            }
                        });
                    }

                }
            }

        }else {
            // Within a day of the last update the cache is used, and a request is made only when
            // the cache is empty or does not parse.
            if (TextUtils.isEmpty(cache.get("julebushuju")) || cache.get("julebushuju") == null) {
                String url = "https://bbs-api.forum.example/interface/app/index.php";
                loadClubs(url);
            } else {
                ForumJsonParser jsonParser = new ForumJsonParser();
                // parseTags is called statically, so the parser instance above takes no part in
                // the result.
                items = ForumJsonParser.parseTags(cache.get("julebushuju"));
                if (items == null) {
                    String url = "https://bbs-api.forum.example/interface/app/index.php";
                    loadClubs(url);
                } else {
                    // Same build, sort and bind sequence as the stale-offline path; the listeners
                    // below read these fields.
                    sortedItems = buildSortedItems(items);
                    Collections.sort(sortedItems, pinyinComparator);
                    adapter = new SectionedMemberAdapter(this.getActivity(), sortedItems);
                    listView.setAdapter(adapter);


                    progressLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    // Same pinned-header behaviour as the other scroll listeners: relabel when the
                    // first visible row changes, and push the header up when the next row starts a
                    // new section.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                            // Stops before indexing past the end of sortedItems.
                            if (firstVisibleItem >= sortedItems.size()) {
                                return;
                            }
                            //当前屏幕显示的第一个item index
                            // 获取当前 第一个可见的pos
                            int sec = getSectionForPosition(firstVisibleItem);
                            //获取当前 第一个可见的pos+1
                            int nextSec = firstVisibleItem + 1 < sortedItems.size()
                                    ? getSectionForPosition(firstVisibleItem + 1) : -1;
                            //下一个标题view的位置
                            int nextPosition = getPositionForSection(nextSec);
                            //当前第一个可见的pos
                            if (firstVisibleItem != lastFirstVisible) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                                catalogText.setText(sortedItems.get(
                                        getPositionForSection(sec)).getSortLetters());

                            }
                            //当前第一个可以pos+1 为子分类的第一个，将上移 当前标题view
                            if (nextPosition == firstVisibleItem + 1) {

                                // The top visible row's bottom edge is compared with the header
                                // height to work out the push.
                                View childView = view.getChildAt(0);
                                if (childView != null) {
                                    //当前组标题高度
                                    int titleHeight = titleLayout.getHeight();
                                    //当前可以view显示到的Y坐标
                                    int bottom = childView.getBottom();
                                    //标题组的 LayoutParams
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                                            .getLayoutParams();
                                    // A negative margin equal to bottom minus titleHeight slides
                                    // the header up by exactly the overlap.
                                    if (bottom < titleHeight) {
                                        //坐标 距离顶部的高度
                                        float pushedDistance = bottom - titleHeight;
                                        //上移组标题view
                                        layoutParams.topMargin = (int) pushedDistance;
                                        titleLayout.setLayoutParams(layoutParams);
                                    } else {
                                        if (layoutParams.topMargin != 0) {
                                            //设置偏移量为0
                                            layoutParams.topMargin = 0;
                                            titleLayout.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                            //记录当前第一个可见pos
                            lastFirstVisible = firstVisibleItem;
                        }
                    });


                    // Looks up the touched letter through the adapter, not through this fragment's
                    // getPositionForSection.
                    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                        @Override
                        public void onTouchingLetterChanged(String s) {
                            //该字母首次出现的位置
                            int position = adapter.getPositionForSection(s.charAt(0));
                            if (position != -1) {
                                listView.setSelection(position);
                            }
                        }
                    });
                }
            }
        }

        return view;
    }


    /**
     * Posts the form parameter action=club to the given URL; the result arrives in onSuccess,
     * which rebuilds the list and rebinds the listeners.
     */
    public void loadClubs(String url) {
        RequestParams params = new RequestParams();
        params.put("action", "club");

        HttpHelper.postWithCallbackLogged(getActivity(), url, params,
                new HttpHelper.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A result of "-1" or a blank result changes nothing, so the progress view
                        // stays up.
                        if (!"-1".equals(result) && !AppUtils.isBlank(result)) {
                            // The raw text is cached before parsing, so later offline or same-day
                            // starts read this exact response.
                            cache.put("julebushuju", result);

                            ForumJsonParser jsonParser = new ForumJsonParser();
                            items = ForumJsonParser.parseTags(result);

                            // A null or empty club list hides both the progress view and the
                            // content, leaving nothing visible in either.
                            if (items == null || items.size() == 0) {
                                progressLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.GONE);
                            } else {
                                // Replaces sortedItems and adapter, and the listeners set below
                                // read the new values.
                                sortedItems = buildSortedItems(items);
                                Collections.sort(sortedItems, pinyinComparator);
                                adapter = new SectionedMemberAdapter(getActivity(), sortedItems);
                                listView.setAdapter(adapter);

                                progressLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);

                                // Pinned-header listener for the network path; it works the same
                                // way as the cache-path ones.
                                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                                    }

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                         int totalItemCount) {
                                        //当前屏幕显示的第一个item index
                                        // 获取当前 第一个可见的pos
                                        int sec = getSectionForPosition(firstVisibleItem);
                                        //获取当前 第一个可见的pos+1
                                        int nextSec = firstVisibleItem + 1 < sortedItems.size()
                                                ? getSectionForPosition(firstVisibleItem + 1) : -1;
                                        //下一个标题view的位置
                                        int nextPosition = getPositionForSection(nextSec);
                                        //当前第一个可见的pos
                                        if (firstVisibleItem != lastFirstVisible) {
                                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                            params.topMargin = 0;
                                            titleLayout.setLayoutParams(params);
                                            catalogText.setText(sortedItems.get(
                                                    getPositionForSection(sec)).getSortLetters());

                                        }
                                        //当前第一个可以pos+1 为子分类的第一个，将上移 当前标题view
                                        if (nextPosition == firstVisibleItem + 1) {

                                            // The top visible row is used to decide how far the
                                            // header must move.
                                            View childView = view.getChildAt(0);
                                            if (childView != null) {
                                                //当前组标题高度
                                                int titleHeight = titleLayout.getHeight();
                                                //当前可以view显示到的Y坐标
                                                int bottom = childView.getBottom();
                                                //标题组的 LayoutParams
                                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                                                        .getLayoutParams();
                                                // For example, with a 40 px header and a row bottom
                                                // of 10 the header's margin becomes -30.
                                                if (bottom < titleHeight) {
                                                    //坐标 距离顶部的高度
                                                    float pushedDistance = bottom - titleHeight;
                                                    //上移组标题view
                                                    layoutParams.topMargin = (int) pushedDistance;
                                                    titleLayout.setLayoutParams(layoutParams);
                                                } else {
                                                    if (layoutParams.topMargin != 0) {
                                                        //设置偏移量为0
                                                        layoutParams.topMargin = 0;
                                                        titleLayout.setLayoutParams(layoutParams);
                                                    }
                                                }
                                            }
                                        }
                                        //记录当前第一个可见pos
                                        lastFirstVisible = firstVisibleItem;
                                    }
                                });


                                // Side-bar jumps use the adapter created in this callback.
                                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                                    @Override
                                    public void onTouchingLetterChanged(String s) {
                                        //该字母首次出现的位置
                                        int position = adapter.getPositionForSection(s.charAt(0));
                                        if (position != -1) {
                                            listView.setSelection(position);
                                        }
                                    }
                                });

                            }
                        }
                    }
                });


    }


}
