/*
 * Shows the current user's pending, approved or refused request to create an area circle, and
 * offers the next step. initViews wires the back button, shows loading and posts a request
 * carrying the user id and the type "AREA". handleResponse parses the returned data into the
 * circle field and hands it to showCircleInfo, which fills the logo, name, phone and reason and
 * reveals one status view. onClick then leaves the page, reopens the creation form, or opens the
 * approved circle using the field set by the response.
 */
package com.dramevik.circle.forum.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：创建地域圈状态页面
 * */
public class CreateForumAreaStateAty extends BaseFragmentActivity {

    /**
     * Holds the circle from the last successful response; it stays null until then, and the
     * approved-circle action reads it.
     */
    private InterestCircleBean circle;

    @Override
    public void initContentView() {
        setContentView(R.layout.forum_aty_create_area_state);
    }

    @Override
    public void initViews() {
        // Registers this activity as click handler for the back button, so leaving works even
        // while the request is still loading.
        findViewAndClick(R.id.forum_circle_title_back_iv);
        showLoading();
        requestCircleInfo();
    }

    /**
     * A null circle leaves the inflated layout untouched. Each known status sets its own label
     * colour and shows one view; only the PASS and REFUSED views get click handling, so the
     * waiting view just informs. Any other status sets no label or view, yet the phone, reason and
     * name below are still filled.
     */
    private void showCircleInfo(InterestCircleBean circle) {
        if (circle != null) {
            ImageLoader.loadWithBlurPlaceholder(circle.getLogo(), (ImageView) findView(R.id.forum_img_logo_top), R.mipmap.default_avatar);
            setText(R.id.forum_state_name, circle.getName());
            ImageLoader.loadImage(circle.getLogo(), (ImageView) findView(R.id.img_logo_bg));
            if (TextUtils.equals("UNPASS", circle.getStatus())) {
                setText(R.id.tv_name, "审核中").setTextColor(getResources().getColor(R.color.color_forum_circle_tv));
                findView(R.id.forum_state_waite).setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("PASS", circle.getStatus())) {
                setText(R.id.tv_name, "已通过").setTextColor(getResources().getColor(R.color.color_forum_circle_pass_tv));
                findViewAndClick(R.id.forum_state_success).setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("REFUSED", circle.getStatus())) {
                setText(R.id.tv_name, "已拒绝").setTextColor(getResources().getColor(R.color.color_forum_circle_refuse_tv));
                findViewAndClick(R.id.forum_state_create).setVisibility(View.VISIBLE);

            }

            setText(R.id.forum_ed_creat_phone, circle.getMobile());
            setText(R.id.forum_ed_creat_reason, circle.getReason());
            setText(R.id.forum_tv_creat_local, circle.getName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_circle_title_back_iv:
                finish();
                break;

            case R.id.forum_state_create:
                // Finishing after starting the form keeps this refused-state page out of the back
                // stack, so going back from the form does not return here.
                startActivity(new Intent(CreateForumAreaStateAty.this, CreateForumAreaAty.class));
                finish();
                break;

            case R.id.forum_state_success:
                // circle is non-null here because this view only becomes clickable after
                // showCircleInfo ran with a PASS circle.
                ForumNavigator.openCircleDetail(this, circle);
                break;
        }
    }
    /**
     * 请求用户创建地区圈状态
     */
    private void requestCircleInfo() {

        // 4097 is the request code that handleResponse matches; the type value asks only for area
        // circles.
        post(4097, "https://circle-api.forum.example/?c=subForum&m=mine", "uid", UserUtil.getUid(),
                "type", "AREA");

    }

    @Override
    public void handleResponse(int requestCode, JSONObject response) {
        switch (requestCode) {
            case 4097:
                // A false or absent status flag drops the response with nothing shown.
                if (response.optBoolean("status")) {
                    try {
                        // getString throws JSONException when "data" is absent; the catch only
                        // logs it, leaving circle as it was and the page unfilled.
                        circle = JSON.parseObject(response.getString("data"), InterestCircleBean.class);
                        // 获取到圈子信息
                        showCircleInfo(circle);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }
}
