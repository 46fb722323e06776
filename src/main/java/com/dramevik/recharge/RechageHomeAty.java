/*
 * Runs the recharge home with two tab areas, of which showTab makes one visible. The phone tab
 * offers fixed credit amounts and data packages loaded for an 11-character number; the fuel tab
 * loads its card products the first time it is shown. onResult tells the answers apart by request
 * code, 4097 for data and 4098 for fuel, and refills the list behind the matching grid. Credit and
 * data picks must first pass checkedPhone; fuel picks need no number.
 */
package com.dramevik.recharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.Logger2;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.recharge.model.PhoneModel;
import com.dramevik.recharge.model.ProductLiuLiangModel;
import com.dramevik.recharge.model.ProductOilModel;
import com.dramevik.recharge.pay.OrderNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The recharge home: phone credit and mobile data for a number (typed, the user's own, or taken
 * from the address book), and fuel card top-ups. A choice opens its pay screen; the history
 * button opens the orders.
 */
public class RechageHomeAty extends BaseFragmentActivity {

	/**
	 * Credit amounts in yuan; the grid appends 元 for display, and a tap passes the bare string on.
	 */
	private static final List<String> HUAFEI_VALUES = Arrays.asList("30", "50", "100", "200", "300", "500");

	private EditText phoneEdit;
	private BaseListAdapter<ProductLiuLiangModel> liuliangAdapter;
	private BaseListAdapter<ProductOilModel> oilAdapter;
	/**
	 * Both lists are refilled in place with clear and addAll, followed by notifyDataSetChanged on
	 * the adapter built over them.
	 */
	private final List<ProductLiuLiangModel> liuliangs = new ArrayList<ProductLiuLiangModel>();
	private final List<ProductOilModel> oils = new ArrayList<ProductOilModel>();

	@Override
	public void initLayout() {
		setContentView(R.layout.recharge_aty_home);
	}

	@Override
	public void initView() {
		findViewAndClick(R.id.top_back);
		setText(R.id.forum_circle_title_tv, "充值中心");
		findViewAndClick(R.id.recharge_home_tv_history);
		findViewAndClick(R.id.recharge_home_tab_phone);
		findViewAndClick(R.id.recharge_home_tab_oil);
		findViewAndClick(R.id.recharge_home_iv_contacts);
		phoneEdit = (EditText) findView(R.id.recharge_home_ed_phone);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The data packages depend on the number's operator.
				if (s.length() == 11) {
					// Runs on any edit that leaves exactly 11 characters, including the prefill
					// below and contact picks. Unlike checkedPhone, this check does not trim.
					loadLiuliang(s.toString());
				}
			}
		});

		GridView huafeiGrid = (GridView) findView(R.id.recharge_home_gv_huafei);
		huafeiGrid.setAdapter(new BaseListAdapter<String>(this, HUAFEI_VALUES, R.layout.recharge_item_product) {
			@Override
			public void convert(ViewHolder holder, String value) {
				holder.setText(R.id.recharge_item_tv_name, value + "元");
			}
		});
		huafeiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tel = checkedPhone();
				if (tel != null) {
					// position indexes HUAFEI_VALUES directly, so its order must match the grid.
					OrderNavigator.openHuafeiWithCard(RechageHomeAty.this, HUAFEI_VALUES.get(position), tel);
				}
			}
		});

		GridView liuliangGrid = (GridView) findView(R.id.recharge_home_gv_liuliang);
		liuliangAdapter = new BaseListAdapter<ProductLiuLiangModel>(this, liuliangs, R.layout.recharge_item_product) {
			@Override
			public void convert(ViewHolder holder, ProductLiuLiangModel model) {
				holder.setText(R.id.recharge_item_tv_name, model.getProductname());
			}
		};
		liuliangGrid.setAdapter(liuliangAdapter);
		liuliangGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tel = checkedPhone();
				if (tel != null) {
					OrderNavigator.openLiuliangWithTel(RechageHomeAty.this, liuliangs.get(position), tel);
				}
			}
		});

		GridView oilGrid = (GridView) findView(R.id.recharge_home_gv_oil);
		oilAdapter = new BaseListAdapter<ProductOilModel>(this, oils, R.layout.recharge_item_product) {
			@Override
			public void convert(ViewHolder holder, ProductOilModel model) {
				holder.setText(R.id.recharge_item_tv_name, model.getProductname());
			}
		};
		oilGrid.setAdapter(oilAdapter);
		oilGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderNavigator.openOilRecharge(RechageHomeAty.this, oils.get(position));
			}
		});

		// If the stored number has 11 characters, the watcher loads its packages immediately. This
		// must come after the grids are set up, since loadLiuliang uses liuliangAdapter.
		phoneEdit.setText(UserUtil.getPhone(this));
		showTab(true);
	}

	private String checkedPhone() {
		// Only the length is checked. On any other length, it shows a toast and returns null, and
		// callers then do nothing.
		String tel = phoneEdit.getText().toString().trim();
		if (tel.length() != 11) {
			ToastUtils.showCustomToast(this, "请输入正确的手机号码");
			return null;
		}
		return tel;
	}

	private void showTab(boolean phone) {
		findView(R.id.recharge_home_phone_area).setVisibility(phone ? View.VISIBLE : View.GONE);
		findView(R.id.recharge_home_oil_area).setVisibility(phone ? View.GONE : View.VISIBLE);
		// Fuel products are requested only while the list is empty, so later switches reuse them;
		// a failed or empty answer leaves it empty and the next switch asks again.
		if (!phone && oils.isEmpty()) {
			showLoading();
			post(4098, "https://recharge.example/v1.0/api/comeoncard.ashx?action=getproduct", new String[] {});
		}
	}

	private void loadLiuliang(String tel) {
		// Old packages are cleared before the request, so the grid never shows another number's
		// packages while the new ones load.
		liuliangs.clear();
		liuliangAdapter.notifyDataSetChanged();
		post(4097, "https://recharge.example/v1.0/api/phoneflow.ashx?action=getproduct", new String[] { "phone", tel });
	}

	/**
	 * Lists the address book's numbers by name; the one tapped goes in the number field.
	 */
	private void pickContact() {
		final List<String> labels = new ArrayList<String>();
		final List<String> numbers = new ArrayList<String>();
		// One dialog row per number, so a contact with two numbers appears twice; labels and
		// numbers stay index-aligned for the click handler.
		for (PhoneModel model : ActivityHelper.getContacts(this)) {
			for (String number : model.getPhone()) {
				labels.add(model.getName() + "  " + number);
				numbers.add(number);
			}
		}
		if (numbers.isEmpty()) {
			ToastUtils.showCustomToast(this, "通讯录中没有号码");
			return;
		}
		new AlertDialog.Builder(this).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String number = numbers.get(which);
				// Dropping +86 from +86 followed by 11 digits leaves the 11 digits, which then
				// trigger the watcher.
				if (number.startsWith("+86")) {
					number = number.substring(3);
				}
				phoneEdit.setText(number);
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.recharge_home_tv_history:
			startActivity(new Intent(this, RechargeHistoryAty.class));
			break;
		case R.id.recharge_home_tab_phone:
			showTab(true);
			break;
		case R.id.recharge_home_tab_oil:
			showTab(false);
			break;
		case R.id.recharge_home_iv_contacts:
			pickContact();
			break;
		}
	}

	@Override
	public void onResult(int requestCode, JSONObject object) {
		// Any status other than 1 is logged and otherwise ignored, leaving the products as they
		// were.
		if (object.optInt("status") != 1) {
			Logger2.logMessage("请求数据失败：" + object.toString());
			return;
		}
		String list = object.optString("list");
		// A missing or empty list also keeps the current products.
		if (TextUtils.isEmpty(list)) {
			return;
		}
		switch (requestCode) {
		case 4097:
			liuliangs.clear();
			liuliangs.addAll(JSON.parseArray(list, ProductLiuLiangModel.class));
			liuliangAdapter.notifyDataSetChanged();
			break;
		case 4098:
			oils.clear();
			oils.addAll(JSON.parseArray(list, ProductOilModel.class));
			oilAdapter.notifyDataSetChanged();
			break;
		}
	}
}
