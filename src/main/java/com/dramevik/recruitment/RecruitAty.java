/*
 * Lets a company post a driver recruitment notice (company, contact name and phone, province and
 * city, licence type, head count, salary range and optional start and end dates), sent as action
 * companydriver. Address and licence-type choices come from popups filled by server replies.
 * onResponse routes those replies by request id (4097 provinces, 4098 cities, 4099 licence types,
 * 4100 submit), and picks come back through onEvent2 (4101 licence type, 4102 city).
 * selectedProvince holds the province tapped last until its city arrives.
 */
package com.dramevik.recruitment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.utils.PhoneUtils;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.recruitment.popup.CityPickerPopup;
import com.dramevik.recruitment.popup.DatePickerPopup;
import com.dramevik.recruitment.popup.DictPickerPopup;
import com.dramevik.recruitment.model.CityMdl;
import com.dramevik.recruitment.model.DriveTypeMdl;
import com.dramevik.recruitment.model.ProvienceMdl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecruitAty extends BaseFragmentActivity {
	private EditText companyEt;
	private EditText nameEt;
	private EditText telEt;
	private TextView addressView;
	private TextView driveTypeView;
	private TextView endTimeView;
	private TextView startTimeView;
	private CityPickerPopup addressPopup;
	private DictPickerPopup driveTypePopup;
	private DatePickerPopup datePopup;
	private ProvienceMdl selectedProvince;
	/**
	 * provinceId and cityId stay null until a city is picked, and they are sent as they stand.
	 */
	private String provinceId;
	private String cityId;
	private String cardType;

	private AdapterView.OnItemClickListener provinceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The province model comes from the tapped row's tag; it is kept so the later city
			// pick can pair it with its city.
			selectedProvince = (ProvienceMdl) view.getTag();
			// provinceId and cityId change together on a city pick (4102), so the pair sent is the
			// one shown.
			view.setBackgroundColor(getResources().getColor(R.color.white1));
			addressPopup.setSelectedView(view);
			showLoading();
			post(4098, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "getcity", "procinceId",
					selectedProvince.getProviceId() });
		}
	};

	@Override
	public void initLayout() {
		setContentView(R.layout.recruit_aty_recruit);
	}

	@Override
	public void initView() {
		setText(R.id.tv_main_title, "招聘意愿申请表");
		findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
		companyEt = (EditText) findView(R.id.job_ed_company);
		nameEt = (EditText) findView(R.id.job_ed_name);
		telEt = (EditText) findView(R.id.job_ed_tel);
		addressView = (TextView) findViewAndClick(R.id.job_tv_address);
		driveTypeView = (TextView) findViewAndClick(R.id.job_tv_drivetype);
		endTimeView = (TextView) findViewAndClick(R.id.job_tv_timeEnd);
		startTimeView = (TextView) findViewAndClick(R.id.job_tv_timeStart);
		findViewAndClick(R.id.job_btn_send);
	}

	private void requestProvinces() {
		showLoading();
		post(4097, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "getprovince" });
	}

	private void requestDriveTypes() {
		showLoading();
		post(4099, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "getdrivecard" });
	}

	/**
	 * Checks company, contact name and phone in that order and stops at the first failure with its
	 * message. Head count, salary and licence type are not checked.
	 */
	private void submitRecruit() {
		String companyName = companyEt.getText().toString();
		String contactName = nameEt.getText().toString();
		String contactTel = telEt.getText().toString();
		if (TextUtils.isEmpty(companyName)) {
			ToastUtils.showCustomToast(getApplicationContext(), "请您输入公司名称");
		} else if (TextUtils.isEmpty(contactName)) {
			ToastUtils.showCustomToast(getApplicationContext(), "请您输入联系人的名字");
		} else if (!PhoneUtils.isMobileNumber(contactTel)) {
			ToastUtils.showCustomToast(getApplicationContext(), "请您输入正确的手机号");
		} else {
			String startR = startTimeView.getText().toString();
			String endR = endTimeView.getText().toString();

			// dates are optional, but if one is set both are required and must be in order
			if (!TextUtils.isEmpty(endR) || !TextUtils.isEmpty(startR)) {
				if (TextUtils.isEmpty(endR)) {
					ToastUtils.showCustomToast(getApplicationContext(), "请选择招聘结束时间");
					return;
				}

				if (TextUtils.isEmpty(startR)) {
					ToastUtils.showCustomToast(getApplicationContext(), "请选择招聘开始时间");
					return;
				}

				if (AppUtils.parseDateToMillis(endR) <= AppUtils.parseDateToMillis(startR)) {
					ToastUtils.showCustomToast(getApplicationContext(), "招聘开始时间不能再结束时间之后");
					return;
				}
			}

			showLoading();
			// These three inputs are read straight from the layout at submit time and have no
			// fields of their own.
			String recruitNum = ((EditText) findView(R.id.job_ed_num)).getText().toString();
			String moneyLow = ((EditText) findView(R.id.job_ed_low)).getText().toString();
			String moneyTop = ((EditText) findView(R.id.job_ed_top)).getText().toString();
			showLoading();
			post(4100, "https://job.m.jobs.example/Api/DriveRequire.aspx?", "action", "companydriver", "userId", UserUtil
					.getUid(getApplicationContext()), "companyName", companyName, "contactNum", contactTel, "contactName", contactName,
					"provinceId", provinceId, "cityId", cityId, "recruitNum", recruitNum, "cardType", cardType, "moneyMin", moneyLow,
					"moneyMax", moneyTop, "startDate", startTimeView.getText().toString(), "endDate", endTimeView.getText().toString());
		}
	}

	@Override
	public void onEvent2(int eventId, Object... args) {
		switch (eventId) {
		// city picked
		case 4102:
			CityMdl city = (CityMdl) args[0];
			cityId = city.getCityId();
			// Province and city ids are stored together here, so tapping a new province alone
			// never changes what is sent.
			provinceId = selectedProvince.getProviceId();
			addressView.setText(selectedProvince.getProviceName() + "   " + city.getCityName());
			break;
		// drive type picked
		case 4101:
			DriveTypeMdl driveTypeMdl = (DriveTypeMdl) args[0];
			driveTypeView.setText(driveTypeMdl.getCardName());
			cardType = driveTypeMdl.getCardId();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_go_back:
			finish();
			break;
		case R.id.job_tv_address:
			// The popup exists only after the first province reply, so null means the provinces
			// have not been loaded yet.
			if (addressPopup == null)
				requestProvinces();
			else
				addressPopup.showAtBottom();
			break;
		case R.id.job_tv_drivetype:
			if (driveTypePopup == null)
				requestDriveTypes();
			else
				driveTypePopup.show();
			break;
		case R.id.job_tv_timeStart:
			// Each tap creates a fresh date picker aimed at the field it should fill.
			datePopup = new DatePickerPopup(this);
			datePopup.setTargetView(startTimeView);
			datePopup.show();
			break;
		case R.id.job_tv_timeEnd:
			datePopup = new DatePickerPopup(this);
			datePopup.setTargetView(endTimeView);
			datePopup.show();
			break;
		case R.id.job_btn_send:
			submitRecruit();
			break;
		}
	}

	@Override
	public void onResponse(int eventId, JSONObject response) {
		switch (eventId) {
		case 4097:
			try {
				// The popup is created here, not in initView, which lets the null check in onClick
				// act as a load-once flag.
				addressPopup = new CityPickerPopup(this);
				addressPopup.showAtBottom();
				List<ProvienceMdl> provinces = JSON.parseArray(response.getString("data"), ProvienceMdl.class);
				addressPopup.showProvinces(provinces, provinceClickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4098:
			try {
				List<CityMdl> cities = JSON.parseArray(response.getString("data"), CityMdl.class);
				addressPopup.showCities(cities);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4099:
			try {
				List<DriveTypeMdl> types = JSON.parseArray(response.getString("data"), DriveTypeMdl.class);
				// From here on, the licence-type picker is reopened without a new request.
				driveTypePopup = new DictPickerPopup(this);
				driveTypePopup.show();
				driveTypePopup.showDriveTypes(types);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4100:
			// Any 4100 reply is taken as success and closes the form.
			ToastUtils.showCustomToast(getApplicationContext(), "招聘意愿添加成功");
			finish();
			break;
		}
	}
}
