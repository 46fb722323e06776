/*
 * Shows a web page in a WebView and hands payments started inside the page to the WeChat SDK.
 * onCreate reads the title and URL from the Intent extras, applies the WebView settings and calls
 * loadPage, which attaches a YouzanJsBridge carrying a WxPayCallback before loading the URL. When
 * the page's prepay step succeeds, the callback copies the PrepayResult into a PayReq and sends it
 * through IWXAPI. The back key walks back through the WebView history first, while the title bar
 * icon closes the screen at once.
 */
package com.dramevik.circle.findcar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.WebSettingsUtils;
import com.youzan.sdk.YouzanJsBridge;
import com.youzan.sdk.jsbridge.core.BridgeHost;
import com.youzan.sdk.jsbridge.handler.WxPayHandler;
import com.youzan.sdk.model.api.PrepayResult;

public class GoodsPayActivity extends Activity {

    private TextView titleView;
    private ImageView backButton;
    private WebView webView;
    private ProgressBar progressBar;
    private String title = "";
    private String path;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        // Both extras fall back to an empty string when their key is absent.
        title = getIntent().getExtras().getString("biaoti", "");
        path = getIntent().getExtras().getString("path", "");
        titleView = (TextView) findViewById(R.id.tv_main_title);
        titleView.setText(title);
        webView = (WebView) findViewById(R.id.bridge_web_view);

        progressBar = (ProgressBar) findViewById(R.id.pb_top);
        progressBar.setVisibility(View.GONE);
        WebSettingsUtils.configureWebViewCompat(this, webView);
        loadPage(path, webView);
        backButton = (ImageView) findViewById(R.id.iv_go_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen at once, unlike the back key, which first steps back through
                // WebView history.
                finish();
            }
        });
    }


    /**
     * Builds the bridge on the given WebView and registers the payment callback, and only then
     * calls loadUrl.
     */
    private void loadPage(String url, WebView webView) {
        YouzanJsBridge
                .create(this, webView)
                .build()
                .addCallback(new WxPayCallback());
        webView.loadUrl(url);
    }

    /**
     * 微信支付
     */
    public class WxPayCallback extends WxPayHandler {
        /**
         * Set by initApi at the start of each pay call, so it stays null until the first prepay
         * result arrives.
         */
        private IWXAPI wxApi;

        @Override
        public void onPrepaySuccess(BridgeHost bridgeHost, PrepayResult result) {
            pay(bridgeHost.getActivity(), result);
        }

        /**
         * 初始化 IWXAPI
         *
         * @param activity Activity
         */
        private void initApi(Activity activity) {
            // A new IWXAPI is created and registered on every pay call, replacing any earlier
            // instance in wxApi.
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        private void pay(Activity activity, PrepayResult result) {
            // A null prepay result ends the flow quietly: no API is created and no request is
            // sent.
            if (result == null) {
                return;
            }
            initApi(activity);
            PayReq req = new PayReq();
            req.appId = result.getAppId();
            req.partnerId = result.getPartnerId();
            req.prepayId = result.getPrepayId();
            // PayReq holds the timestamp as text, so the numeric value is turned into a string
            // with String.valueOf.
            req.timeStamp = String.valueOf(result.getTimeStamp());
            req.nonceStr = result.getNonceStr();
            req.packageValue = result.getPackageValue();
            req.sign = result.getSign();

            wxApi.sendReq(req);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so page statistics cover the time the screen is
        // in the foreground.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed only while the WebView has history. On its first page, the event
        // falls through to Activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
