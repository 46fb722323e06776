package com.dramevik.circle.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dramevik.circle.launch.ZhangHaoMiMaActivity;

/**
 * On click, opens ZhangHaoMiMaActivity with the path given at construction.
 */
public class PathClickableSpan extends ClickableSpan {

	String path;

	Context context;

	public PathClickableSpan(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path",path);
		// Title is always empty and type is always "0"; only path differs between spans.
		bundle.putString("biaoti","");
		bundle.putString("type","0");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
