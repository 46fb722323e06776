/*
 * Activity entry point that takes all of its WeChat callback handling from the Umeng social
 * library's WXCallbackActivity.
 */
package com.dramevik.circle.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
