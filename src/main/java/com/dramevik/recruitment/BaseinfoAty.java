/*
 * Lets a user edit a driver resume. The form starts from the resume cached in SearchHistory,
 * option lists are fetched from the server on first use, document photos can be uploaded or
 * deleted, and the whole form is posted on save. Every request carries one of the request ids
 * below, and onResponse branches on that id, while picker popups report a chosen item through
 * onEvent2. Loaded lists are cached in fields so later clicks only reopen a popup.
 * currentAddressView, imageType and pendingDeleteView remember which field or photo slot a pending
 * round trip belongs to. A photo travels from PhotoPicker through uploadImage, UploadHelper and
 * addPicture to the ADD_PICTURE response, which shows it and refetches the resume.
 */
package com.dramevik.recruitment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.common.core.ActivityManager2;
import com.common.core.BitmapUtils;
import com.common.core.EventDispatcher;
import com.dramevik.circle.utils.PhoneUtils;
import com.common.core.PhotoPicker;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.net.ApiUrls;
import com.common.core.PhotoPaths;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.popup.AvatarPickerPopup;
import com.dramevik.recruitment.popup.CityPickerPopup;
import com.dramevik.recruitment.popup.DatePickerPopup;
import com.dramevik.recruitment.popup.DictPickerPopup;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.CityMdl;
import com.dramevik.recruitment.model.DriveTypeMdl;
import com.dramevik.recruitment.model.EducationMdl;
import com.dramevik.recruitment.model.JobStateMdl;
import com.dramevik.recruitment.model.ProvienceMdl;
import com.dramevik.recruitment.model.UserResumeInfoMdl;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：个人信息 页面
 */
public class BaseinfoAty extends BaseFragmentActivity {
    /**
     * Request ids passed to get and post and handed back as eventId to onResponse; they must
     * differ from each other, or one response would run another's handler.
     */
    private static final int GET_PROVINCES = 4097;
    private static final int GET_CITIES = 4098;
    private static final int EDUCATION_LIST = 4099;
    private static final int SUBMIT_RESUME = 4100;
    private static final int JOB_STATES = 4101;
    private static final int DRIVE_TYPES = 4102;
    private static final int ADD_PICTURE = 4103;
    private static final int REMOVE_PICTURE = 4104;
    private static final int GET_RESUME = 4105;

    private EditText emailEdit;
    /**
     * provinceO and cityO belong to the first work area and provinceT and cityT to the second.
     * provinceAddress is the province of the current address. pendingProvince holds the last
     * clicked province until a city event decides which pair it joins.
     */
    private ProvienceMdl provinceO, provinceT, provinceAddress, pendingProvince;
    private CityMdl cityO, cityT;
    private TextView manView, womanView, marryView, marriedView;
    private TextView birthdayView, addressView, educationView, jobStateView, workAddressView, workAddressView2, currentAddressView, driveTypeView;
    private ImageView benrenImg, idImg, driverImg, xingshiImg, goodsImg, dangerousImg;
    private ImageView delBenrenView, delIdView, delDriverView, delXingshiView, delGoodsView, delDangerousView;
    private EditText driveExpEdit, driveAgeEdit, trailAgeEdit, trailExpEdit, moneyLowEdit, moneyTopEdit;
    private EditText nameEdit, telEdit;
    private DatePickerPopup birthdayPicker;
    /**
     * Values sent as the sex and marriage form parameters. They only ever hold "1" or "0": the
     * option clicks set them and fillResume may set "0".
     */
    private String sex = "1", marriage = "1";
    private ScrollView scrollView;
    private List<ProvienceMdl> provinces;
    List<EducationMdl> educations;
    List<JobStateMdl> jobStates;
    List<DriveTypeMdl> driveTypes;
    private DictPickerPopup optionPicker;
    PhotoPicker photoPicker;
    /**
     * Ids set only when the user picks from the popups in onEvent2; values shown by fillResume do
     * not fill them, so they stay null until a pick is made.
     */
    private String jobStateId, educationId;
    private DriveTypeMdl driveType;
    /**
     * Created in the GET_PROVINCES response, so it is null until the first province list arrives.
     */
    private CityPickerPopup addressPicker;
    AvatarPickerPopup imageChooser;
    private int imageType;//图片类型：1本人头像，2证件照，3道路驾驶证，4行驶证， 5货物证,6危险品
    /**
     * URL returned by the uploader. It is kept until the ADD_PICTURE response, where
     * showUploadedImage displays it and stores it in the cached resume.
     */
    private String uploadedImageUrl;
    Dialog unsavedDialog;
    /**
     * Delete button whose request is in flight. It is read by resetImageView when REMOVE_PICTURE
     * answers, so a second delete click before that reply replaces it.
     */
    private View pendingDeleteView;
    /**
     * Compared by hasUnsavedChanges with the cached resume's sex and marriage values; each click
     * and fillResume branch below resets them.
     */
    private String sexChanged = "", marriageChanged = "";
    @Override
    public void initLayout() {
        setContentView(R.layout.recruit_aty_baseinfo);
        ((TextView) findView(R.id.resume_tet)).setText(ActivityHelper.formatResumeText("", "", "", ""));
    }

    @Override
    public void initView() {
        setText(R.id.tv_main_title, "");
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        // The top-right header view doubles as the save button. Its click reaches onClick, which
        // calls submitResume.
        TextView tv_save = (TextView) findViewAndClick(R.id.iv_friends_map);
        tv_save.setText("");
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setTextColor(getResources().getColor(R.color.reruit_orange));

        emailEdit = (EditText) findView(R.id.base_ed_email);
        nameEdit = (EditText) findView(R.id.base_tv_name);
        telEdit = (EditText) findView(R.id.base_tv_tel);
        addressView = (TextView) findViewAndClick(R.id.base_tv_address);
        manView = (TextView) findViewAndClick(R.id.base_tv_man);
        womanView = (TextView) findViewAndClick(R.id.base_tv_woman);
        marryView = (TextView) findViewAndClick(R.id.base_tv_marry);
        marriedView = (TextView) findViewAndClick(R.id.base_tv_married);
        birthdayView = (TextView) findViewAndClick(R.id.base_tv_birthday);
        educationView = (TextView) findViewAndClick(R.id.base_tv_edu);
        // A single dictionary popup serves education, job state and drive type. Each caller loads
        // the matching list into it right before show, so the last list loaded is the one
        // displayed.
        optionPicker = new DictPickerPopup(this);

        moneyLowEdit = (EditText) findView(R.id.recruit_et_moneylow);
        moneyTopEdit = (EditText) findView(R.id.recruit_et_moneytop);
        jobStateView = (TextView) findViewAndClick(R.id.recruit_jobState);
        workAddressView = (TextView) findViewAndClick(R.id.recruit_tv_wordAddress);
        workAddressView2 = (TextView) findViewAndClick(R.id.recruit_tv_wordAddress2);

        driveTypeView = (TextView) findViewAndClick(R.id.skill_tv_driveType);
        driveExpEdit = (EditText) findView(R.id.skill_ed_driveGuaExp);
        driveAgeEdit = (EditText) findView(R.id.skill_ed_driveAge);
        trailAgeEdit = (EditText) findView(R.id.skill_ed_driveGuaAge);
        trailExpEdit = (EditText) findView(R.id.skill_ed_driveGuaEdu);
        benrenImg = (ImageView) findViewAndClick(R.id.tv_img_benren);
        idImg = (ImageView) findViewAndClick(R.id.tv_img_id);
        xingshiImg = (ImageView) findViewAndClick(R.id.tv_img_xingshi);
        dangerousImg = (ImageView) findViewAndClick(R.id.tv_img_dangerous);
        driverImg = (ImageView) findViewAndClick(R.id.tv_img_driver);
        goodsImg = (ImageView) findViewAndClick(R.id.tv_img_goods);

        delBenrenView = (ImageView) findViewAndClick(R.id.resume_img_del_0);
        delIdView = (ImageView) findViewAndClick(R.id.resume_img_del_1);
        delDriverView = (ImageView) findViewAndClick(R.id.resume_img_del_2);
        delXingshiView = (ImageView) findViewAndClick(R.id.resume_img_del_3);
        delGoodsView = (ImageView) findViewAndClick(R.id.resume_img_del_4);
        delDangerousView = (ImageView) findViewAndClick(R.id.resume_img_del_5);

        // Chooser for camera or gallery. onClick dismisses it before handing off to photoPicker.
        imageChooser = new AvatarPickerPopup(this, this);
        scrollView = (ScrollView) findView(R.id.scrollView);
        photoPicker = new PhotoPicker(this);
        // Runs when photoPicker yields a file. The loading view is shown on the UI thread first,
        // then uploadImage runs on a new thread and posts the actual upload back to the UI thread.
        photoPicker.setCallback(new PhotoPicker.PhotoCallback() {
            @Override
            public void onImageReady(final File file) {
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(file);
                    }
                }).start();
            }
        });

        // The cached resume must be non-null here, because fillResume reads it without a null
        // check; the first fill does not scroll.
        UserResumeInfoMdl info = SearchHistory.getInstance().getResumeInfo();
        fillResume(info, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to photoPicker, which is how camera and gallery results reach the
        // callback set in initView.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The GET_PROVINCES response builds addressPicker and opens it, so the first click on any
     * address field loads the list and then shows it.
     */
    private void loadProvinces() {
        showLoading();
        get(GET_PROVINCES, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action", "getprovince");
    }

    private void loadEducation() {
        showLoading();
        get(EDUCATION_LIST, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action", "geteducation");
    }

    /**
     * Checks run in order: name, phone, birthday, education, drive type, at least one work area,
     * then the driver licence photo (slot 3) in the cached resume. The first failed check shows a
     * toast and nothing is sent.
     */
    private void submitResume() {
        String driveName = nameEdit.getText().toString();
        String telContact = telEdit.getText().toString();
        if (TextUtils.isEmpty(driveName)) {
            ToastUtils.showCustomToast(getApplicationContext(), "请输入您的名字");
        } else if (!PhoneUtils.isMobileNumber(telContact)) {
            ToastUtils.showCustomToast(getApplicationContext(), "请您输入正确的手机号");
        }
        else if (TextUtils.isEmpty(birthdayView.getText().toString().trim())) {
            ToastUtils.showCustomToast(getApplicationContext(), "请选择您的出生年月");
        }
        else if (TextUtils.isEmpty(educationView.getText().toString())) {
            ToastUtils.showCustomToast(getApplicationContext(), "请选择您的最高学历");
        }
        else if (TextUtils.isEmpty(driveTypeView.getText().toString())) {
            ToastUtils.showCustomToast(getApplicationContext(), "");
        } else if (TextUtils.isEmpty(workAddressView.getText().toString()) && TextUtils.isEmpty(workAddressView2.getText().toString())) {
            ToastUtils.showCustomToast(getApplicationContext(), "请选择您期望的工作地点");
        } else if (TextUtils.isEmpty(SearchHistory.getInstance().getResumeInfo().getJSZImg())) {
            ToastUtils.showCustomToast(getApplicationContext(), "请您上传您的驾驶证照片");
        } else {
            // driveType, cityO and cityT are set only by onEvent2. A drive type or work area shown
            // from the cached resume but not re-picked is therefore sent as null ids.
            String driveId = null;
            if (driveType != null) {
                driveId = driveType.getCardId();
            }
            String proSnO = null, cityIdO = null, proSnT = null, cityIdT = null;
            if (cityO != null) {
                proSnO = provinceO.getProviceId();
                cityIdO = cityO.getCityId();
            }
            if (cityT != null) {
                proSnT = provinceT.getProviceId();
                cityIdT = cityT.getCityId();
            }
            showLoading();
            // post takes the request id, the URL, then alternating key and value strings. Several
            // free-text values get a trailing space appended. A salary box that is blank after
            // trimming sends "-1": "  " becomes "-1", while "3000" is sent as typed.
            post(SUBMIT_RESUME, "https://job.m.360che.com/Api/DriveRequire.aspx?",
                    "action", "resumechange",

                    "userId", UserUtil.getUid(getApplicationContext()),
                    "driveName", driveName, "", sex,

                    "birthDay", birthdayView.getText().toString(),
                    "", educationId,

                    "merryType", marriage, "telContact", telContact,
                    "mailContact", emailEdit.getText().toString() + " ", "address", addressView.getText().toString() + " ",

                    "cardType", driveId, "driveAge", driveAgeEdit.getText().toString() + " ",
                    "trailAge", trailAgeEdit.getText().toString() + " ", "driveExp", driveExpEdit.getText().toString() + " ",
                    "trailExp", trailExpEdit.getText().toString(), "currentState", jobStateId,

                    "provinceIdO", proSnO, "", cityIdO,
                    "provinceIdT", proSnT, "", cityIdT,

                    "minMoney", moneyLowEdit.getText().toString().trim().length() == 0 ? "-1" : moneyLowEdit.getText().toString(), "maxMoney", moneyTopEdit.getText().toString().trim().length() == 0 ? "-1" : moneyTopEdit.getText().toString());
        }

    }

    private void loadJobStates() {
        showLoading();
        get(JOB_STATES, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action", "getjobstatus");
    }

    private void loadDriveTypes() {
        showLoading();
        get(DRIVE_TYPES, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action", "getdrivecard");
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered through findViewAndClick, plus the chooser buttons and the
        // address picker's reset button.
        switch (v.getId()) {
            case R.id.iv_go_back:
                // The screen closes only when hasUnsavedChanges returns false; otherwise the
                // confirm dialog it showed takes over.
                if (!hasUnsavedChanges()) {
                    finish();
                }
                break;
            case R.id.iv_friends_map:
                submitResume();
                break;
            case R.id.paizhaoanniu:
                imageChooser.dismiss();
                photoPicker.openCamera();
                break;
            case R.id.congxiangcexuanzeanniu:
                imageChooser.dismiss();
                photoPicker.openGallery();
                break;

            // Each pair of sex or marriage options acts as a radio pair: the field takes its code
            // and selectOption swaps the two icons.
            case R.id.base_tv_man:
                sex = "1";
                sexChanged = "";
                selectOption(manView, womanView);
                break;
            case R.id.base_tv_woman:
                sex = "0";
                sexChanged = "";
                selectOption(womanView, manView);
                break;
            case R.id.base_tv_married:
                marriage = "1";
                marriageChanged = "";
                selectOption(marriedView, marryView);
                break;
            case R.id.base_tv_marry:
                marriage = "0";
                marriageChanged = "";
                selectOption(marryView, marriedView);
                break;
            case R.id.base_tv_birthday:
                // The date popup is made once and reused. The max-date limit and target view are
                // reapplied before each show, so the popup writes the picked date into
                // birthdayView.
                birthdayPicker = birthdayPicker == null ? new DatePickerPopup(this) : birthdayPicker;
                birthdayPicker.limitMaxDate();
                birthdayPicker.setTargetView(birthdayView);
                birthdayPicker.show();
                break;
            case R.id.base_tv_address:
                // The target field is set before loading or showing the picker, because the city
                // event and the reset button both write to currentAddressView.
                currentAddressView = addressView;
                if (provinces == null) {
                    loadProvinces();
                } else {
                    addressPicker.showAtBottom();
                }
                break;
            case R.id.base_tv_edu:
                if (educations == null) {
                    loadEducation();
                } else {
                    optionPicker.showEducations(educations);
                    optionPicker.show();
                }
                break;
            case R.id.skill_tv_driveType:
                if (driveTypes == null) {
                    loadDriveTypes();
                } else {
                    optionPicker.showDriveTypes(driveTypes);
                    optionPicker.show();
                }
                break;
            case R.id.recruit_tv_wordAddress:
                currentAddressView = workAddressView;
                if (provinces == null) {
                    loadProvinces();
                } else {
                    addressPicker.showAtBottom();
                }
                // Right after loadProvinces the picker is still null, so this is skipped; the
                // GET_PROVINCES handler attaches the reset listener itself.
                if (addressPicker != null)
                    addressPicker.setResetListener(this);
                break;
            case R.id.recruit_tv_wordAddress2:
                currentAddressView = workAddressView2;
                if (provinces == null) {
                    loadProvinces();
                } else {
                    addressPicker.showAtBottom();
                }
                if (addressPicker != null)
                    addressPicker.setResetListener(this);
                break;
            case R.id.recruit_jobState:
                if (jobStates == null) {
                    loadJobStates();
                } else {
                    optionPicker.showJobStates(jobStates);
                    optionPicker.show();
                }
                break;
            // imageType is set before the chooser opens and keeps its value through the upload
            // round trip. It picks the slot in showUploadedImage and the imgType sent by
            // addPicture.
            case R.id.tv_img_benren:
                imageType = 1;
                imageChooser.show();
                break;
            case R.id.resume_img_del_0:
                // The button is remembered for resetImageView. The type string sent uses the same
                // slot numbers as imageType.
                pendingDeleteView = v;
                deletePicture("1");
                break;
            case R.id.tv_img_id:
                imageType = 2;
                imageChooser.show();
                break;
            case R.id.resume_img_del_1:
                pendingDeleteView = v;
                deletePicture("2");
                break;
            case R.id.tv_img_driver:
                imageType = 3;
                imageChooser.show();
                break;
            case R.id.resume_img_del_2:
                pendingDeleteView = v;
                deletePicture("3");
                break;
            case R.id.tv_img_xingshi:
                imageType = 4;
                imageChooser.show();
                break;
            case R.id.resume_img_del_3:
                pendingDeleteView = v;
                deletePicture("4");
                break;
            case R.id.tv_img_goods:
                imageType = 5;
                imageChooser.show();
                break;
            case R.id.resume_img_del_4:
                pendingDeleteView = v;
                deletePicture("5");
                break;
            case R.id.tv_img_dangerous:
                imageType = 6;
                imageChooser.show();
                break;
            case R.id.resume_img_del_5:
                pendingDeleteView = v;
                deletePicture("6");
                break;
            // Reset only clears the text of the last targeted field; the stored province and city
            // objects keep their values.
            case R.id.pop_reset:
                currentAddressView.setText(null);
                break;
        }
    }

    /**
     * No loading view is shown for a delete. The REMOVE_PICTURE response clears the slot named by
     * pendingDeleteView.
     */
    private void deletePicture(String imgType) {
        get(REMOVE_PICTURE, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action", "picdel",
                "userId", UserUtil.getUid(this), "imgType", imgType);
    }

    /**
     * Copies a resume into the form, first from the cache at startup and again after the
     * GET_RESUME refresh, when it also scrolls. Most fields are set only when the value is
     * present, so a refresh does not blank what the user already entered.
     */
    private void fillResume(UserResumeInfoMdl info, boolean needScrollToBottom) {
        // The second option is selected and the code becomes "0" only when the stored value equals
        // the compared literal. Any other value leaves the current selection and code unchanged.
        if ("".equals(info.getSex())) {
            selectOption(womanView, manView);
            sex = "0";
            sexChanged = "";
        }
        if ("".equals(info.getIsmerry())) {
            selectOption(marryView, marriedView);
            marriage = "0";
            marriageChanged = "";
        }
        nameEdit.setText(info.getName());
        // Only an 11-character phone number is copied. Any other value leaves the box as it was,
        // and an empty box then fails the mobile-number check in submitResume.
        if (info.getPhoneNum() != null && info.getPhoneNum().length() == 11)
            telEdit.setText(info.getPhoneNum());
        emailEdit.setText(info.getEmailNum());
        educationView.setText(info.getEduType());//最高学历
        if (!TextUtils.equals(info.getBirthDay(), "")) {
            birthdayView.setText(info.getBirthDay());//出生年月
        }
        if (!TextUtils.isEmpty(info.getAddress())) {
            addressView.setText(info.getAddress());
        }
        moneyLowEdit.setText(info.getMoneyLow());//最低工资
        moneyTopEdit.setText(info.getMoneyUp());//最高工资
        if (!TextUtils.isEmpty(info.getWorkstate())) {
            jobStateView.setText(info.getWorkstate());//当前工作状态
        }
        if (!TextUtils.isEmpty(info.getProSnO())) {
            workAddressView.setText(info.getProSnO() + "  " + info.getCityO());
        }
        if (!TextUtils.isEmpty(info.getProSnT())) {
            workAddressView2.setText(info.getProSnT() + "  " + info.getCityT());
        }
        if (!TextUtils.isEmpty(info.getCardType())) {
            driveTypeView.setText(info.getCardType());//准驾车型
        }
        driveExpEdit.setText(info.getDriveExp());//实际驾驶经验
        driveAgeEdit.setText(info.getDriveAge());//驾龄
        trailAgeEdit.setText(info.getTrialAge());//牵引车驾龄
        trailExpEdit.setText(info.getTranExp());//牵引车实际经验
        // Moves the cursor to the end of the filled-in name.
        nameEdit.setSelection(nameEdit.getText().length());
        // Each non-empty image URL is loaded into its slot through the application context and
        // that slot's delete button is shown. Empty URLs leave the slot untouched.
        if (!TextUtils.isEmpty(info.getSFZImg())) {
            Glide.with(SampleApplicationLike.app_application).load(info.getSFZImg()).into(idImg);
            delIdView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getJSZImg())) {
            Glide.with(SampleApplicationLike.app_application).load(info.getJSZImg()).into(driverImg);
            delDriverView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getXSZImg())) {
            Glide.with(SampleApplicationLike.app_application).load(info.getXSZImg()).into(xingshiImg);
            delXingshiView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getHYZImg())) {
            Glide.with(SampleApplicationLike.app_application).load(info.getHYZImg()).into(goodsImg);
            delGoodsView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getWXPImg())) {
            Glide.with(SampleApplicationLike.app_application).load(info.getWXPImg()).into(dangerousImg);
            delDangerousView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.getBRImg())) {
            Glide.with(SampleApplicationLike.app_application).load(info.getBRImg()).into(benrenImg);
            delBenrenView.setVisibility(View.VISIBLE);
        }

        // Posted to the view's queue so the scroll runs after the new content has been laid out;
        // scrolling at once would use the old height.
        if (needScrollToBottom) {
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    //单选项：第一个显示选中图标，第二个显示未选中图标
    private void selectOption(TextView selectedView, TextView otherView) {
        // Bounds are set by hand because setCompoundDrawables draws nothing for a drawable without
        // bounds. The intrinsic minimum size is used.
        Drawable drawable = getResources().getDrawable(R.mipmap.advertises_pre);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedView.setCompoundDrawables(drawable, null, null, null);

        Drawable drawabl = getResources().getDrawable(R.mipmap.advertises_nor);
        drawabl.setBounds(0, 0, drawabl.getMinimumWidth(), drawabl.getMinimumHeight());
        otherView.setCompoundDrawables(drawabl, null, null, null);
    }

    /**
     * The clicked row's tag carries its province. The row is highlighted and marked selected, and
     * then that province's cities are requested. For the current address field the province name
     * is shown at once and kept in provinceAddress, so it survives until the city arrives.
     */
    private AdapterView.OnItemClickListener provinceClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProvienceMdl province = (ProvienceMdl) view.getTag();
            view.setBackgroundColor(getResources().getColor(R.color.white1));
            addressPicker.setSelectedView(view);
            // A work area's province is taken with its city, on the city pick.
            pendingProvince = province;
            if (currentAddressView.getId() == addressView.getId()) {
                provinceAddress = province;
                addressView.setText(provinceAddress.getProviceName());
            }
            showLoading();
            get(GET_CITIES, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action", "getcity", "procinceId", province.getProviceId());
        }
    };

    //选择器回调的事件编号，与请求编号不同
    @Override
    public void onEvent2(int eventId, Object... paras) {
        // paras[0] is cast to the model matching the event. For a city, currentAddressView decides
        // which province and city pair is filled: choosing a city while the second work area is
        // targeted sets cityT and copies pendingProvince into provinceT.
        switch (eventId) {
            case 4101:
                driveType = (DriveTypeMdl) paras[0];
                driveTypeView.setText(driveType.getCardName());
                break;
            case 4103:
                EducationMdl education = (EducationMdl) paras[0];
                educationView.setText(education.getEducationName());
                educationId = education.getEducationId();
                break;
            case 4104:
                JobStateMdl jobState = (JobStateMdl) paras[0];
                jobStateView.setText(jobState.getJobStateName());
                jobStateId = jobState.getJobStateId();
                break;
            case 4102:
                CityMdl city = (CityMdl) paras[0];
                if (currentAddressView.getId() == R.id.recruit_tv_wordAddress2) {
                    cityT = city;
                    provinceT = pendingProvince;
                    currentAddressView.setText(provinceT.getProviceName() + "" + cityT.getCityName());
                } else if (currentAddressView.getId() == R.id.recruit_tv_wordAddress) {
                    cityO = city;
                    provinceO = pendingProvince;
                    currentAddressView.setText(provinceO.getProviceName() + "" + cityO.getCityName());
                } else if (currentAddressView.getId() == addressView.getId()) {
                    // The current address joins the province kept at province click and the city
                    // name, separated by three spaces, with no id pair stored.
                    addressView.setText(provinceAddress.getProviceName() + "   " + city.getCityName());
                }
                break;
        }
    }

    @Override
    public void onResponse(int eventId, JSONObject returnObj) {
        // Each list case reads the "data" string of the reply and parses it into model objects. A
        // missing key throws JSONException, which is printed, and that case then does nothing
        // more.
        switch (eventId) {
            case GET_PROVINCES:
                try {
                    // This runs while provinces is still null, which is normally only the first
                    // load. Reset and province listeners are attached before the popup opens.
                    addressPicker = new CityPickerPopup(this);
                    provinces = JSON.parseArray(returnObj.getString("data"), ProvienceMdl.class);
                    addressPicker.showProvinces(provinces, provinceClickListener);
                    addressPicker.setResetListener(this);
                    addressPicker.showAtBottom();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_CITIES:
                try {
                    // The cities fill the picker that sent the province click, so addressPicker
                    // already exists here.
                    List<CityMdl> cities = JSON.parseArray(returnObj.getString("data"), CityMdl.class);
                    addressPicker.showCities(cities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EDUCATION_LIST:
                try {
                    // Caching the parsed list means later clicks open the popup without a request;
                    // a failed parse leaves it null, so the next click requests again.
                    educations = JSON.parseArray(returnObj.getString("data"), EducationMdl.class);
                    optionPicker.showEducations(educations);
                    optionPicker.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case JOB_STATES:
                try {
                    jobStates = JSON.parseArray(returnObj.getString("data"), JobStateMdl.class);
                    optionPicker.showJobStates(jobStates);
                    optionPicker.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DRIVE_TYPES:
                try {
                    driveTypes = JSON.parseArray(returnObj.getString("data"), DriveTypeMdl.class);
                    optionPicker.showDriveTypes(driveTypes);
                    optionPicker.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SUBMIT_RESUME:
                // After a successful save, listeners registered under the resume layout id are
                // notified and ResumeAty is started; this activity is not finished here.
                ToastUtils.showCustomToast(getApplicationContext(), "信息修改成功");//提交简历
                EventDispatcher.notifyListeners(R.layout.recruit_aty_resume, new Object[0]);
                ActivityManager2.getInstance().startActivity(getApplicationContext(), ResumeAty.class);
                break;
            case REMOVE_PICTURE:
                // Listeners hear of the change first, then the slot of the remembered delete
                // button is reset.
                EventDispatcher.notifyListeners(R.layout.recruit_aty_resume, new Object[0]);
                ToastUtils.showCustomToast(getApplicationContext(), "删除图片成功");
                resetImageView(pendingDeleteView);
                break;
            case ADD_PICTURE:
                // The uploaded image is shown in the imageType slot, then the full resume is
                // refetched, so GET_RESUME refills the form and scrolls to the bottom.
                showUploadedImage();
                get(GET_RESUME, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action", "resumedetail", "userId", UserUtil.getUid(this));
                EventDispatcher.notifyListeners(R.layout.recruit_aty_resume, new Object[0]);
                break;
            case GET_RESUME:
                try {
                    // Only the first element of the "data" array is used as the resume.
                    UserResumeInfoMdl resumeInfo = JSON.parseObject(returnObj.getJSONArray("data").get(0).toString(), UserResumeInfoMdl.class);
                    fillResume(resumeInfo, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Records an uploaded image on the server. imgSrc is the year/month/name path, without the
     * folder prefix used for the upload itself.
     */
    private void addPicture(String imgSrc, String imgType) {
        get(ADD_PICTURE, "https://job.m.360che.com/Api/DriveRequire.aspx?", "action",
                "picadd", "userId", UserUtil.getUid(this), "imgSrc", imgSrc, "imgType", imgType);
    }

    /**
     * Builds the object key "Recruitment/<year>/<month>/<name>.jpg" from DateUtils formats and a
     * PhotoPaths name. The key is used for the upload and the shorter path for addPicture. This
     * runs on the background thread, and the file is read and uploaded inside the runnable posted
     * to the UI thread.
     */
    private void uploadImage(final File file){
        final String randomname = PhotoPaths.generateFileName();
        final StringBuffer pathDate = new StringBuffer();
        pathDate.append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_YEAR)).append("/").append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_MONTH)).append("/").append(randomname).append(".jpg");
        StringBuffer filePath = new StringBuffer();
        filePath.append("Recruitment").append("/").append(pathDate.toString());
        Logger2.error("","filePath:"+filePath.toString());
        Logger2.error("",""+pathDate.toString());
        final String imgUrl = filePath.toString();
        BaseinfoAty.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UploadHelper.fetchTokenAndUploadBytes(BaseinfoAty.this, "", "", "https://circle-api.360che.com/?c=qiNiuToken&m=getQiNiuToken", imgUrl,
                        BitmapUtils.readFileBytes(file),ApiUrls.imgHost1Alt, new UploadHelper.UploadCallback() {
                    @Override
                    public void onResult(String result) {
                        Logger2.error("",""+result);
                        // An empty result counts as a failed upload and ends the loading view.
                        // Otherwise the returned URL is stored for showUploadedImage and the image
                        // is registered under the current imageType.
                        if (TextUtils.isEmpty(result)) {
                            BaseinfoAty.this.hideLoading();
                            ToastUtils.showMessage(BaseinfoAty.this, "上传图片失败！");
                        } else {
                            uploadedImageUrl = result;
                            BaseinfoAty.this.addPicture(pathDate.toString(), "" + imageType);
                        }
                    }
                });
            }
        });

    }
    @Override
    public void onBackPressed() {
        // The back key follows the same rule as the header back arrow.
        if (!hasUnsavedChanges()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true and shows the confirm dialog when the cached resume has no phone number, or
     * when any of the eight compared values differs. It returns false only when all eight match.
     * Salary, work areas, drive details and photos are not compared. A null stored value never
     * equals the text, so it counts as changed.
     */
    private boolean hasUnsavedChanges() {
        UserResumeInfoMdl info = SearchHistory.getInstance().getResumeInfo();
        String name = nameEdit.getText().toString();
        String phone = telEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String birthday = birthdayView.getText().toString();
        String address = addressView.getText().toString();
        String education = educationView.getText().toString();
        boolean hasUpdated = true;
        if (TextUtils.isEmpty(info.getPhoneNum())) {
            // The dialog is created once and reused, so its message is fixed by whichever branch
            // creates it first.
            if (unsavedDialog == null)
                unsavedDialog = RecruitViewHelper.showBackConfirmDialog(this, "您的基本信息还未更新确定退出吗？");
            unsavedDialog.show();
        } else if (sexChanged.equals(info.getSex()) && marriageChanged.equals(info.getIsmerry()) && name.equals(info.getName()) && phone.equals(info.getPhoneNum()) && email.equals(info.getEmailNum())
                && education.equals(info.getEduType()) && birthday.equals(info.getBirthDay()) && address.equals(info.getAddress())) {
            hasUpdated = false;
        } else {
            if (unsavedDialog == null)
                unsavedDialog = RecruitViewHelper.showBackConfirmDialog(this, "您已经修改部分信息确定不保存吗?");
            unsavedDialog.show();
        }
        return hasUpdated;
    }

    /**
     * Hides the delete button, restores the add-photo placeholder and nulls the cached URL for
     * that slot. Nulling the slot 3 URL makes submitResume demand that photo again.
     */
    private void resetImageView(View v) {
        v.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.resume_img_del_0:
                benrenImg.setImageResource(R.mipmap.post_add_photo);
                SearchHistory.getInstance().getResumeInfo().setBRImg(null);
                break;
            case R.id.resume_img_del_1:
                idImg.setImageResource(R.mipmap.post_add_photo);
                SearchHistory.getInstance().getResumeInfo().setSFZImg(null);
                break;
            case R.id.resume_img_del_2:
                driverImg.setImageResource(R.mipmap.post_add_photo);
                SearchHistory.getInstance().getResumeInfo().setJSZImg(null);
                break;
            case R.id.resume_img_del_3:
                xingshiImg.setImageResource(R.mipmap.post_add_photo);
                SearchHistory.getInstance().getResumeInfo().setXSZImg(null);
                break;
            case R.id.resume_img_del_4:
                goodsImg.setImageResource(R.mipmap.post_add_photo);
                SearchHistory.getInstance().getResumeInfo().setHYZImg(null);
                break;
            case R.id.resume_img_del_5:
                dangerousImg.setImageResource(R.mipmap.post_add_photo);
                SearchHistory.getInstance().getResumeInfo().setWXPImg(null);
                break;
        }
    }

    private void showUploadedImage() {
        // The success toast appears only while the activity is resumed. The slot is updated either
        // way, and an imageType outside 1 to 6 changes nothing.
        if (resumed) {
            ToastUtils.showCustomToast(this, "图片上传成功");
        }
        switch (imageType) {
            case 1:
                delBenrenView.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(uploadedImageUrl).into(benrenImg);
                SearchHistory.getInstance().getResumeInfo().setBRImg(uploadedImageUrl);
                break;
            case 2:
                delIdView.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(uploadedImageUrl).into(idImg);
                SearchHistory.getInstance().getResumeInfo().setSFZImg(uploadedImageUrl);
                break;
            case 3:
                delDriverView.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(uploadedImageUrl).into(driverImg);
                SearchHistory.getInstance().getResumeInfo().setJSZImg(uploadedImageUrl);
                break;
            case 4:
                delXingshiView.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(uploadedImageUrl).into(xingshiImg);
                SearchHistory.getInstance().getResumeInfo().setXSZImg(uploadedImageUrl);
                break;
            case 5:
                delGoodsView.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(uploadedImageUrl).into(goodsImg);
                SearchHistory.getInstance().getResumeInfo().setHYZImg(uploadedImageUrl);
                break;
            case 6:
                delDangerousView.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(uploadedImageUrl).into(dangerousImg);
                SearchHistory.getInstance().getResumeInfo().setWXPImg(uploadedImageUrl);
                break;
        }
    }
}
