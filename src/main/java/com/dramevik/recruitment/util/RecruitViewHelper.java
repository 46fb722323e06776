/*
 * Static helpers for recruitment screens: binding a job-position row, opening the position detail
 * screen, building a leave-confirmation dialog, shortening publish dates and requiring login.
 * bindItem reads the viewed state from SearchHistory and formats the time through
 * formatPublishTime; the other helpers stand alone. No helper keeps state between calls.
 */
package com.dramevik.recruitment.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.recruitment.RecruitDetailAty;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.PositionMdl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecruitViewHelper {


    /**
     * Fills a row for one PositionMdl. The content view is forced to itemWidth and carries the
     * model as its tag, so one shared handler can recover the tapped position from the clicked
     * view.
     */
    public static void bindItem(ViewHolder holder, PositionMdl mdl, View.OnClickListener handler, int itemWidth) {
        LinearLayout content = (LinearLayout) holder.getView(R.id.content);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = itemWidth;
        content.setLayoutParams(layoutParams);
        content.setTag(mdl);
        content.setOnClickListener(handler);
        // The badge is shown only for topType 1; every other value hides it, which also clears the
        // badge on a reused row that showed it before.
        if (mdl.getTopType() == 1) {  //推荐置顶职位
            holder.getView(R.id.tv_recommend).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_recommend).setVisibility(View.GONE);
        }
        holder.setText(R.id.ruit_tv_company, mdl.getCompany());
        holder.setText(R.id.ruit_tv_address, mdl.getCity());
        holder.setText(R.id.ruit_tv_position, mdl.getPosition());
        holder.setText(R.id.ruit_tv_time, formatPublishTime(mdl.getPublishTime()));
        // Salary prints the raw bounds; for example, low 5000 and up 8000 give 5000-8000/月.
        holder.setText(R.id.ruit_tv_money, mdl.getMoneyLow() + "-" + mdl.getMoneyUp() + "/月");
        TextView ruitTvPosition = (TextView) holder.getView(R.id.ruit_tv_position);
        TextView ruitTvAddress = (TextView) holder.getView(R.id.ruit_tv_address);
        TextView ruitTvMoney = (TextView) holder.getView(R.id.ruit_tv_money);
        TextView ruitTvTime = (TextView) holder.getView(R.id.ruit_tv_time);
        TextView ruitTvCompany = (TextView) holder.getView(R.id.ruit_tv_company);
        // Both branches set every colour and the address icon, because holder views are reused and
        // would otherwise keep the previous row's styling.
        if (SearchHistory.getInstance().isViewed(mdl.getRid())) {//是否浏览过
            ruitTvPosition.setTextColor(content.getResources().getColor(R.color.list_itease_secondary_color));
            ruitTvAddress.setTextColor(content.getResources().getColor(R.color.list_itease_secondary_color));
            ruitTvMoney.setTextColor(content.getResources().getColor(R.color.list_itease_secondary_color));
            ruitTvTime.setTextColor(content.getResources().getColor(R.color.list_itease_secondary_color));
            ruitTvCompany.setTextColor(content.getResources().getColor(R.color.list_itease_secondary_color));
            Drawable address_drawable = content.getResources().getDrawable(R.mipmap.advertises_ad);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            address_drawable.setBounds(0, 0, address_drawable.getMinimumWidth(), address_drawable.getMinimumHeight());
            ruitTvAddress.setCompoundDrawables(address_drawable, null, null, null);
        } else {
            ruitTvPosition.setTextColor(content.getResources().getColor(R.color.black));
            ruitTvAddress.setTextColor(content.getResources().getColor(R.color.reruit_orange));
            ruitTvMoney.setTextColor(content.getResources().getColor(R.color.reruit_orange));
            ruitTvTime.setTextColor(content.getResources().getColor(R.color.list_itease_secondary_color));
            ruitTvCompany.setTextColor(content.getResources().getColor(R.color.gray_normal));
            Drawable address_drawable = content.getResources().getDrawable(R.mipmap.advertises_address);
            address_drawable.setBounds(0, 0, address_drawable.getMinimumWidth(), address_drawable.getMinimumHeight());
            ruitTvAddress.setCompoundDrawables(address_drawable, null, null, null);
        }
    }

    /**
     * Shows a toast and returns false, starting nothing, when there is no network; otherwise
     * starts RecruitDetailAty and returns true.
     */
    public static boolean openDetailIfOnline(Context ctx, PositionMdl mdl) {
        if (NetworkUtils.getNetworkType(ctx) == NetworkUtils.NETWORK_NONE) {
            ToastUtils.showCustomToast(ctx, "网络异常,请检查网络设置");
            return false;
        }
        Intent intent = new Intent(ctx, RecruitDetailAty.class);
        // The key is the detail class's full name, so the detail screen must read the extra with
        // that same key; putExtra only accepts PositionMdl if it is Parcelable or Serializable.
        intent.putExtra(RecruitDetailAty.class.getName(), mdl);
        ctx.startActivity(intent);
        return true;
    }


    /**
     * Builds the dialog but does not show it, so the caller must call show. Continue only closes
     * the dialog, confirm closes it and finishes the activity, and a touch outside cancels it.
     */
    public static Dialog showBackConfirmDialog(final Activity activity, String title) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_used_car_sale_back, null);
        final Dialog dialog = new Dialog(activity, R.style.UsedCarSaleTipDialog);
        dialog.setContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes so the match-parent width takes effect instead of the
        // theme's default width.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.used_car_sale_continue_write_tv:
                        dialog.dismiss();
                        break;
                    case R.id.used_car_sale_confirm_back_tv:
                        // The dialog is dismissed before finish so its window is not left attached
                        // to a finishing activity.
                        dialog.dismiss();
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        ((TextView) customView.findViewById(R.id.tet_title)).setText(title);
        TextView continueView = (TextView) customView.findViewById(R.id.used_car_sale_continue_write_tv);
        continueView.setTextColor(activity.getResources().getColor(R.color.reruit_orange));
        continueView.setOnClickListener(listener);
        customView.findViewById(R.id.used_car_sale_confirm_back_tv).setOnClickListener(listener);
        return dialog;
    }

    /**
     * Returns null for null or empty input, 今日发布 when the text equals today's date, and otherwise
     * drops the first five characters (the year and dash), so the input must be yyyy-MM-dd. Input
     * shorter than five characters throws StringIndexOutOfBoundsException.
     */
    public static String formatPublishTime(String publishTime) {
        if(TextUtils.isEmpty(publishTime)){
            return null;
        }
        // The comparison is on text, so only the exact zero-padded yyyy-MM-dd form matches today;
        // a value with a time suffix falls through to substring.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if(today.equals(publishTime)){
            return "今日发布";
        }
        // yyyy-MM-dd --> MM-dd
        return publishTime.substring(5);
    }

    /**
     * Returns true when there is no stored auth token and the login screen has been started, so
     * the caller should stop; false means the action may go ahead.
     */
    public static boolean requireLogin(Activity activity, String desc) {
        String token = UserUtil.getAuth(activity);
        if (TextUtils.isEmpty(token)) {
            LoginActivity.start(activity, desc, new String[0]);
            return true;
        }
        return false;
    }
}
