/*
 * Runs a user search screen: pressing the keyboard's search key clears the list, hides the
 * keyboard and, when a network is available, posts the trimmed query with a page number. The
 * response callback parses a JSON "user" array into entities, which either replace the adapter's
 * items (pullType 1, a new search) or are appended to them (pullType 2, load more from the list
 * footer). The shared page field follows the last page requested and is rolled back when a
 * load-more fails. ResultAdapter draws each row's avatar, badges and follow-relation icon. Tapping
 * that icon sends a follow or unfollow request, updating the row before the reply arrives and
 * reverting it when the reply does not report success.
 */
package com.dramevik.circle.truckfriends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.core.ImageLoader;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleHotRecommendEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's load-more callback, so reaching the list's end calls onLoadMore, which
 * requests the next page through loadSearchResults.
 */
public class CircleSearchActivity extends Activity implements LoadMoreListView.OnLoadMoreListener {
    private EditText searchInput;
    private TextView cancelButton;
    private RefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private RelativeLayout noConnectLayout;
    private TextView noConnectText;
    private ImageView noConnectIcon ;
    private ImageView noResultIcon ;
    private TextView noResultText ;
    private ImageView clearButton;
    private ResultAdapter adapter;
    /**
     * Page number sent with each request. A new search resets it to 1, and a load-more raises it
     * before the request. It is lowered again when that load-more gets "-1", a blank body or
     * unparsable JSON, so a retry asks for the same page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_search);
        // Views must be bound before listeners are attached, because initListeners dereferences
        // the fields that initViews fills.
        initViews();
        initListeners();
    }

    public void initViews() {
        searchInput = (EditText) findViewById(R.id.et_user_name);
        clearButton = (ImageView) findViewById(R.id.iv_clear_content);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        noConnectLayout = (RelativeLayout) findViewById(R.id.rl_no_connect);
        noConnectText = (TextView) findViewById(R.id.tv_no_connect);
        noConnectIcon = (ImageView) findViewById(R.id.iv_no_connect);
        noResultIcon = (ImageView) findViewById(R.id.iv_search_no_result);
        noResultText = (TextView) findViewById(R.id.tv_search_no_result);
        refreshLayout = (RefreshLayout) findViewById(R.id.sl_refresh);
        // Pull-to-refresh is switched off; this layout is only used through the refreshComplete
        // calls made after each request.
        refreshLayout.setEnabled(false);
        listView = (LoadMoreListView) findViewById(R.id.lv_list);
        // Registers the activity so the list's load-more callback reaches onLoadMore.
        listView.setLoadListener(this);
        adapter = new ResultAdapter(this);
        listView.setAdapter(adapter);
    }

    public void initListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false for any other
                // action leaves it to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Old results are dropped before the new query, so every search starts from an
                    // empty list and the status area can show while loading.
                    List<CircleHotRecommendEntity> resultList = new ArrayList<CircleHotRecommendEntity>();
                    adapter.replaceItems(resultList);
                    adapter.notifyDataSetChanged();

                    InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard through the decor view's window token, so the
                    // results are not covered while they load.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

                    // Puts the status area back into message mode (icon plus text) and hides the
                    // no-result pair, which an earlier empty search may have left visible.
                    noConnectIcon.setVisibility(View.VISIBLE);
                    noConnectText.setVisibility(View.VISIBLE);
                    noResultIcon.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);

                    // When offline, no request is sent; the status area shows the network-error
                    // text instead of the loading text.
                    if (!AppUtils.isNetworkAvailable(CircleSearchActivity.this)) {
                        refreshLayout.refreshComplete();
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("网络异常，换个姿势再试试吧");
                    } else {
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("正在加载中...");
                        // pullType 1 marks a new search: the footer is reset, page goes back to 1,
                        // and the results replace the list.
                        loadSearchResults(1, ApiUrls.searchUrl);
                    }
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible exactly while the field holds text.
                if (s.length() > 0) clearButton.setVisibility(View.VISIBLE);
                else clearButton.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides the clear
                // button again.
                searchInput.setText("");
            }
        });
    }

    /**
     * pullType 1 resets the footer and page before the request; pullType 2 raises page first. Any
     * other value leaves page unchanged and, on success, neither replaces nor appends rows.
     * Example: after a search has shown page 1, a load-more sends page=2; if it returns "-1", page
     * drops back to 1.
     */
    public void loadSearchResults(final int pullType, String url) {
        if (1 == pullType) {
            listView.resetFooter();
            page = 1;
        } else if(2 == pullType) {
            ++page;
        }

        RequestParams params = new RequestParams();
        // The query is trimmed but not checked, so an empty string is still sent.
        params.put("username", searchInput.getText().toString().trim());
        params.put("type", "ajax");
        params.put("page", page);
        Logger2.debug("devTag", " circle    search   url   :   "+url);
        Logger2.debug("devTag", " circle    search   username   :   "+searchInput.getText().toString().trim());
        Logger2.debug("devTag", " circle    search   type   :   "+"ajax");
        Logger2.debug("devTag", " circle    search   page   :   "+page);

        HttpHelper.postForCallback(this, url, params, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String result) {

                // A body of "-1" is handled as a failed request. Existing rows stay on screen and
                // only the footer is hidden. The error message shows only when the list is empty,
                // with the suffix (0) to tell this case apart from a blank body (1).
                if (result.equals("-1")) {
                    if (2 == pullType) --page;
                    listView.hideFooter();
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                        refreshLayout.refreshComplete();
                    } else {
                        refreshLayout.refreshComplete();
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("请检查网络或稍后重试(0)");
                    }
                } else if (AppUtils.isBlank(result)) {
                    if (2 == pullType) --page;
                    listView.hideFooter();
                    if (adapter.getCount() > 0) {
                        noConnectLayout.setVisibility(View.GONE);
                        refreshLayout.refreshComplete();
                    } else {
                        refreshLayout.refreshComplete();
                        noConnectLayout.setVisibility(View.VISIBLE);
                        noConnectText.setText("请检查网络或稍后重试(1)");
                    }
                } else {
                    try {
                        List<CircleHotRecommendEntity> resultList = new ArrayList<CircleHotRecommendEntity>();
                        JSONObject jsonObject = new JSONObject(result);
                        // Only status "0" is read as a result set. getString and getJSONArray
                        // throw when their key is missing, and that lands in the catch block
                        // below. An empty array just yields an empty resultList.
                        if (jsonObject.getString("status").equals("0")) {
                            JSONArray arrays = jsonObject.getJSONArray("user");
                            if (arrays != null && arrays.length() > 0) {
                                for (int i = 0; i < arrays.length(); i++) {
                                    JSONObject obj = arrays.getJSONObject(i);
                                    CircleHotRecommendEntity entity = new CircleHotRecommendEntity();
                                    // Several keys go to setters whose names differ from the keys
                                    // (for example "userlevel" goes to setCountText). getView
                                    // reads these values back through the entity's own methods, so
                                    // this mapping and those readers must change together.
                                    entity.setUid(JsonUtils.optString(obj, "aid"));
                                    entity.setAvatar(JsonUtils.optString(obj, "avatar"));
                                    entity.setUsername(JsonUtils.optString(obj, "username"));
                                    entity.setConcern2(JsonUtils.optString(obj, "concern"));
                                    entity.setConcernReverse(JsonUtils.optString(obj, "concernReverse"));
                                    entity.setLastip(JsonUtils.optString(obj, "count_ownconcern"));
                                    entity.setCity(JsonUtils.optString(obj, "count_othconcern"));
                                    entity.setCountText(JsonUtils.optString(obj, "userlevel"));
                                    entity.setImageUrls(JsonUtils.optString(obj, "medalid"));
                                    // These two keys are read with JSONObject.optString, which
                                    // yields an empty string for a missing key. An empty
                                    // verifyIconUrl hides the certification icon in getView.
                                    entity.setUid2(obj.optString("uid"));
                                    entity.setCountNumber(JsonUtils.optString(obj, "certification"));
                                    entity.setExtraCount(obj.optString("verifyIconUrl"));
                                    resultList.add(entity);
                                }
                            }
                            // New search: the parsed list becomes the adapter's backing list. Load
                            // more: the parsed rows are added after the existing ones.
                            if (1 == pullType) {
                                adapter.replaceItems(resultList);
                            } else if (2 == pullType) {
                                adapter.appendItems(resultList);
                            }

                            adapter.notifyDataSetChanged();
                            refreshLayout.refreshComplete();

                            // The empty state depends on the total row count: with no rows, the
                            // message pair gives way to the no-result icon and text.
                            if (adapter.getCount() > 0) {
                                noConnectLayout.setVisibility(View.GONE);
                            } else {
                                noConnectLayout.setVisibility(View.VISIBLE);
                                noConnectIcon.setVisibility(View.GONE);
                                noConnectText.setVisibility(View.GONE);
                                noResultIcon.setVisibility(View.VISIBLE);
                                noResultText.setVisibility(View.VISIBLE);
                                noResultText.setText("未找到相关数据");
                            }

                            // The footer depends only on this page's rows. A load-more that
                            // returns nothing calls onLoadFinished(false), even when earlier rows
                            // are still shown.
                            if (resultList.size() > 0) {
                                listView.hideLoadingLayout();
                            } else {
                                listView.onLoadFinished(false);
                            }
                        } else {
                            // A status other than "0" leaves the adapter and page untouched.
                            // resultList is still empty at this point, so the check below always
                            // reaches onLoadFinished(false).
                            if (adapter.getCount() > 0) {
                                noConnectLayout.setVisibility(View.GONE);
                                refreshLayout.refreshComplete();
                            } else {
                                refreshLayout.refreshComplete();
                                noConnectLayout.setVisibility(View.VISIBLE);
                                noConnectIcon.setVisibility(View.GONE);
                                noConnectText.setVisibility(View.GONE);
                                noResultIcon.setVisibility(View.VISIBLE);
                                noResultText.setVisibility(View.VISIBLE);
                                noResultText.setText("未找到相关数据");
                            }

                            if (resultList.size() > 0) {
                                listView.hideLoadingLayout();
                            } else {
                                listView.onLoadFinished(false);
                            }
                        }
                    } catch (JSONException e) {
                        // Also reached when the body is not JSON or lacks "status". It undoes a
                        // load-more's page increment, the same way the failure branches above do.
                        e.printStackTrace();
                        if (2 == pullType) --page;
                        listView.hideFooter();
                        refreshLayout.refreshComplete();
                        if (adapter.getCount() > 0) {
                            noConnectLayout.setVisibility(View.GONE);
                        } else {
                            noConnectLayout.setVisibility(View.VISIBLE);
                            noConnectText.setText(getResources().getString(R.string.network_err));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // When offline, a load-more shows a notice and hides the footer without changing page, so
        // the next attempt asks for the same page.
        if (!NetworkUtils.isNetworkAvailable(CircleSearchActivity.this)) {
            ToastUtils.showNotice(CircleSearchActivity.this, getResources().getString(R.string.network_err));
            listView.hideFooter();
        } else {
            loadSearchResults(2, ApiUrls.searchUrl);
        }
    }

    /**
     * Holds the rows for the search list. Row views are recycled through a ViewHolder, so every
     * branch in getView sets visibility both ways.
     */
    class ResultAdapter extends BaseAdapter {
        private Context context;
        private List<CircleHotRecommendEntity> items;

        public ResultAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * Stores the given list itself, without copying it, so later appends go into that same
         * list. A null argument keeps the current items.
         */
        public void replaceItems(List<CircleHotRecommendEntity> list) {
            if (list != null) {
                this.items = list;
            }
        }

        /**
         * A null or empty list is ignored, so an empty load-more page leaves the rows as they are.
         */
        public void appendItems(List<CircleHotRecommendEntity> list) {
            if (list != null && list.size() != 0) {
                this.items.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id is not stable once the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view already carries its holder in its tag; a new view is inflated and
            // its children are looked up only once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_circle_all_concern_fan_item, parent, false);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_topic_item);
                holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_user_header);
                holder.relationIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_relation);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                // Every row uses the same name colour, so it is set once, when the view is
                // created.
                holder.nameView.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                holder.concernView = (TextView) convertView.findViewById(R.id.tv_concern);
                holder.fansView = (TextView) convertView.findViewById(R.id.tv_fans);
                holder.divider = convertView.findViewById(R.id.line);
                holder.levelIcon = (ImageView) convertView.findViewById(R.id.img_level);
                holder.fuhaoIcon = (ImageView) convertView.findViewById(R.id.img_level_fuhao);
                holder.shoufuIcon = (ImageView) convertView.findViewById(R.id.img_level_shoufu);
                holder.laosijiIcon = (ImageView) convertView.findViewById(R.id.img_level_laosiji);
                holder.laosijiLine = convertView.findViewById(R.id.img_level_user_line_laosiji);
                holder.laosijiUserIcon = (ImageView) convertView.findViewById(R.id.img_level_user_icon_laosiji);
                holder.renzhengIcon = (ImageView) convertView.findViewById(R.id.iv_renzheng);
                convertView.setTag(holder);
            }
            // The avatar is cropped to a circle and falls back to the default avatar on error.
            // Glide is given the application context, so the load is tied to the application
            // lifecycle.
            Glide.with(SampleApplicationLike.app_application)
                    .load(items.get(position).getAvatar())
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .error(R.mipmap.default_avatar)
                    .into(holder.headerImage);

            CircleHotRecommendEntity entity = items.get(position);

            // formatCountText supplies a drawable resource id for the level icon.
            holder.levelIcon.setImageResource(entity.formatCountText());

            //有认证图标地址时显示认证图标
            if (!TextUtils.isEmpty(entity.getExtraCount())) {
                holder.renzhengIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(entity.getExtraCount(), holder.renzhengIcon);
            } else {
                holder.renzhengIcon.setVisibility(View.GONE);
            }

            // Each badge shows only when its format method returns a positive resource id, and is
            // hidden otherwise, so a recycled row never keeps another user's badge.
            if (entity.formatImageListB() > 0) {
                holder.fuhaoIcon.setVisibility(View.VISIBLE);
                holder.fuhaoIcon.setImageResource(entity.formatImageListB());
            } else {
                holder.fuhaoIcon.setVisibility(View.GONE);
            }

            if (entity.formatImageListC() > 0) {
                holder.shoufuIcon.setVisibility(View.VISIBLE);
                holder.shoufuIcon.setImageResource(entity.formatImageListC());
            } else {
                holder.shoufuIcon.setVisibility(View.GONE);
            }

            // This badge shows three views together and loads the same avatar again into a small
            // circular icon, with the default avatar as a placeholder.
            if (entity.formatImageListA() > 0) {
                holder.laosijiIcon.setVisibility(View.VISIBLE);
                holder.laosijiUserIcon.setVisibility(View.VISIBLE);
                holder.laosijiLine.setVisibility(View.VISIBLE);

                Glide.with(SampleApplicationLike.app_application)
                        .load(entity.getAvatar())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .placeholder(R.mipmap.default_avatar)
                        .into(holder.laosijiUserIcon);
            } else {
                holder.laosijiIcon.setVisibility(View.GONE);
                holder.laosijiUserIcon.setVisibility(View.GONE);
                holder.laosijiLine.setVisibility(View.GONE);
            }

            UserLevelUtil.setTruncatedText(holder.nameView, items.get(position).getUsername());
            holder.concernView.setText("关注: " + items.get(position).getConcern());
            holder.fansView.setText("粉丝: " + items.get(position).getConcernReverse());

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // UserLevelUtil.pendingCount is set to 1 before the profile opens for this
                    // row's uid.
                    UserLevelUtil.pendingCount = 1;
                    UserLevelUtil.openUserInfo(context, items.get(position).getUid());
                }
            });

            // The relation icon is hidden on the signed-in user's own row, matched by comparing
            // the stored uid with the row's aid.
            if (UserUtil.getUid(context).equals(items.get(position).getAid())) {
                holder.relationIcon.setVisibility(View.GONE);
            } else {
                holder.relationIcon.setVisibility(View.VISIBLE);
            }

            String concern = items.get(position).getConcern2().trim();
            String concernReverse = items.get(position).getConcernReverse2().trim();

            // Icon choice: when signed out, or when either relation value is blank, the row shows
            // follow. When concern is "no", it shows follow. Otherwise a concernReverse of "yes"
            // shows mutual, and anything else shows followed. Example: concern "yes" with
            // concernReverse "no" gives the followed icon.
            if (AppUtils.isBlank(UserUtil.getUid(context))) {
                holder.relationIcon.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
            } else if (!AppUtils.isBlank(concern) && !AppUtils.isBlank(concernReverse)) {
                if (concern.equals("no")) {
                    holder.relationIcon.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
                } else if (concernReverse.equals("yes")) {
                    holder.relationIcon.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_mutual));
                } else {
                    holder.relationIcon.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_followed));
                }
            } else {
                holder.relationIcon.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
            }

            // The last row hides its divider; every other row shows it, which resets recycled
            // views.
            if (position == items.size() - 1) holder.divider.setVisibility(View.GONE);
            else holder.divider.setVisibility(View.VISIBLE);

            // Final copy of the icon so the click handler can update it directly, without a full
            // list refresh.
            final SimpleDraweeView draweeView = holder.relationIcon;

            // When signed out, a tap opens the login screen with "0". When signed in and already
            // following, it asks to confirm an unfollow. Otherwise it follows at once: concern2
            // becomes "yes" and the icon shows mutual if the other user follows back, or followed
            // if not.
            holder.relationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isBlank(UserUtil.getUid(context))) {
                        LoginActivity.start(context, "0");
                    }else {
                        if ("yes".equals(items.get(position).getConcernReverse2().trim())) {
                            if("yes".equals(items.get(position).getConcern2().trim())){
                                showCancelFollowDialog(position, draweeView);
                            }else{
                                final CircleHotRecommendEntity item = items.get(position);
                                item.setConcern2("yes");
                                draweeView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_mutual));
                                // The follow request goes to logConcernAddUrl with the row's aid
                                // appended. If the reply is not status one, concern2 reverts to
                                // "no" and notifyDataSetChanged redraws the rows, so the icon is
                                // chosen again from the entity.
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl + items.get(position).getAid(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        if (!JsonUtils.isStatusOne(result)) {
                                            item.setConcern2("no");
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } else {
                            // This branch matches the one above, except that a new follow shows
                            // the one-way followed icon, because the other user does not follow
                            // back.
                            if("yes".equals(items.get(position).getConcern2().trim())){
                                showCancelFollowDialog(position, draweeView);
                            }else{
                                final CircleHotRecommendEntity item = items.get(position);
                                item.setConcern2("yes");
                                draweeView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_followed));
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUrl + items.get(position).getAid(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        if (!JsonUtils.isStatusOne(result)) {
                                            item.setConcern2("no");
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView headerImage;
            SimpleDraweeView relationIcon;
            TextView nameView;
            TextView concernView;
            TextView fansView;
            View divider;
            ImageView levelIcon;
            ImageView fuhaoIcon;
            ImageView shoufuIcon;
            ImageView laosijiIcon;
            ImageView laosijiUserIcon;
            ImageView renzhengIcon;
            View laosijiLine;
        }


        /**
         * The dialog is shown before its window content is replaced, because AlertDialog installs
         * its own layout when first shown and would otherwise overwrite the custom one.
         */
        private void showCancelFollowDialog(final int position, final SimpleDraweeView draweeView) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_logout);
            TextView cancle = (TextView) window.findViewById(R.id.tv_cancle);
            TextView message = (TextView) window.findViewById(R.id.tv_message);
            message.setText("确定要取消关注吗？");
            TextView commit = (TextView) window.findViewById(R.id.tv_commit);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming unfollows at once: concern2 becomes "no" and the icon shows
                    // follow before the request to logConcernDeleteUrl returns. A reply that is
                    // not status one sets concern2 back to "yes" and refreshes the list. The
                    // dialog closes without waiting for the reply.
                    final CircleHotRecommendEntity item = items.get(position);
                    item.setConcern2("no");
                    draweeView.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
                    HttpHelper.getForCallback(context, ApiUrls.logConcernDeleteUrl + items.get(position).getAid(), new HttpHelper.StringCallback() {
                        @Override
                        public void onResult(String result) {
                            if (!JsonUtils.isStatusOne(result)) {
                                item.setConcern2("yes");
                                notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.cancel();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to the StatService analytics library; the matching pause is
        // reported in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
