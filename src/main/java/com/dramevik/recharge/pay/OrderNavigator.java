/*
 * Static helpers for the recharge screens: they open the recharge, order detail and payment state
 * activities with their extras, sign a WeChat pay request and show a confirmation dialog for
 * leaving checkout. Model objects travel as Intent extras keyed by their own full class name, so a
 * receiving screen must read them with that same key. The helpers that start from an existing
 * order, and openPayState, also finish the calling activity, so the new screen replaces it. The
 * other helpers open the new screen on top of the caller.
 */
package com.dramevik.recharge.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.core.Logger2;
import com.common.core.Md5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dramevik.circle.R;
import com.dramevik.recharge.OrderDeatilAty;
import com.dramevik.recharge.OrderDeatilNoPayAty;
import com.dramevik.recharge.PayStatelAty;
import com.dramevik.recharge.RechareOilAty;
import com.dramevik.recharge.RecharePhoneHuaFeiAty;
import com.dramevik.recharge.RecharePhoneLiuliangAty;
import com.dramevik.recharge.model.CommonOrderModel;
import com.dramevik.recharge.model.OrderHistoryModel;
import com.dramevik.recharge.model.ProductLiuLiangModel;
import com.dramevik.recharge.model.ProductOilModel;

import java.util.LinkedList;
import java.util.List;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

public class OrderNavigator {

	public static void openLiuliangWithTel(Activity aty,
			ProductLiuLiangModel model, String tel) {
		Intent intent = new Intent(aty, RecharePhoneLiuliangAty.class);
		intent.putExtra("tel", tel);
		intent.putExtra(ProductLiuLiangModel.class.getName(), model);
		aty.startActivity(intent);
	}

	public static void openLiuliangFromOrder(Activity aty,
			CommonOrderModel order) {
		Intent intent = new Intent(aty, RecharePhoneLiuliangAty.class);
		intent.putExtra(CommonOrderModel.class.getName(), order);
		aty.startActivity(intent);
		// Finishing the caller means pressing back on the reopened form does not return to the
		// screen that launched it.
		aty.finish();
	}

	public static void openHuafeiWithCard(Activity aty, String cardNum,
			String tel) {
		Intent intent = new Intent(aty, RecharePhoneHuaFeiAty.class);
		intent.putExtra("tel", tel);
		intent.putExtra("cardnum", cardNum);
		aty.startActivity(intent);
	}

	public static void openHuafeiFromOrder(Activity aty, CommonOrderModel order) {
		Intent intent = new Intent(aty, RecharePhoneHuaFeiAty.class);
		intent.putExtra(CommonOrderModel.class.getName(), order);
		aty.startActivity(intent);
		aty.finish();
	}

	public static void openOilRecharge(Activity aty, ProductOilModel model) {
		Intent intent = new Intent(aty, RechareOilAty.class);
		intent.putExtra(ProductOilModel.class.getName(), model);
		aty.startActivity(intent);
	}

	public static void openOilFromOrder(Activity aty, CommonOrderModel order) {
		Intent intent = new Intent(aty, RechareOilAty.class);
		intent.putExtra(CommonOrderModel.class.getName(), order);
		aty.startActivity(intent);
		aty.finish();
	}

	public static void openOrderDetail(Activity aty, OrderHistoryModel order) {
		Intent intent = new Intent(aty, OrderDeatilAty.class);
		intent.putExtra(OrderHistoryModel.class.getName(), order);
		aty.startActivity(intent);
	}

	/**
	 * Passes only the order id and pay type, under the keys id and type, rather than a model
	 * object.
	 */
	public static void openOrderDetailNoPay(Activity aty, String id,int paytype) {
		Intent intent = new Intent(aty, OrderDeatilNoPayAty.class);
		intent.putExtra("id", id);
		intent.putExtra("type", paytype);
		aty.startActivity(intent);
	}

	public static void openPayState(Activity aty, String orderId,
			boolean isSuccess,int paytype) {
		Intent intent = new Intent(aty, PayStatelAty.class);
		// The order id is stored under the PayStatelAty class name, while success and type use
		// plain keys.
		intent.putExtra(PayStatelAty.class.getName(), orderId);
		intent.putExtra("success", isSuccess);
		intent.putExtra("type", paytype);
		aty.startActivity(intent);
		aty.finish();
	}

	// 按固定顺序拼接支付参数，末尾加上key后做MD5签名
	public static String signPayRequest(PayReq req, String apiKey) {
		// Names are added in ascending alphabetical order and each pair ends with &, so the key
		// follows directly, e.g.
		// appid=A&noncestr=N&package=P&partnerid=Q&prepayid=R&timestamp=T&key=K; a null field is
		// appended as the text null by StringBuilder.
		StringBuilder sb = new StringBuilder();
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("appid", req.appId));
		nameValuePairs.add(new BasicNameValuePair("noncestr", req.nonceStr));
		nameValuePairs.add(new BasicNameValuePair("package", req.packageValue));
		nameValuePairs.add(new BasicNameValuePair("partnerid", req.partnerId));
		nameValuePairs.add(new BasicNameValuePair("prepayid", req.prepayId));
		nameValuePairs.add(new BasicNameValuePair("timestamp", req.timeStamp));
		for (int i = 0; i < nameValuePairs.size(); i++) {
			sb.append(nameValuePairs.get(i).getName());
			sb.append('=');
			sb.append(nameValuePairs.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(apiKey);
		// Changing the order, the names or the separators above changes the digest.
		String requestSign = Md5Util.md5(sb.toString());
		Logger2.logMessage("签名：" + requestSign);
		return requestSign;
	}

	/**
	 * Builds a two-button dialog over aty; nothing is returned, and only the buttons decide
	 * whether aty stays open.
	 */
	public static void showExitDialog(final Activity aty) {
		final AlertDialog dialog = new AlertDialog.Builder(aty).create();
		// The custom layout is set on the window only after show(), replacing the content the
		// AlertDialog built.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_logout);

		TextView tv_title = (TextView) window
				.findViewById(R.id.title);
		tv_title.setTextSize(20);
		tv_title.setTextColor(aty.getResources().getColor(
				R.color.coloer_333333));
		TextView tv_message = (TextView) window
				.findViewById(R.id.tv_message);
		tv_message.setText("超时支付订单会被取消\n请尽快完成支付？");
		
		tv_title.setText("确认离开收银台？");
		TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
		tv_cancle.setTextColor(aty.getResources().getColor(
				R.color.coloer_666666));
		
		tv_cancle.setTextSize(18);
		tv_cancle.setText("确认离开");
		TextView tv_commit = (TextView) window.findViewById(R.id.tv_commit);
		tv_commit.setTextColor(aty.getResources().getColor(
				R.color.reruit_orange));
		tv_commit.setTextSize(18);
		tv_commit.setText("继续支付");

		// tv_cancle carries the leave label: it closes the dialog and finishes the given activity.
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				aty.finish();
			}
		});

		// The continue-paying button only dismisses the dialog, leaving the activity open.
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
}
