/*
 * Displays the current user's resume from the UserResumeInfoMdl cached in the SearchHistory
 * singleton. initView draws whatever is cached right away. When onEvent2 receives this layout's
 * id, loadResume posts request 4097, and onResponse parses the reply, replaces the cache and
 * redraws through showResume. Every edit control opens BaseinfoAty.
 */
package com.dramevik.recruitment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.UserResumeInfoMdl;


import jp.wasabeef.glide.transformations.CropCircleTransformation;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历
 */

public class ResumeAty extends BaseFragmentActivity {
    /**
     * Targets for the avatar and the six certificate photos. The certificate views are also click
     * targets.
     */
    private ImageView headView;
    private ImageView idCardView;
    private ImageView driverLicenseView;
    private ImageView transportCertView;
    private ImageView hazardCertView;
    private ImageView selfPhotoView;
    private ImageView vehicleLicenseView;
    @Override
    public void initLayout() {
        setContentView(R.layout.recruit_aty_resume);
    }

    @Override
    public void initView() {
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        // The three section edit links and the title-bar button all fall into one onClick case
        // that opens BaseinfoAty.
        setClickListeners(new int[]{R.id.ruit_persion_tv_editBase,R.id.ruit_persion_tv_editIntent,R.id.ruit_persion_tv_editSkill});
        setText(R.id.tv_main_title,"我的简历");

        View btnView=setText(R.id.luntanfatietubiao,"编辑");
        btnView.setVisibility(View.VISIBLE);
        btnView.setOnClickListener(this);

        headView=(ImageView) findView(R.id.ruit_persion_im);
        selfPhotoView=(ImageView) findViewAndClick(R.id.tv_img_benren);
        idCardView=(ImageView) findViewAndClick(R.id.tv_img_id);
        vehicleLicenseView=(ImageView) findViewAndClick(R.id.tv_img_xingshi);
        hazardCertView=(ImageView) findViewAndClick(R.id.tv_img_dangerous);
        driverLicenseView=(ImageView) findViewAndClick(R.id.tv_img_driver);
        transportCertView=(ImageView) findViewAndClick(R.id.tv_img_goods);
        // Shows cached data at once. A later 4097 response redraws the same views with fresh data.
        showResume();
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.ruit_persion_tv_editBase:
            case R.id.ruit_persion_tv_editIntent:
            case R.id.ruit_persion_tv_editSkill:
            case  R.id.luntanfatietubiao:
                Intent i = new Intent(getApplication(), BaseinfoAty.class);
                startActivity(i);
                break;
        }
    }
    @Override
    public void onEvent2(int id, Object... data) {
        switch (id){
            case R.layout.recruit_aty_resume:
                loadResume();
                break;
        }
    }
    private void loadResume() {
        showLoading();
        // Request code 4097 is the one onResponse matches. The user id comes from UserUtil.
        post(4097,"https://recruit.example/Api/DriveRequire.aspx?", new String[]{"action","resumedetail", "userId", UserUtil.getUid(this)});
    }
    /**
     * Fills every view from the cached model. With no cached model it changes nothing, so the
     * layout's defaults stay.
     */
    private void showResume(){
        UserResumeInfoMdl mdl =SearchHistory.getInstance().getResumeInfo();
        if(mdl!=null) {
            setText(R.id.tv_name, mdl.getName());
            setText(R.id.tv_sex, mdl.getSex());
            setText(R.id.tv_phone, mdl.getPhoneNum());
            // The avatar is circle-cropped and cross-faded. Unlike the certificate images, an
            // empty URL sets no placeholder.
            if (!TextUtils.isEmpty(mdl.getHeadSrc()))
            {
                Glide.with(SampleApplicationLike.app_application)
                        .load(Uri.parse(mdl.getHeadSrc())).bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                        .crossFade()
                        .into(headView);

            }
            // The six certificate images all follow the same rule: a non-empty URL is loaded
            // through Glide with the application context, otherwise post_add_photo is shown.
            if (!TextUtils.isEmpty(mdl.getBRImg()))
            {
                Glide.with(SampleApplicationLike.app_application)
                        .load(mdl.getBRImg())
                        .into(selfPhotoView);

            }
            else selfPhotoView.setImageResource(R.mipmap.post_add_photo);
            if (!TextUtils.isEmpty(mdl.getSFZImg()))
            {
                Glide.with(SampleApplicationLike.app_application)
                        .load(mdl.getSFZImg())
                        .into(idCardView);

            }
            else  idCardView.setImageResource(R.mipmap.post_add_photo);
            if (!TextUtils.isEmpty(mdl.getJSZImg()))
            {
                Glide.with(SampleApplicationLike.app_application)
                        .load(mdl.getJSZImg())
                        .into(driverLicenseView);
            }
            else  driverLicenseView.setImageResource(R.mipmap.post_add_photo);
            if (!TextUtils.isEmpty(mdl.getXSZImg()))
            {
                Glide.with(SampleApplicationLike.app_application)
                        .load(mdl.getXSZImg())
                        .into(vehicleLicenseView);
            }
            else vehicleLicenseView.setImageResource(R.mipmap.post_add_photo);
            if (!TextUtils.isEmpty(mdl.getHYZImg()))
            {
               Glide.with(SampleApplicationLike.app_application)
                       .load(mdl.getHYZImg())
                       .into(transportCertView);

            }
            else transportCertView.setImageResource(R.mipmap.post_add_photo);
            if (!TextUtils.isEmpty(mdl.getWXPImg()))
            {
               Glide.with(SampleApplicationLike.app_application)
                       .load(mdl.getWXPImg())
                       .into(hazardCertView);
            }
            else hazardCertView.setImageResource(R.mipmap.post_add_photo);
            // Type -1 hides the three detail areas and shows their _tv counterparts instead. The
            // detail fields below are only filled for other types.
            if(mdl.getType()==-1){
                findView(R.id.resume_area_base).setVisibility(View.GONE);
                findView(R.id.resume_area_zhiye).setVisibility(View.GONE);
                findView(R.id.resume_area_intent).setVisibility(View.GONE);
                findView(R.id.resume_area_base_tv).setVisibility(View.VISIBLE);
                findView(R.id.resume_area_zhiye_tv).setVisibility(View.VISIBLE);
                findView(R.id.resume_area_intent_tv).setVisibility(View.VISIBLE);
            }else {
                findView(R.id.resume_area_base).setVisibility(View.VISIBLE);
                findView(R.id.resume_area_zhiye).setVisibility(View.VISIBLE);
                findView(R.id.resume_area_intent).setVisibility(View.VISIBLE);
                findView(R.id.resume_area_base_tv).setVisibility(View.GONE);
                findView(R.id.resume_area_zhiye_tv).setVisibility(View.GONE);
                findView(R.id.resume_area_intent_tv).setVisibility(View.GONE);
                setText(R.id.tv_address, mdl.getAddress());
                // A birthday equal to this fixed string is not shown, so the view keeps its
                // earlier text.
                if(!TextUtils.equals(mdl.getBirthDay(),"1900年1月1日")) {
                    setText(R.id.tv_birthday, mdl.getBirthDay());
                }
                setText(R.id.tv_edu, mdl.getEduType());
                setText(R.id.tv_merry, mdl.getIsmerry());
                setText(R.id.tv_email, mdl.getEmailNum());
                setText(R.id.tv_drive, mdl.getCardType());
                // The "年" suffix is only added to a non-empty value, so an empty drive age doesn't
                // become a bare unit.
                if (!TextUtils.isEmpty(mdl.getDriveAge())){
                    setText(R.id.tv_driveAge, mdl.getDriveAge() + "年");
                }
                if (!TextUtils.isEmpty(mdl.getTrialAge())){setText(R.id.tv_driveGuaAge, mdl.getTrialAge() + "年");}
                setText(R.id.tv_exp,mdl.getDriveExp());
                setText(R.id.tv_eduExp, mdl.getTranExp());
                // When either city is empty the two are just joined, for example "A" + "" gives
                // "A". When both are present they are joined with "/" instead.
                if(TextUtils.isEmpty(mdl.getCityO())||TextUtils.isEmpty(mdl.getCityT())){
                    setText(R.id.tv_workSpace,mdl.getCityO() + mdl.getCityT());
                }
                if(!TextUtils.isEmpty(mdl.getCityO())&&!TextUtils.isEmpty(mdl.getCityT()))
                {
                    setText(R.id.tv_workSpace,mdl.getCityO() + "/" +mdl.getCityT());
                }
                // Example: low 3000 and up 5000 gives "3000-5000元/月". Only one bound gives that
                // value with the unit. Neither gives null text.
                if(TextUtils.isEmpty(mdl.getMoneyLow())&&!TextUtils.isEmpty(mdl.getMoneyUp()))
                {
                    setText(R.id.tv_money,mdl.getMoneyUp() + "元/月");
                }
                else if(!TextUtils.isEmpty(mdl.getMoneyLow())&&TextUtils.isEmpty(mdl.getMoneyUp())){
                    setText(R.id.tv_money,mdl.getMoneyLow() + "元/月");
                }
                else if(TextUtils.isEmpty(mdl.getMoneyLow())&&TextUtils.isEmpty(mdl.getMoneyUp())){
                    setText(R.id.tv_money,(String)null);
                }
                else{
                    setText(R.id.tv_money,mdl.getMoneyLow() + "-" + mdl.getMoneyUp() + "元/月");
                }
                setText(R.id.tv_state,mdl.getWorkstate());
            }
        }
    }
    @Override
    public void onResponse(int requestCode, JSONObject response) {
        super.onResponse(requestCode, response);
        switch (requestCode){
            case 4097:
                try {
                    // Only the first element of the data array is read. A missing key or an empty
                    // array throws JSONException, which is caught below, so the cache and the
                    // screen stay as they were.
                    UserResumeInfoMdl result= JSON.parseObject(response.getJSONArray("data").get(0).toString(), UserResumeInfoMdl.class);
                    SearchHistory.getInstance().setResumeInfo(result);
                    showResume();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
