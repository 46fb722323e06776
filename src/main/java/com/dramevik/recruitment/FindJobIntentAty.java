/*
 * Collects a driver's job-seeking intent (name, phone, driving years, licence type, salary range,
 * and an origin and a destination city) and posts it to the recruitment API as action jobwilling.
 * Provinces, cities and licence types are fetched on demand and shown in popups. onResponse routes
 * each reply by its request id (4097 provinces, 4098 cities, 4099 licence types, 4100 submit), and
 * onEvent2 receives the picks (4101 licence type, 4102 city). selectedAddressView, set by the
 * address field tapped last, decides which slot a city pick fills, while pendingProvince carries
 * the province whose tap loaded that city list.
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
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.recruitment.popup.CityPickerPopup;
import com.dramevik.recruitment.popup.DictPickerPopup;
import com.dramevik.recruitment.model.CityMdl;
import com.dramevik.recruitment.model.DriveTypeMdl;
import com.dramevik.recruitment.model.ProvienceMdl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindJobIntentAty extends BaseFragmentActivity {
	private EditText driveAgeEt;
	private TextView driveTypeView;
	private EditText nameEt;
	private EditText phoneEt;
	private TextView originAddressView;
	private TextView destAddressView;
	/**
	 * Licence type id from the last 4101 pick; it stays null if no type was picked.
	 */
	private String cardId;
	private DictPickerPopup driveTypePopup;
	private CityPickerPopup addressPopup;
	/**
	 * Province list cached from the first 4097 reply; while it is null, tapping an address field
	 * requests it instead of opening the popup.
	 */
	List<ProvienceMdl> provinces;
	private ProvienceMdl originProvince;
	private ProvienceMdl destProvince;
	/** Last province tapped in the picker; copied to a slot only when a city is picked. */
	private ProvienceMdl pendingProvince;
	/**
	 * Address field tapped last; onEvent2 uses it to decide whether a picked city fills the origin
	 * slot or the destination slot.
	 */
	private TextView selectedAddressView;
	private CityMdl originCity;
	private CityMdl destCity;
	/**
	 * Ids sent on submit. submitIntent fills them from the picked models, and the reset button
	 * sets the destination pair to "0"; they stay null while nothing is picked.
	 */
	String originProvinceId = null, destProvinceId = null, originCityId = null, destCityId = null;
	private EditText moneyLowEt;
	private EditText moneyTopEt;

	@Override
	public void initLayout() {
		setContentView(R.layout.recruit_aty_findjob);
	}

	@Override
	public void initView() {
		setText(R.id.tv_main_title, "求职意愿申请表");
		findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
		moneyLowEt = (EditText) findView(R.id.recruit_et_moneylow);
		moneyTopEt = (EditText) findView(R.id.recruit_et_moneytop);
		findViewAndClick(R.id.recruit_tv_apply);
		driveAgeEt = (EditText) findView(R.id.recruit_ed_driveAge);
		driveTypeView = (TextView) findViewAndClick(R.id.recruit_ed_driveType);
		nameEt = (EditText) findView(R.id.recruit_ed_name);
		phoneEt = (EditText) findView(R.id.recruit_ed_tel);
		originAddressView = (TextView) findViewAndClick(R.id.recruit_tv_wordAddress);
		destAddressView = (TextView) findViewAndClick(R.id.recruit_tv_wordAddress2);
		// Created once here, so both address fields share the same popup and its selected row.
		addressPopup = new CityPickerPopup(this);
	}

	/**
	 * Checks name, then phone, then driving years, and shows only the first failing message;
	 * nothing is posted unless all three pass. The salary fields are sent as typed, with no check.
	 */
	private void submitIntent() {
		String name = nameEt.getText().toString();
		String phone = phoneEt.getText().toString();
		String driveAge = driveAgeEt.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showCustomToast(getApplicationContext(), "请输入您的姓名");
		}

		else if (!PhoneUtils.isMobileNumber(phone)) {
			ToastUtils.showCustomToast(getApplicationContext(), "请您输入正确的手机号");
		} else if (TextUtils.isEmpty(driveAge)) {
			ToastUtils.showCustomToast(getApplicationContext(), "请输入您的驾驶年龄");
		} else {
			// Ids are read from the models only when a city was picked, because onEvent2 stores
			// the province together with the city; otherwise the earlier values, null or the reset
			// "0", are sent.
			if (originCity != null) {
				originProvinceId = originProvince.getProviceId();
				originCityId = originCity.getCityId();
			}

			if (destCity != null) {
				destProvinceId = destProvince.getProviceId();
				destCityId = destCity.getCityId();
			}

			showLoading();
			post(4100, "https://job.m.jobs.example/Api/DriveRequire.aspx?", "action", "jobwilling", "userId", UserUtil.getUid(this),
					"driveName", name, "contactNum", phone, "driveAge", driveAge, "cardType", cardId, "provinceIdO", originProvinceId, "cityIdO",
					originCityId, "provinceIdT", destProvinceId, "cityIdT", destCityId,"moneyMin",moneyLowEt.getText().toString(),"moneyMax",moneyTopEt.getText().toString());

		}

	}

	private void requestProvinces() {
		showLoading();
		post(4097, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "getprovince" });
	}

	private void requestDriveTypes() {
		showLoading();
		post(4099, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "getdrivecard" });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_go_back:
			finish();
			break;
		case R.id.recruit_tv_wordAddress:
			selectedAddressView = originAddressView;
			if (provinces == null)
				requestProvinces();
			else
				addressPopup.showAtBottom();
			// Tapping the origin field hides the reset button, so reset is offered only while
			// picking the destination.
			addressPopup.hideResetButton();
			break;
		case R.id.recruit_tv_wordAddress2:
			selectedAddressView = destAddressView;
			if (provinces == null)
				requestProvinces();
			else
				addressPopup.showAtBottom();
			// Registers this activity so that a tap on pop_reset reaches the case below.
			addressPopup.setResetListener(this);
			break;
		case R.id.recruit_ed_driveType:
			if (driveTypePopup == null)
				requestDriveTypes();
			else
				driveTypePopup.show();
			break;
		case R.id.recruit_tv_apply:
			submitIntent();
			break;
		case R.id.pop_reset:
			addressPopup.dismiss();
			// A cleared destination is sent as "0" rather than null.
			destProvinceId = "0";
			destCityId = "0";
			// without this the submit would restore the cleared destination
			destCity = null;
			destAddressView.setText(null);
			break;
		}
	}

	private AdapterView.OnItemClickListener provinceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The province model travels on the row view's tag.
			ProvienceMdl provience = (ProvienceMdl) view.getTag();
			view.setBackgroundColor(getResources().getColor(R.color.white1));
			pendingProvince = provience;

			// Marks the tapped row, then asks for that province's cities; the 4098 reply fills the
			// same popup.
			addressPopup.setSelectedView(view);
			showLoading();
			post(4098, "https://job.m.jobs.example/Api/DriveRequire.aspx?", new String[] { "action", "getcity", "procinceId", provience.getProviceId() });
		}
	};

	@Override
	public void onResponse(int eventId, JSONObject response) {
		switch (eventId) {
		case 4097:
			try {
				// The popup opens before parsing, so it appears even if reading "data" throws.
				addressPopup.showAtBottom();
				provinces = JSON.parseArray(response.getString("data"), ProvienceMdl.class);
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
				// The picker is built only after the types arrive; from then on onClick reopens
				// this instance without another request.
				driveTypePopup = new DictPickerPopup(this);
				driveTypePopup.show();
				driveTypePopup.showDriveTypes(types);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4100:
			// Any 4100 reply counts as success and closes the form.
			ToastUtils.showCustomToast(getApplicationContext(), "求职意愿添加成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent2(int eventId, Object... args) {
		switch (eventId) {
		// drive type picked
		case 4101:
			DriveTypeMdl driveTypeMdl = (DriveTypeMdl) args[0];
			driveTypeView.setText(driveTypeMdl.getCardName());
			cardId = driveTypeMdl.getCardId();
			break;
		// city picked
		case 4102:
			// Example: tap the second address field, choose a province, then a city.
			// selectedAddressView is then destAddressView, so destCity and destProvince are set,
			// and the field shows the province name, four spaces and the city name.
			if (selectedAddressView.getId() == R.id.recruit_tv_wordAddress2) {
				destCity = (CityMdl) args[0];
				destProvince = pendingProvince;
				// The province name comes from the last province click, which always comes before
				// its city list.
				selectedAddressView.setText(destProvince.getProviceName() + "    " + destCity.getCityName());
			} else if (selectedAddressView.getId() == R.id.recruit_tv_wordAddress) {
				originCity = (CityMdl) args[0];
				originProvince = pendingProvince;
				selectedAddressView.setText(originProvince.getProviceName() + "    " + originCity.getCityName());
			}
			break;
		}

	}

}
