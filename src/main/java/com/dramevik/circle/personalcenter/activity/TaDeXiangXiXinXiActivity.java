/*
 * Shows a read-only profile page whose values all come from intent extras. onCreate inflates the
 * layout, then initViews looks up the views, sets the title and shows the back arrow. loadData
 * copies the extras into the text views and loads the avatar with Glide, and setListeners makes
 * the back arrow finish the screen. initViews has to run before loadData, which writes into the
 * fields it sets.
 */
package com.dramevik.circle.personalcenter.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.umeng.message.PushAgent;

public class TaDeXiangXiXinXiActivity extends Activity {

    private TextView titleTv, registerTimeTv, lastPostTimeTv, usernameTv, genderTv, residenceTv, birthdayTv, lastLoginTimeTv;
    private ImageView backIv, avatarIv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tadexiangxixinxi);
        PushAgent.getInstance(this).onAppStart();
        initViews();
        loadData();
        setListeners();
    }

    public void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_main_title);
        titleTv.setText("个人信息");
        backIv = (ImageView) findViewById(R.id.iv_go_back);
        backIv.setVisibility(View.VISIBLE);
        registerTimeTv = (TextView) findViewById(R.id.gerenxinxizhuceshijian);
        lastPostTimeTv = (TextView) findViewById(R.id.gerenxinxishangcifatieshijian);
        usernameTv = (TextView) findViewById(R.id.gerenxinxiyonghuming);
        genderTv = (TextView) findViewById(R.id.gerenxinxixingbie);
        residenceTv = (TextView) findViewById(R.id.gerenxinxijuzhudi);
        avatarIv = (ImageView) findViewById(R.id.gerenxinxitouxiang);
        birthdayTv = (TextView) findViewById(R.id.gerenxinxishengri);
        lastLoginTimeTv = (TextView) findViewById(R.id.gerenxinxizuihoudenglushijian);
    }

    /**
     * Bundle.getString(key, default) needs API 12 (HONEYCOMB_MR1), which is what this annotation
     * declares.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void loadData() {
        // The avatar URL comes from an extra; if loading fails, Glide shows the default header
        // image. The request is tied to the application rather than this activity.
        Glide.with(SampleApplicationLike.app_application).load(getIntent().getExtras().getString("gerenxinxiyonghutouxiang")).error(R.mipmap.friends_message_header).centerCrop().into(avatarIv);
        // Each missing key falls back to "", so an absent field shows as blank rather than
        // throwing.
        lastLoginTimeTv.setText(getIntent().getExtras().getString("gerenxinxizuihoudenglushijian", "")); //最近登录时间
        lastPostTimeTv.setText(getIntent().getExtras().getString("gerenxinxizuihoufatieshijian", "")); //最近发帖时间
        registerTimeTv.setText(getIntent().getExtras().getString("gerenxinxizhuceshijian", "")); //注册时间
        usernameTv.setText(getIntent().getExtras().getString("gerenxinxiyonghuming", "")); //用户名
        genderTv.setText(getIntent().getExtras().getString("gerenxinxixingbie", "")); //性别
        residenceTv.setText(getIntent().getExtras().getString("gerenxinxijuzhudi", "")); //居住地
        String birthday = getIntent().getExtras().getString("gerenxinxishengri", "");
        // The value "0000-00-00" is treated as no birthday, and birthdayTv keeps whatever text the
        // layout gave it.
        if (!birthday.equals("0000-00-00")) {
            birthdayTv.setText(birthday);//生日                
        }
    }

    public void setListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * StatService.onResume and onPause are paired so the time spent on this page is recorded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
