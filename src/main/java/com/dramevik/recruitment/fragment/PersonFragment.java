/*
 * Shows the user's resume header (avatar, name, sex, phone) and opens the resume, apply, collect
 * and browse screens. The resume is fetched with code 4097 using the id from UserUtil and is
 * stored in the SearchHistory singleton, which both onResume and the resume button read. initView
 * clears that stored value before fetching, so the resume button opens ResumeAty only once a reply
 * has stored something; until then, a tap sends the fetch again.
 */
package com.dramevik.recruitment.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.common.ui.BaseFragment;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.recruitment.ApplyAty;
import com.dramevik.recruitment.BrowseAty;
import com.dramevik.recruitment.CollectAty;
import com.dramevik.recruitment.ResumeAty;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.UserResumeInfoMdl;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment {
    private ImageView headImage;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.recruit_frg_persion, null);
    }

    @Override
    public void initView(View v) {
        findViewAndClick(R.id.ruit_persion_tv_myResume);
        findViewAndClick(R.id.ruit_persion_tv_myApply);
        findViewAndClick(R.id.ruit_persion_tv_myKeep);
        findViewAndClick(R.id.ruit_persion_tv_mySee);
        headImage = (ImageView) findView(R.id.ruit_persion_im);
        showLoading();
        // Clearing the stored resume first keeps one from an earlier visit from being shown or
        // opened while this fetch is pending.
        SearchHistory.getInstance().setResumeInfo(null);
        post(4097, "https://job.recruit.example/Api/DriveRequire.aspx?",
                new String[]{"action", "resumedetail", "userId", UserUtil.getUid(getActivity())});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ruit_persion_tv_myResume:
                // Any stored value counts, including the empty UserResumeInfoMdl that is stored
                // when the server returns no resume, so after one successful reply this always
                // opens ResumeAty.
                if (SearchHistory.getInstance().getResumeInfo() != null) {
                    startActivity(new Intent(getActivity(), ResumeAty.class));
                } else {
                    showLoading();
                    post(4097, "https://job.recruit.example/Api/DriveRequire.aspx?",
                            new String[]{"action", "resumedetail", "userId", UserUtil.getUid(getActivity())});
                }
                break;
            case R.id.ruit_persion_tv_myApply:
                startActivity(new Intent(getActivity(), ApplyAty.class));
                break;
            case R.id.ruit_persion_tv_myKeep:
                startActivity(new Intent(getActivity(), CollectAty.class));
                break;
            case R.id.ruit_persion_tv_mySee:
                startActivity(new Intent(getActivity(), BrowseAty.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binding from SearchHistory on each resume shows any resume stored there while this
        // screen was away; a null value leaves the views untouched.
        bindResume(SearchHistory.getInstance().getResumeInfo());
    }

    @Override
    public void onRequestSuccess(int index, JSONObject response) {
        super.onRequestSuccess(index, response);
        switch (index) {
            case 4097:
                try {
                    // Only the first element of the data array is used; an empty array still
                    // stores an empty model, so the resume button stops refetching.
                    JSONArray array = response.getJSONArray("data");
                    if (array != null && array.length() != 0) {
                        UserResumeInfoMdl temp = JSON.parseObject(array.get(0).toString(), UserResumeInfoMdl.class);
                        SearchHistory.getInstance().setResumeInfo(temp);
                        bindResume(temp);
                    } else {
                        SearchHistory.getInstance().setResumeInfo(new UserResumeInfoMdl());
                        bindResume(new UserResumeInfoMdl());
                    }
                } catch (JSONException e) {
                    // getJSONArray throws when data is missing or is not an array; the toast is
                    // shown and the stored resume stays null.
                    ToastUtils.showCustomToast(getActivity(), "数据异常");
                    e.printStackTrace();
                }
                break;
        }
    }

    private void bindResume(UserResumeInfoMdl info) {
        if (info != null) {
            // An empty head source leaves the current image in place; otherwise Glide loads it
            // cropped to a circle, using the bitmap pool, with a cross-fade.
            if (!TextUtils.isEmpty(info.getHeadSrc())) {
                Glide.with(SampleApplicationLike.app_application).load(Uri.parse(info.getHeadSrc())).bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())).crossFade().into(headImage);
            }
            setText(R.id.persion_tv_name, info.getName());
            setText(R.id.persion_tv_sex, info.getSex());
            setText(R.id.persion_tv_tel, info.getPhoneNum());
        }
    }

}
