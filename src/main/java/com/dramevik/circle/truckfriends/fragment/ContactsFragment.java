/*
 * Finds which of the phone's address-book contacts have accounts on the server and shows them in
 * two lists: accounts the user can follow, and phone numbers the user can invite by SMS. loadData
 * picks one of three states: no uid shows the login prompt, no network shows the no-data panel,
 * and otherwise the overlays are hidden and a pull-to-refresh starts. onRefresh waits 600 ms and
 * calls tryLoadData. That method reads contacts on a new thread, posts name and phone pairs to the
 * server, and fills both adapters from the reply on the main thread. The count fields and smsBody
 * are written by that reply and read later by the headers and the invite click. A receiver
 * registered in initViews and unregistered in onDestroy reruns loadData on the "personal_login"
 * action.
 */
package com.dramevik.circle.truckfriends.fragment;

import com.bumptech.glide.Glide;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.ContactBean;
import com.dramevik.circle.bean.InvitationBean;
import com.dramevik.circle.bean.PhoneBean;
import com.dramevik.circle.fragment.BaseLazyFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.login.RegisterActivity;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.recharge.model.PhoneModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 好友
 */
public class ContactsFragment extends BaseLazyFragment implements RefreshLayout.OnRefreshListener {

    private TextView titleText;

    /**
     * Pull-to-refresh container. This fragment is its listener, and every path in tryLoadData that
     * the code shows calls refreshComplete to stop the spinner.
     */
    private RefreshLayout refreshLayout;

    /**
     * The two lists below each own one adapter. The adapters' counts, not the server reply, decide
     * whether the no-data panel appears after a load.
     */
    private ListView contactListView;
    private ContactAdapter contactAdapter;
    private ListView invitationListView;
    private InvitationAdapter invitationAdapter;


    /**
     * Serves two cases: a missing uid, and no readable contacts. In the second case tryLoadData
     * hides the register row, shows the contacts row and replaces the notice text.
     */
    private LinearLayout noLoginLayout;
    private LinearLayout noDataLayout;

    private ImageView logoutImage;
    private TextView logoutNoticeText;
    private LinearLayout viewContactsLayout;
    private TextView viewContactsText;
    private LinearLayout registerLayout;
    private TextView registerText;
    private TextView loginText;
    private TextView noDataText;

    /**
     * 可用的内容布局
     */
    private LinearLayout canAddLayout;
    /**
     * Header for invitable numbers. It is shown only when addrListCount is non-empty and parses to
     * a value other than zero.
     */
    private LinearLayout canInvitationLayout;


    private TextView bbsUserCountView;
    private TextView addrCountView;
    private TextView thirdCountView;

    private RelativeLayout rootLayout;
    /**
     * Raw strings copied from each successful reply. They are parsed with Integer.parseInt only
     * after an emptiness check.
     */
    private String bbsUserCount;
    private String addrListCount;
    /**
     * Starts empty, so an invite tapped before any successful reply opens the SMS screen with an
     * empty body. Each successful reply overwrites it with the messageModel value.
     */
    private String smsBody = "";

    /**
     * Overlay that holds the login and no-data panels. It is made visible whenever either panel is
     * shown and hidden when both lists have content.
     */
    private FrameLayout stateLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_msg_contact;
    }

    @Override
    protected void initViews() {
        // Registers on the host activity. The matching unregister is in onDestroy, so each call to
        // initViews adds one more registration.
        registerLoginReceiver();
        stateLayout = (FrameLayout) findView(R.id.fl_state);

        logoutImage = (ImageView) findView(R.id.iv_image_logout);
        ActivityHelper.setImageResource(logoutImage, R.mipmap.unmoment_news_tell);
        noLoginLayout = (LinearLayout) findView(R.id.layout_no_login);
        viewContactsLayout = (LinearLayout) findView(R.id.layout_view_contacts);
        registerLayout = (LinearLayout) findView(R.id.layout_register);
        noDataLayout = (LinearLayout) findView(R.id.layout_no_data);
        logoutNoticeText = (TextView) findView(R.id.tv_logout_notice);
        viewContactsText = (TextView) findView(R.id.tv_view_contacts);
        registerText = (TextView) findView(R.id.tv_register);
        loginText = (TextView) findView(R.id.tv_login);
        noDataText = (TextView) findView(R.id.tv_no_data);
        canAddLayout = (LinearLayout) findView(R.id.layout_can_add);
        canInvitationLayout = (LinearLayout) findView(R.id.layout_can_invitation);
        // Both count headers stay hidden until a reply carries a nonzero count.
        canAddLayout.setVisibility(View.GONE);
        canInvitationLayout.setVisibility(View.GONE);
        bbsUserCountView = (TextView) findView(R.id.tv_count1);
        addrCountView = (TextView) findView(R.id.tv_count2);
        thirdCountView = (TextView) findView(R.id.tv_count3);


        refreshLayout = (RefreshLayout) findView(R.id.sl_refresh);
        refreshLayout.setRefreshListener(this);
        contactListView = (ListView) findView(R.id.lv_list1);
        invitationListView = (ListView) findView(R.id.lv_list2);
        // Both adapters start with empty lists, so getCount returns 0 until the first parsed
        // reply. That makes the no-data check after a failed first load show the panel.
        contactAdapter = new ContactAdapter(getHostActivity());
        contactListView.setAdapter(contactAdapter);
        invitationAdapter = new InvitationAdapter(getHostActivity());
        invitationListView.setAdapter(invitationAdapter);

        bindClickListeners();
    }

    @Override
    protected void loadData() {

        // Worked cases: uid "" gives the login panel. A uid with no network gives the no-data
        // panel. A uid with a network hides both panels and starts a refresh.
        if (TextUtils.isEmpty(UserUtil.getUid())) {
            stateLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        } else if (!AppUtils.isNetworkAvailable(getHostActivity())) {
            stateLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
        } else {
            stateLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.GONE);
            // startRefresh is posted to the main thread's queue rather than called directly, so it
            // runs on a later turn of that queue.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The fetch itself happens in tryLoadData, which onRefresh calls after a
                    // delay.
                    refreshLayout.startRefresh();
                }
            });
        }
    }


    private void bindClickListeners() {

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(getHostActivity());
            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(getHostActivity(), "0", new String[]{});
            }
        });

        viewContactsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system app-details settings page for the package named in this string.
                // The Uri must use the "package:" scheme for that settings action to resolve the
                // app.
                Uri uri = Uri.parse("package:" + "com.dramevik.bbs");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);

            }
        });


    }


    /**
     * Entry point for a load. Without a network it only stops the spinner and returns, leaving the
     * current lists and panels as they are. Otherwise it starts a new thread for each call, and
     * all view work is handed back to the main thread.
     */
    public void tryLoadData() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            refreshLayout.refreshComplete();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The contact read runs off the main thread. A null or empty result goes to the
                // final else, which shows the prompt to allow contact access.
                List<PhoneModel> phoneModels = ActivityHelper.getContacts(getHostActivity());
                if (phoneModels != null && phoneModels.size() > 0) {

                    final List<PhoneBean> addressPhones = new ArrayList<>();
                    // Flattens contacts into one PhoneBean per usable number. Example: a contact
                    // "A" with numbers n1 and n2 yields ("A", n1) and ("A", n2). A null number
                    // list, an empty name or an empty number adds nothing for that entry.
                    for (int i = 0; i < phoneModels.size(); i++) {

                        List<String> phone = phoneModels.get(i).getPhone();
                        if (phone != null) {
                            // The single-number branch keeps the same rule as the loop below. A
                            // list of size 0 matches neither branch and is skipped.
                            if (phone.size() == 1) {
                                if (!TextUtils.isEmpty(phoneModels.get(i).getName()) && !TextUtils.isEmpty(phone.get(0))) {
                                    PhoneBean phoneBean = new PhoneBean();
                                    phoneBean.setName(phoneModels.get(i).getName());
                                    phoneBean.setPhone(phone.get(0));
                                    addressPhones.add(phoneBean);
                                }
                            } else if (phone.size() > 1) {

                                for (int j = 0; j < phone.size(); j++) {

                                    if (!TextUtils.isEmpty(phoneModels.get(i).getName()) && !TextUtils.isEmpty(phone.get(j))) {
                                        PhoneBean phoneBean = new PhoneBean();
                                        phoneBean.setName(phoneModels.get(i).getName());
                                        phoneBean.setPhone(phone.get(j));
                                        addressPhones.add(phoneBean);
                                    }
                                }

                            }
                        }
                    }

                    // If every entry was filtered out, the user sees the same contact-access
                    // prompt as when the address book could not be read.
                    if (addressPhones != null && addressPhones.size() > 0) {
                        // Switches to the main thread before building the request, so the callback
                        // below can touch views and adapters directly.
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RequestParams params = new RequestParams();
                                // The whole list is sent as one "addr" value from List.toString.
                                // The wire format therefore depends on how PhoneBean renders
                                // itself in toString.
                                params.put("addr", addressPhones.toString());
                                Logger2.error("ContactTag", " contact : " + params.toString());
                                Logger2.error("ContactTag", " url  : " + ApiUrls.addressListUrl);
                                HttpHelper.postWithCallbackLogged(getHostActivity(), ApiUrls.addressListUrl, params, new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResult(String result) {

                                        // The spinner stops before any checks, so it also stops on
                                        // an empty or failed reply.
                                        refreshLayout.refreshComplete();
                                        Logger2.error("ContactTag", " result  : " + result);
                                        // An empty reply or "-1" counts as failure. The adapters
                                        // keep their previous rows, and the no-data panel appears
                                        // only if both lists were already empty.
                                        if (AppUtils.isEmpty(result) || TextUtils.equals("-1", result)) {
                                            if (contactAdapter.getCount() <= 0 && invitationAdapter.getCount() <= 0) {
                                                stateLayout.setVisibility(View.VISIBLE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                                noLoginLayout.setVisibility(View.GONE);
                                            } else {
                                                stateLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.GONE);
                                                noLoginLayout.setVisibility(View.GONE);
                                            }
                                            return;
                                        }

                                        // Fresh lists are built for each reply and handed to the
                                        // adapters whole, replacing the old rows instead of
                                        // appending to them.
                                        List<ContactBean> contacts = new ArrayList<>();
                                        List<InvitationBean> invitations = new ArrayList<>();
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // When status is false nothing is updated. Control
                                            // falls through to the visibility check below, which
                                            // uses whatever the adapters already hold.
                                            if (jsonObject.getBoolean("status")) {
                                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                                // These three fields are overwritten on each
                                                // successful reply. smsBody is read later, at click
                                                // time, by the invitation rows.
                                                bbsUserCount = JsonUtils.getString(dataObj, "bbsUserCount");
                                                addrListCount = JsonUtils.getString(dataObj, "addrListCount");
                                                smsBody = JsonUtils.getString(dataObj, "messageModel");
                                                // Worked cases: "" hides the header, "0" hides it,
                                                // and "3" shows it with the text "3".
                                                if (TextUtils.isEmpty(bbsUserCount)) {
                                                    canAddLayout.setVisibility(View.GONE);
                                                } else {
                                                    if (Integer.parseInt(bbsUserCount) == 0) {
                                                        canAddLayout.setVisibility(View.GONE);
                                                    } else {
                                                        canAddLayout.setVisibility(View.VISIBLE);
                                                        bbsUserCountView.setText(bbsUserCount);
                                                    }
                                                }
                                                if (TextUtils.isEmpty(addrListCount)) {
                                                    canInvitationLayout.setVisibility(View.GONE);
                                                } else {
                                                    if (Integer.parseInt(addrListCount) == 0) {
                                                        canInvitationLayout.setVisibility(View.GONE);
                                                    } else {
                                                        canInvitationLayout.setVisibility(View.VISIBLE);
                                                        addrCountView.setText(addrListCount);
                                                        // The third count view gets this fixed text whenever
                                                        // the invitation header is shown.
                                                        thirdCountView.setText("5卡路里");
                                                    }
                                                }

                                                // A missing or empty bbsUser array skips
                                                // setContacts, so the follow list keeps its previous
                                                // rows.
                                                JSONArray array1 = JsonUtils.getJSONArray(dataObj, "bbsUser");
                                                if (array1 != null && array1.length() > 0) {
                                                    for (int k = 0; k < array1.length(); k++) {
                                                        JSONObject obj = array1.getJSONObject(k);
                                                        ContactBean contact = new ContactBean();
                                                        contact.setUid(JsonUtils.getString(obj, "uid"));
                                                        contact.setName(JsonUtils.getString(obj, "nickname"));
                                                        // phoneNum is read with optString, and the other
                                                        // text fields go through JsonUtils.getString.
                                                        contact.setPhoneNum(obj.optString("phoneNum"));
                                                        contact.setRemark(JsonUtils.getString(obj, "addrName"));
                                                        contact.setDetail(JsonUtils.getString(obj, "avatar"));
                                                        contact.setLabel(JsonUtils.getString(obj, "verifyIconUrl"));
                                                        // getBoolean throws JSONException when "concern" or
                                                        // "beConcern" is absent. The catch below then skips
                                                        // setContacts, so the adapter keeps its old rows and
                                                        // the partly built list is dropped.
                                                        contact.setEnabled(obj.getBoolean("concern"));
                                                        contact.setVisible(obj.getBoolean("beConcern"));
                                                        // Skips the row whose uid equals the signed-in
                                                        // user's uid, so the user never appears in their own
                                                        // follow list.
                                                        if (!TextUtils.equals(UserUtil.getUid(), contact.getUid())) {
                                                            contacts.add(contact);
                                                        }
                                                    }
                                                    // The adapter keeps this list reference itself.
                                                    // notifyDataSetChanged then redraws the ListView
                                                    // from it.
                                                    contactAdapter.setContacts(contacts);
                                                    contactAdapter.notifyDataSetChanged();

                                                }

                                                // Each addrList item stores phoneNum as the name and
                                                // addrName as the value. The row shows the value,
                                                // and the invite click uses the name as the SMS
                                                // recipient.
                                                JSONArray array2 = JsonUtils.getJSONArray(dataObj, "addrList");
                                                if (array2 != null && array2.length() > 0) {
                                                    for (int k = 0; k < array2.length(); k++) {
                                                        JSONObject obj = array2.getJSONObject(k);
                                                        InvitationBean invitation = new InvitationBean();
                                                        invitation.setName(JsonUtils.getString(obj, "phoneNum"));
                                                        invitation.setValue(JsonUtils.getString(obj, "addrName"));
                                                        invitations.add(invitation);
                                                    }
                                                    invitationAdapter.setInvitations(invitations);
                                                    invitationAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // This check is reached after a successful parse, after
                                        // status false, and after a JSONException. In each case
                                        // the overlay is decided by whether either adapter now has
                                        // rows.
                                        if (contactAdapter.getCount() <= 0 && invitationAdapter.getCount() <= 0) {
                                            stateLayout.setVisibility(View.VISIBLE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            noLoginLayout.setVisibility(View.GONE);
                                        } else {
                                            stateLayout.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.GONE);
                                            noLoginLayout.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });

                    } else {
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                refreshLayout.refreshComplete();
                                stateLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                noLoginLayout.setVisibility(View.VISIBLE);
                                registerLayout.setVisibility(View.GONE);
                                viewContactsLayout.setVisibility(View.VISIBLE);
                                logoutNoticeText.setText("访问通讯录看看哪些朋友\n也在这里玩吧~");
                            }
                        });

                    }

                } else {
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            refreshLayout.refreshComplete();
                            stateLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            noLoginLayout.setVisibility(View.VISIBLE);
                            registerLayout.setVisibility(View.GONE);
                            viewContactsLayout.setVisibility(View.VISIBLE);
                            logoutNoticeText.setText("访问通讯录看看哪些朋友\n也在这里玩吧~");
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        // postDelayed runs tryLoadData on the main thread 600 ms after the pull. tryLoadData then
        // starts its own background thread.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryLoadData();
            }
        }, 600);

    }


    /**
     * 可以加入的好友Adapter
     */
    class ContactAdapter extends BaseAdapter {

        private Context context;
        private List<ContactBean> contacts;

        public ContactAdapter(Context context) {
            this.context = context;
            this.contacts = new ArrayList<>();
        }

        /**
         * A null argument is ignored, so the previous rows stay. The list is stored by reference,
         * not copied.
         */
        public void setContacts(List<ContactBean> contacts) {
            if (contacts != null) {
                this.contacts = contacts;
            }
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        /**
         * Uses the view-holder pattern, so a recycled row keeps its previous contents. Each
         * per-row field below is therefore set on every call, for example verifyIcon in both
         * branches.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ContactViewHolder holder = null;
            if (view != null) {
                holder = (ContactViewHolder) view.getTag();
            } else {
                holder = new ContactViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adapter_msg_contact, viewGroup, false);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.rl_topic_item);
                holder.headerImage = (ImageView) view.findViewById(R.id.header);
                holder.verifyIcon = (ImageView) view.findViewById(R.id.iv_renzheng);
                holder.relationImage = (SimpleDraweeView) view.findViewById(R.id.iv_relation);
                holder.verifyIcon = (ImageView) view.findViewById(R.id.iv_renzheng);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.contentView = (TextView) view.findViewById(R.id.tv_content);
                holder.levelIcon = (ImageView) view.findViewById(R.id.img_level);
                holder.levelIconFuhao = (ImageView) view.findViewById(R.id.img_level_fuhao);
                holder.levelIconShoufu = (ImageView) view.findViewById(R.id.img_level_shoufu);
                holder.levelIconLaosiji = (ImageView) view.findViewById(R.id.img_level_laosiji);
                holder.laosijiUserLine = view.findViewById(R.id.img_level_user_line_laosiji);
                holder.laosijiUserIcon = (ImageView) view.findViewById(R.id.img_level_user_icon_laosiji);
                // The level icons are hidden once, when the row is inflated, and nothing in this
                // adapter shows them again.
                holder.levelIcon.setVisibility(View.GONE);
                holder.levelIconFuhao.setVisibility(View.GONE);
                holder.levelIconShoufu.setVisibility(View.GONE);
                holder.levelIconLaosiji.setVisibility(View.GONE);
                holder.laosijiUserLine.setVisibility(View.GONE);
                holder.laosijiUserIcon.setVisibility(View.GONE);
                view.setTag(holder);
            }
            // The avatar URL comes from the detail field, set from "avatar" in the reply. Glide
            // loads it cropped to a circle and shows the default avatar until it arrives.
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(contacts.get(i).getDetail())
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .placeholder(R.mipmap.default_avatar).into(holder.headerImage);
            if (!TextUtils.isEmpty(contacts.get(i).getLabel())) {
                holder.verifyIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(contacts.get(i).getLabel(), holder.verifyIcon);
            } else {
                holder.verifyIcon.setVisibility(View.GONE);
            }
            holder.nameView.setText(contacts.get(i).getName());
            // The remark holds the address-book name ("addrName"), shown after the fixed prefix.
            holder.contentView.setText("通讯录好友" + contacts.get(i).getRemark());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pendingCount is set to 1 right before the profile screen for this row's uid
                    // is opened.
                    UserLevelUtil.pendingCount = 1;
                    UserLevelUtil.openUserInfo(context, contacts.get(i).getUid());

                }
            });
            final ContactViewHolder finalHolder = holder;
            boolean enabled = contacts.get(i).isEnabled();
            boolean visible = contacts.get(i).isVisible();
            // Icon table: no auth gives follow. Auth with enabled false gives follow. Enabled and
            // visible gives mutual. Enabled and not visible gives followed.
            if (AppUtils.isEmpty(UserUtil.getAuth(context))) {
                holder.relationImage.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
            } else {
                if (!enabled) {
                    holder.relationImage.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
                } else if (visible) {
                    holder.relationImage.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_mutual));
                } else {
                    holder.relationImage.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_followed));
                }
            }
            // Click rules: no auth opens login. Enabled asks to unfollow through the dialog.
            // Otherwise a follow request is sent, showing the mutual icon if visible and the
            // followed icon if not.
            holder.relationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isEmpty(UserUtil.getAuth(context))) {
                        LoginActivity.start(context, "0", new String[]{});
                    } else {
                        if (contacts.get(i).isVisible()) {
                            if (contacts.get(i).isEnabled()) {
                                showCancelDialog(i, finalHolder.relationImage);
                            } else {
                                // The flag and icon change before the request is sent. The
                                // callback sets the flag back when the follow was not saved, and
                                // notifies listeners only when status is 1.
                                final ContactBean contact = contacts.get(i);
                                contact.setEnabled(true);
                                finalHolder.relationImage.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_mutual));
                                // The request URL is the base follow URL with this row's uid
                                // appended.
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUidUrl + contacts.get(i).getUid(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResult(String s) {

                                        Logger2.info("FollowTag", "1===" + s);
                                        // When the reply is not status one, enabled goes back to
                                        // false. notifyDataSetChanged then redraws the row, and
                                        // the icon table above shows follow again.
                                        if (!JsonUtils.isStatusOne(s)) {
                                            contact.setEnabled(false);
                                            notifyDataSetChanged();
                                        }
                                        // A reply of "-1" or empty stops here, after the revert
                                        // above has already run.
                                        if (s.equals("-1") || AppUtils.isEmpty(s))
                                            return;
                                        try {
                                            JSONObject object = new JSONObject(s);
                                            if (object.getInt("status") == 1) {
                                                // Listeners registered for this event id are
                                                // notified only when the reply parses and its status
                                                // equals 1.
                                                EventDispatcher.notifyListeners(12310, new Object[]{});
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });
                            }
                        } else {
                            // Same flow as the visible branch, except the optimistic icon is
                            // "followed" rather than "mutual", because the other user does not
                            // follow back.
                            if (contacts.get(i).isEnabled()) {
                                showCancelDialog(i, finalHolder.relationImage);
                            } else {
                                final ContactBean contact = contacts.get(i);
                                contact.setEnabled(true);
                                finalHolder.relationImage.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_followed));
                                HttpHelper.getForCallback(context, ApiUrls.logConcernAddUidUrl + contacts.get(i).getUid(), new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResult(String s) {

                                        Logger2.info("FollowTag", "2===" + s);
                                        if (!JsonUtils.isStatusOne(s)) {
                                            contact.setEnabled(false);
                                            notifyDataSetChanged();
                                        }
                                        if (s.equals("-1") || AppUtils.isEmpty(s))
                                            return;
                                        try {
                                            JSONObject object = new JSONObject(s);
                                            if (object.getInt("status") == 1) {
                                                EventDispatcher.notifyListeners(12310, new Object[]{});
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });
                            }
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Confirms an unfollow for row i. image is the row's relation icon, captured when the row
         * was drawn.
         */
        private void showCancelDialog(final int i, final SimpleDraweeView image) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getHostActivity(), R.style.dialog_app_update).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // Replaces the dialog's window content with a custom layout. The three views below are
            // looked up in that layout.
            window.setContentView(R.layout.dialog_logout);
            TextView cancle = (TextView) window.findViewById(R.id.tv_cancle);
            TextView message = (TextView) window.findViewById(R.id.tv_message);
            message.setText("确定要取消关注吗？");
            TextView commit = (TextView) window.findViewById(R.id.tv_commit);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfollow is applied before the request: the flag goes to false and the icon
                    // shows follow. A reply that is not status one sets the flag back to true and
                    // redraws.
                    final ContactBean contact = contacts.get(i);
                    contact.setEnabled(false);
                    image.setImageURI(Uri.parse("res:///" + R.mipmap.circle_relation_follow));
                    HttpHelper.getForCallback(context, ApiUrls.logConcernDeleteUidUrl + contacts.get(i).getUid(), new HttpHelper.StringCallback() {
                        @Override
                        public void onResult(String s) {

                            Logger2.info("FollowTag", "3===" + s);
                            if (!JsonUtils.isStatusOne(s)) {
                                contact.setEnabled(true);
                                notifyDataSetChanged();
                            }
                            if (s.equals("-1") || AppUtils.isEmpty(s))
                                return;
                            try {
                                JSONObject object = new JSONObject(s);
                                if (object.getInt("status") == 1) {
                                    EventDispatcher.notifyListeners(12310, new Object[]{});
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // reply.
                    alertDialog.cancel();
                }
            });
        }

        class ContactViewHolder {
            TextView nameView;
            TextView contentView;
            SimpleDraweeView relationImage;
            ImageView headerImage;
            ImageView verifyIcon;
            LinearLayout itemLayout;
            //等级图标
            ImageView levelIcon, levelIconFuhao, levelIconShoufu, levelIconLaosiji, laosijiUserIcon;
            View laosijiUserLine;
        }
    }

    /***
     * 邀请加入的好友
     * */
    class InvitationAdapter extends BaseAdapter {

        private Context context;
        private List<InvitationBean> invitations;

        public InvitationAdapter(Context context) {
            this.context = context;
            this.invitations = new ArrayList<>();
        }

        /**
         * A null argument keeps the current rows. Otherwise the caller's list is used directly.
         */
        public void setInvitations(List<InvitationBean> invitations) {
            if (invitations != null) {
                this.invitations = invitations;
            }
        }

        @Override
        public int getCount() {
            return invitations.size();
        }

        @Override
        public Object getItem(int i) {
            return invitations.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            InvitationViewHolder holder;
            if (view != null) {
                holder = (InvitationViewHolder) view.getTag();
            } else {
                holder = new InvitationViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adapter_msg_contacts_invitation, viewGroup, false);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.inviteView = (TextView) view.findViewById(R.id.tv_invitation);
                view.setTag(holder);
            }
            // Shows the address-book name. The phone number stays hidden in the bean's name field
            // until the row is clicked.
            holder.nameView.setText(invitations.get(i).getValue());
            holder.inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The smsto: URI addresses the draft to the stored number. smsBody is read
                    // when the user clicks, so it reflects the latest successful reply.
                    Uri uri = Uri.parse("smsto:" + invitations.get(i).getName());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", smsBody);
                    startActivity(intent);
                }
            });
            return view;
        }

        class InvitationViewHolder {
            TextView nameView;
            TextView inviteView;
            RelativeLayout layout;
        }

    }


    /**
     * Listens only for the "personal_login" action on the host activity. From API 33 the flag
     * argument is passed, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside
     * this app.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("personal_login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getHostActivity().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostActivity().registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same host activity used in registerLoginReceiver, which pairs with
        // the single registration made in initViews.
        BroadcastHelper.unregisterReceiver(getHostActivity(), loginReceiver);
    }


    /**
     * On a login broadcast it reruns loadData, which re-reads the uid. After a login that usually
     * moves the screen from the login panel to a refresh.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("personal_login".equals(intent.getAction())) {
                loadData();
            }
        }
    };

}
