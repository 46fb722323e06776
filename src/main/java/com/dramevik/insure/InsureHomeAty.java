/*
 * Car insurance quote form. initView binds the fields and sets up a province/city picker and a
 * registration-date picker, and onClick sends taps to the pickers, the dialer or submitInsureForm.
 * The picker callback fills selectedProvince and selectedCity, which the submit path reads once
 * validation passes, before it posts the form with request code 4097. onResponse maps the server's
 * result code to a toast or opens InsureSuccessAty.
 */
package com.dramevik.insure;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.callback.DataCallback;
import com.common.core.ActivityHelper;
import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.insure.carno.ProvincePicker;
import com.dramevik.insure.model.CityCarMdl;
import com.dramevik.insure.model.ProvinceCarMdl;
import com.dramevik.recruitment.popup.DatePickerPopup;

import cz.msebera.android.httpclient.conn.util.InetAddressUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

//车险投保
public class InsureHomeAty extends BaseFragmentActivity {

    private TextView timeText;
    private TextView cityText;//省名+城市名
    private EditText carNoEdit;
    private EditText phoneEdit;
    private EditText engineEdit;
    private EditText nameEdit;
    private EditText ownerEdit;
    private EditText brandEdit;
    private EditText vinEdit;
    /**
     * Its callback sets selectedProvince; selectedCity stays null until a pick whose province
     * carries a city tag.
     */
    ProvincePicker cityPicker;
    DatePickerPopup datePicker;
    ProvinceCarMdl selectedProvince;
    CityCarMdl selectedCity;

    @Override
    protected void beforeCreate() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.insure_aty_home);
    }

    @Override
    public void initView() {
        findViewAndClick(R.id.insure_home_btn_price);
        findViewAndClick(R.id.insure_home_btn_phone);
        findViewAndClick(R.id.insure_home_btn_phone_number);
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        setText(R.id.tv_main_title, "保险询价");
        timeText = (TextView)findViewAndClick(R.id.insure_home_tv_time);
        carNoEdit = (EditText)findView(R.id.insure_home_ed_carno);
        phoneEdit = (EditText)findView(R.id.insure_home_ed_tel);
        engineEdit = (EditText)findView(R.id.insure_home_ed_enginType);
        nameEdit = (EditText)findView(R.id.insure_home_ed_name);
        ownerEdit = (EditText)findView(R.id.insure_home_ed_xsname);
        brandEdit = (EditText)findView(R.id.insure_home_ed_pinpaino);
        vinEdit = (EditText)findView(R.id.insure_home_ed_vin);
        cityText = (TextView)findViewAndClick(R.id.insure_home_tv_city);
        cityPicker = new ProvincePicker(this);
        cityPicker.setOnPickListener(new DataCallback() {
            @Override
            public void onResult(Object data) {
                // The picked ProvinceCarMdl carries the chosen city in its tag. A pick without a
                // tag still updates selectedProvince but leaves selectedCity, the city text and
                // the plate field as they were.
                if (data != null) {
                    selectedProvince =(ProvinceCarMdl) data;
                    if (selectedProvince.getTag()!=null){
                        //  最终省 市 有效数据
                        selectedCity=(CityCarMdl)selectedProvince.getTag();
                        cityText.setText(selectedProvince.getProvinName() + "   " + selectedCity.getCityName());
                        // Pre-fills the plate field from the chosen city, replacing anything the
                        // user typed there.
                        carNoEdit.setText(selectedCity.getCarNoName());
                    }
                }
            }
        });
        datePicker = new DatePickerPopup(this);
        datePicker.refreshMaxDate();
        datePicker.setTargetView(timeText);
        // timeText starts out with today's date, so the form has a registration date even if the
        // date picker is never opened.
        setTodayDate();
    }

    //显示当天日期
    private void setTodayDate() {
        Date d = new Date();
        // This pattern gives the date text that is later sent as hfdate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str = format.format(d);
        timeText.setText(str);
    }

    /**
     * 表单提交请求
     */
    private void submitInsureForm() {
        String pn;//省名（相应的省名：如 山东）
        String cn;//市名（城市名）
        String pc;//省（唯一编码）
        String cc;//城市（唯一编码）
        String phone;//手机号
        String userId;//选填
        String wagon;//车牌号
        String xszcz;//车主姓名
        String ppxh;//品牌型号
        String cjh;//车架号
        String fdjh;//发动机号
        String hfdate;//注册日期 2015-10-01
        String key = "YOUR_INSURE_API_KEY";
        String dpt;
        String myip;
        //数据非空验证
        phone = phoneEdit.getText().toString();
        userId = nameEdit.getText().toString();
        wagon = carNoEdit.getText().toString();
        xszcz = ownerEdit.getText().toString();
        ppxh = brandEdit.getText().toString();
        hfdate = timeText.getText().toString();
        cjh = vinEdit.getText().toString();
        fdjh = engineEdit.getText().toString();
        // The checks run in order, and the first failure shows its toast and returns, so at most
        // one message appears and nothing is posted. In this class cityText is written only by the
        // picker callback, together with selectedCity, and that is what lets the code after
        // validation read selectedProvince and selectedCity.
        if (TextUtils.isEmpty(cityText.getText().toString())) {
            ToastUtils.showCustomToast(getApplicationContext(), "请选择行驶的城市");
            return;
        } else if (phone.length() != 11) {
            ToastUtils.showCustomToast(getApplicationContext(), "您输入正确的手机号码");
            return;
        } else if (wagon.length() < 7) {
            ToastUtils.showCustomToast(getApplicationContext(), "请您输正确的车牌号码");
            return;
        } else if (TextUtils.isEmpty(xszcz)) {
            ToastUtils.showCustomToast(getApplicationContext(), "请您输正确姓名");
            return;
        } else if (TextUtils.isEmpty(xszcz)) {
            ToastUtils.showCustomToast(getApplicationContext(), "请您输正确姓名");
            return;
        } else if (TextUtils.isEmpty(ppxh)) {
            ToastUtils.showCustomToast(getApplicationContext(), "品牌型号不能为空");
            return;
        } else if (!cjh.matches("^(?![0-9]+$)(?![A-Z]+$)[0-9A-Z]{17}$")) {
            ToastUtils.showCustomToast(getApplicationContext(), "车架号为17位数字和大写字母组合");
            return;
        } else if (fdjh.length() < 6 || fdjh.length() > 20) {
            ToastUtils.showCustomToast(getApplicationContext(), "请输入正确发动机型号6-20位");
            return;
        }
        // Loading is shown only after every check has passed.
        showLoading();
        pn=selectedProvince.getProvinName();
        cn=selectedCity.getCityName();
        pc=selectedProvince.getProvinId();
        cc=selectedCity.getCityId();
        dpt=selectedCity.getCarNoCode();
        // Sent as the ip field; it is an empty string when no IPv4 address is found.
        myip=getLocalIp();
        // Request code 4097 is the value onResponse switches on to handle this reply. userid comes
        // from nameEdit, and hfdate is read from timeText again.
        post(4097, "https://insure.example/safe-pc/AppInterface.aspx",
                "pn", pn, "cn", cn, "pc", pc, "cc", cc, "phone", phone,
                "userid", userId, "wagon", wagon, "xszcz", xszcz, "ppxh", ppxh,
                "hfdate", timeText.getText().toString(), "cjh", cjh, "fdjh", fdjh, "key", key, "dpt", dpt, "ip", myip
        );
    }

    /**
     * Returns the first non-loopback address that also is an IPv4 address, or an empty string
     * when none does or the interfaces cannot be listed.
     */
    private String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // A listing failure is only printed; the method then falls through to the empty
            // string.
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.insure_home_tv_city://选择城市
                ActivityHelper.hideSoftKeyboard(this);
                cityPicker.show();
                break;
            case R.id.insure_home_tv_time://选择注册日期
                ActivityHelper.hideSoftKeyboard(this);
                datePicker.show();
                break;
            case R.id.insure_home_btn_price://点击询价按钮
                submitInsureForm();
                break;
            case R.id.insure_home_btn_phone:
            case R.id.insure_home_btn_phone_number:
                // Both phone buttons open the dialer with a fixed number. ACTION_DIAL only fills
                // the number in, and the user still places the call.
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000000000");
                intent.setData(data);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    private void logIntentData() {
        // Logs the scheme and the URI parts of the launching intent. URI parts are logged only
        // when the intent carries data, and a missing id query parameter is logged as null.
        Intent intent = getIntent();
        String scheme = intent.getScheme();

        Uri uri = intent.getData();
        Logger2.logDebug("网页数据", "scheme:" + scheme);

        if (uri != null) {
            String host = uri.getHost();
            String dataString = intent.getDataString();
            String id = uri.getQueryParameter("id");
            String path = uri.getPath();
            String encodedPath = uri.getEncodedPath();
            String queryString = uri.getQuery();

            Logger2.logDebug("网页数据", "host:" + host);
            Logger2.logDebug("网页数据", "dataString:" + dataString);
            Logger2.logDebug("网页数据", "id:" + id);
            Logger2.logDebug("网页数据", "path:" + path);
            Logger2.logDebug("网页数据", "path1:" + encodedPath);
            Logger2.logDebug("网页数据", "queryString:" + queryString);
        }
    }

    @Override
    public void onResponse(int reqCode, JSONObject result) {
        // Only request code 4097 is handled; replies to any other code are ignored.
        switch (reqCode) {
            case 4097:  //表单提交
                try {
                    // Copies the reply through its string form. getString throws JSONException
                    // when result is absent, which lands in the catch below and shows the generic
                    // error toast.
                    JSONObject json=new JSONObject(result.toString());
                    String obj=json.getString("result");
                    if(TextUtils.isEmpty(obj)){
                        ToastUtils.showCustomToast(this,"数据异常");
                        return;
                    }
                    // 00 opens the success screen; 01, 02 and 04 have fixed messages; any other
                    // non-empty value, such as 03, is shown to the user as it is.
                    if("00".equals(obj)){
                        //成功
                        startActivity(new Intent(this,InsureSuccessAty.class));
                    }else if("01".equals(obj)){
                        //参数校验失败
                        ToastUtils.showCustomToast(this,"平安接口参数校验失败");
                    }else if("02".equals(obj)){
                        //服务器异常
                        ToastUtils.showCustomToast(this,"平安接口服务器异常，稍后重试");
                    }else  if("04".equals(obj)){
                        //请求接口出错
                        ToastUtils.showCustomToast(this,"请求接口出错");
                    }else{
                        ToastUtils.showCustomToast(this,obj);
                    }
                } catch (JSONException e) {
                    ToastUtils.showCustomToast(this,"请求接口出错");
                    e.printStackTrace();
                }
                break;
        }
    }
}
