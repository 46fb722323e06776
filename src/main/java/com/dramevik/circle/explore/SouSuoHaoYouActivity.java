/*
 * Runs a screen that searches forum users by username and lists the matches. Typing trims the
 * input and enables the search button and the clear icon only while something remains. Tapping
 * search empties the list and hides the keyboard. It then shows the loading layout and posts the
 * query; the reply is parsed into FriendSearchEntity items and handed to a fresh FriendAdapter.
 * Each row opens that user's info, or the login screen when no uid is stored. Resume and pause are
 * reported to StatService in pairs.
 */
package com.dramevik.circle.explore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.FriendSearchEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view references and wires their listeners. The views are bound in initViews, so every
 * field below is null until onCreate has called it.
 */
public class SouSuoHaoYouActivity extends Activity {
    private EditText searchInput;
    private TextView searchButton;

    /**
     * Last parsed search result. The response callback replaces it, while the adapter keeps its
     * own separate list that addFriends fills.
     */
    private List<FriendSearchEntity> friendList;
    /**
     * A new instance is created on every search tap, so results never pile up across searches.
     */
    private FriendAdapter adapter;
    private ListView resultList;
    private ImageView clearButton;
    private ImageView backButton;
    /**
     * Stays visible from the search tap until the server callback runs, on either branch of the
     * reply.
     */
    private RelativeLayout loadingLayout;
    private LinearLayout noResultLayout;
    /**
     * Fetched once in initViews and used only by hideKeyboard.
     */
    private InputMethodManager inputMethodManager;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because findViewById returns null until the layout is
        // inflated.
        setContentView(R.layout.activity_sousuohaoyou);

        PushAgent.getInstance(this).onAppStart();

        // Must run before the listeners below are attached, since they dereference the fields it
        // sets.
        initViews();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty. For example "  " trims to length 0, which
                // hides the clear icon, greys the button and disables it.
                if (SouSuoHaoYouActivity.this.searchInput.getText().toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setTextColor(Color.parseColor("#1571E5"));
                    searchButton.setEnabled(true);
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchButton.setTextColor(Color.parseColor("#999999"));
                    searchButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs an empty adapter so rows from the previous search vanish at once. The
                // list stays hidden until a non-empty reply arrives.
                friendList.clear();
                adapter = new FriendAdapter(SouSuoHaoYouActivity.this);
                resultList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                resultList.setVisibility(View.GONE);

                hideKeyboard();
                noResultLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // Returns before the reply arrives; the UI stays in the loading state until the
                // callback swaps it for results or the no-result view.
                searchFriends();
            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged above, which hides this icon and disables
                // the search button.
                searchInput.setText("");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds every view, starts with the loading layout hidden, and attaches an empty adapter so
     * the ListView has a valid source before any search.
     */
    public void initViews() {

        backButton = (ImageView) findViewById(R.id.iv_go_back);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_main_title);
        titleView.setText("添加卡友");

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        searchInput = (EditText) findViewById(R.id.tianjiahaoyouyonghuming);

        searchButton = (TextView) findViewById(R.id.sousuoqueding);

        noResultLayout = (LinearLayout) findViewById(R.id.layout_no_result);

        clearButton = (ImageView) findViewById(R.id.qingkongmingzi);

        loadingLayout = (RelativeLayout) findViewById(R.id.chakanjindu);
        loadingLayout.setVisibility(View.GONE);

        resultList = (ListView) findViewById(R.id.xListView);
        friendList = new ArrayList<FriendSearchEntity>();
        adapter = new FriendAdapter(this);
        resultList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Sends nothing when the trimmed input is blank. Otherwise it posts the stored uid and the
     * trimmed username, and the callback updates the views from the reply.
     */
    public void searchFriends() {
        if (!AppUtils.isBlank(searchInput.getText().toString().trim().toString())) {
            RequestParams params = new RequestParams();
            params.put("action", "member");
            params.put("method", "friends");
            params.put("uid", UserUtil.getUid(this));
            params.put("username", searchInput.getText().toString().trim().toString());

            HttpHelper.postWithCallbackLogged(this, "https://bbs-api.forum.example/interface/app/index.php", params, new HttpHelper.StringCallback() {

                @Override
                public void onResponse(String response) {
                    // A "-1" or blank reply hides the loading layout and shows the no-result view.
                    if ("-1".equals(response) || AppUtils.isBlank(response)) {
                        loadingLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);

                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        // A reply that parses to no users falls through to the empty-list branch
                        // below.
                        friendList = ForumJsonParser.parseForumUsers(response);

                        if (friendList.size() == 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                            // The adapter was recreated empty on the tap, so after this call its
                            // rows are exactly this reply's users.
                            adapter.addFriends(friendList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Backs the result list with its own ArrayList, which only grows through addFriends and is
     * never cleared; a new search gets a new adapter instead.
     */
    class FriendAdapter extends BaseAdapter {

        private Context context;

        private List<FriendSearchEntity> friends = null;

        public FriendAdapter(Context context) {
            this.context = context;
            friends = new ArrayList<FriendSearchEntity>();
        }

        /**
         * Appends rather than replaces. A null argument is ignored and the current rows are left
         * as they are.
         */
        public void addFriends(List<FriendSearchEntity> friends) {
            if (friends != null) {
                this.friends.addAll(friends);
            }
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across different result sets.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled row's tag and only looks views up when
            // inflating a new row.
            FriendViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (FriendViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.tianjiahaoyoulistviewitem, parent, false);

                viewHolder = new FriendViewHolder();
                viewHolder.postCountText = (TextView) convertView.findViewById(R.id.tiezishu);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                // The name colour is set once at inflation, so every recycled row keeps it.
                viewHolder.nameText.setTextColor(getResources().getColor(R.color.dh_text2_nor));
                viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.touxiang);
                viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.img_level);
                viewHolder.signIcon = (ImageView) convertView.findViewById(R.id.img_level_fuhao);
                viewHolder.badgeIcon = (ImageView) convertView.findViewById(R.id.img_level_shoufu);
                viewHolder.veteranIcon = (ImageView) convertView.findViewById(R.id.img_level_laosiji);
                viewHolder.veteranLine = convertView.findViewById(R.id.img_level_user_line_laosiji);
                viewHolder.veteranUserIcon = (ImageView) convertView.findViewById(R.id.img_level_user_icon_laosiji);
                viewHolder.verifyIcon = (ImageView) convertView.findViewById(R.id.iv_renzheng);

                convertView.setTag(viewHolder);
            }

            TextView nameText = viewHolder.nameText;
            TextView postCountText = viewHolder.postCountText;
            ImageView avatar = viewHolder.avatar;

            // A username equal to the literal "false" is replaced with fixed placeholder text; any
            // other value goes through UserLevelUtil.setTruncatedText.
            if ("false".equals(this.friends.get(position).getUsername())) {
                nameText.setText("无名卡友");
            } else {
                UserLevelUtil.setTruncatedText(nameText, this.friends.get(position).getUsername());
            }

            FriendSearchEntity friend = this.friends.get(position);

            // The value from getPostCountMetric is used directly as a drawable resource id and is
            // set on every bind.
            viewHolder.levelIcon.setImageResource(friend.getPostCountMetric());

            // This check and the two after it treat any value above zero as a drawable id and hide
            // the icon otherwise. Every branch sets visibility, so a recycled row never keeps the
            // previous user's icon.
            if (friend.getTimeTextValue() > 0) {
                viewHolder.verifyIcon.setVisibility(View.VISIBLE);
                viewHolder.verifyIcon.setImageResource(friend.getTimeTextValue());
            } else {
                viewHolder.verifyIcon.setVisibility(View.GONE);
            }
            if (friend.getTagsMetricB() > 0) {
                viewHolder.signIcon.setVisibility(View.VISIBLE);
                viewHolder.signIcon.setImageResource(friend.getTagsMetricB());
            } else {
                viewHolder.signIcon.setVisibility(View.GONE);
            }

            if (friend.getTagsMetricC() > 0) {
                viewHolder.badgeIcon.setVisibility(View.VISIBLE);
                viewHolder.badgeIcon.setImageResource(friend.getTagsMetricC());
            } else {
                viewHolder.badgeIcon.setVisibility(View.GONE);
            }

            // 老司机标志
            if (friend.getTagsMetricA() > 0) {
                // The three veteran views are shown or hidden together. Only when shown is the
                // user's face loaded through Glide, cropped to a circle, with the default avatar
                // as placeholder.
                viewHolder.veteranIcon.setVisibility(View.VISIBLE);
                viewHolder.veteranUserIcon.setVisibility(View.VISIBLE);
                viewHolder.veteranLine.setVisibility(View.VISIBLE);

                Glide.with(SampleApplicationLike.app_application).load(friend.getFace())
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .placeholder(R.mipmap.default_avatar).into(viewHolder.veteranUserIcon);
            } else {
                viewHolder.veteranIcon.setVisibility(View.GONE);
                viewHolder.veteranUserIcon.setVisibility(View.GONE);
                viewHolder.veteranLine.setVisibility(View.GONE);
            }

            // Prefixes the count with fixed UI text.
            postCountText.setText("帖子数量：" + this.friends.get(position).getPostCount());
            // The main avatar is loaded by the SimpleDraweeView from the same face URL that the
            // veteran icon uses.
            avatar.setImageURI(Uri.parse(this.friends.get(position).getFace()));

            // The listener is re-attached on every bind, so a recycled row captures its current
            // position, not the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A blank stored uid sends the user to login with argument "0". Otherwise it
                    // logs a statistics event carrying the target uid and opens that user's info.
                    if (AppUtils.isBlank(UserUtil.getUid(SouSuoHaoYouActivity.this))) {
                        LoginActivity.start(SouSuoHaoYouActivity.this, "0");
                    } else {

                        StatisticsUtils.onEvent(SouSuoHaoYouActivity.this, "查看用户主页", "查看用户主页",
                                friends.get(position).getUid(), 2, friends.get(position).getUid());

                        UserLevelUtil.openUserInfo(context, friends.get(position).getUid());
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Caches one row's child views so that getView runs findViewById only once per inflated row.
     */
    static class FriendViewHolder {
        SimpleDraweeView avatar;
        TextView nameText;
        ImageView levelIcon;
        ImageView signIcon;
        ImageView badgeIcon;
        ImageView verifyIcon;
        TextView postCountText;
        ImageView veteranIcon;
        View veteranLine;
        ImageView veteranUserIcon;
    }


    /**
     * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or when no
     * view has focus. Otherwise it asks the input method to hide with HIDE_NOT_ALWAYS.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so that each visible span of this screen is
        // reported.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
