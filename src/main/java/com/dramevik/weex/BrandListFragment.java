/*
 * Shows a brand list page by rendering a bundled Weex script into a fragment container, with a
 * loading dialog covering the wait. onCreateView shows the dialog, may request an ad once per day,
 * then starts an asynchronous render. The rendered view arrives through onViewCreated, and success
 * or failure dismisses the dialog. When EventDispatcher delivers event type 4136, the whole render
 * is rebuilt from scratch with fresh login options. Lifecycle callbacks are forwarded to whichever
 * Weex instance is current, and a page view is recorded each time the fragment becomes visible.
 */
package com.dramevik.weex;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.AdLoader;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.SizedDialog;
import com.dramevik.circle.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BrandListFragment extends Fragment implements EventDispatcher.EventListener, IWXRenderListener {
    private WXSDKInstance weexInstance;
    private FrameLayout container;
    /**
     * Tracks the last value passed to onHiddenChanged, so onResume can skip page-view statistics
     * while the fragment is hidden behind another one.
     */
    private boolean isHidden = false;
    /**
     * Created anew by each showLoadingDialog call; the render callbacks and onEvent2 all use
     * whichever dialog was created last.
     */
    private SizedDialog loadingDialog;
    private TextView messageView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The listener added here is removed in onDestroy, so events reach onEvent2 for the
        // fragment's whole created lifetime, including while its view is gone.
        super.onCreate(savedInstanceState);
        //注册事件监听
        EventDispatcher.addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves the container's parent to the inflated layout
        // rather than to the fragment host.
        View view = inflater.inflate(R.layout.fragment_choose_car, container, false);
        this.container = (FrameLayout) view.findViewById(R.id.fragment_container);
        // A view can have only one parent, so the container is detached from the inflated layout
        // before being returned as the fragment's root view. Otherwise the fragment manager would
        // fail when adding it.
        if (this.container.getParent() != null) {
            ((ViewGroup) this.container.getParent()).removeView(this.container);
        }
        // The dialog is shown before rendering starts; onRenderSuccess, onRefreshSuccess or
        // onException dismisses it.
        showLoadingDialog();

        //判断是否显示选择车系对话框
        showCarChooserIfNeeded();

            weexInstance = new WXSDKInstance(getActivity());
            weexInstance.registerRenderListener(this);

            // With no stored uid the page receives userId "0", an empty auth and status "0". With
            // a uid such as "42" it receives "42", the stored auth and status "1". onEvent2 builds
            // the same map.
            Map<String, Object> renderOptions = new HashMap<>();
            renderOptions.put("deviceId", NetworkUtils.getDeviceId());
            if(TextUtils.isEmpty(UserUtil.getUid(getActivity()))){
                renderOptions.put("userId", "0");
                renderOptions.put("auth", "");
                renderOptions.put("status", "0");
            }else{
                renderOptions.put("userId",UserUtil.getUid(getActivity()));
                renderOptions.put("auth", UserUtil.getAuth(getActivity()));
                renderOptions.put("status", "1");
            }

            Logger2.debug("", "options : " + renderOptions.keySet().toString());
            // The script is read from the app's assets, not from the network, so the page works
            // without a bundle URL.
            weexInstance.render("WXSample", WXFileUtils.loadAsset("weex/brandList.weex.js", getActivity()),
                    renderOptions, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);

        return this.container;
    }

    /**
     * Requests an ad only when UserUtil has no "chooseCar" record matching today's date, so the
     * request happens at most once per day as long as that record is written elsewhere.
     */
    private void showCarChooserIfNeeded() {
        // 与当前日期比对 chooseCar 记录
        if(!UserUtil.isRecorded(getActivity(), "chooseCar", DateUtils.getToday())) {
            AdLoader.requestAd(getActivity(), "", null,null,null,null,null,null,null,null,null,null,null,null,null, 24);
        }
    }

    /**
     * The dialog can be closed by back or an outside tap, so the page stays usable even if no
     * render callback arrives.
     */
    private void showLoadingDialog(){
        loadingDialog = new SizedDialog(getActivity(), R.layout.zidingyidialog, R.style.Theme_dialog);
        messageView = (TextView) loadingDialog.findViewById(R.id.message);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        messageView.setText("加载中，请稍后...");
        loadingDialog.show();
    }


    /**
     * Each rendered root view is appended to the container that onCreateView returned.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

        container.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Logger2.info("Tag", "onRenderSuccess");
        loadingDialog.dismiss();

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Logger2.info("Tag", "onRefreshSuccess");
        loadingDialog.dismiss();
    }

    /**
     * A render error still clears the loading dialog, so the user is not left blocked, and then a
     * toast is shown.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Logger2.info("Tag", "errCode:" + errCode + "===msg:" + msg);
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(),"");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The field is assigned only once a render starts and is briefly null inside onEvent2,
        // hence the null checks in every lifecycle forward.
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }

        //仅在可见时统计页面
        if (!isHidden){
            StatisticsUtils.onPageView(getActivity(), ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdApp, NetworkUtils.getDeviceId(getActivity()), ApiUrls.gaHitType,
                    ApiUrls.gaProductHost, "/brandlist.html", "【卡车大全】卡车品牌大全_货车品牌_手机示例站");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.removeListener(this);
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.info("Tag", "hidden:" + hidden);
        // Stored before the statistics call so a later onResume sees the current visibility.
        isHidden = hidden;
        if (!hidden) {

            StatisticsUtils.onPageView(getActivity(), ApiUrls.gaProtocolVersion, ApiUrls.gaTrackingIdApp, NetworkUtils.getDeviceId(getActivity()), ApiUrls.gaHitType,
                    ApiUrls.gaProductHost, "/brandlist.html", "【卡车大全】卡车品牌大全_货车品牌_手机示例站");
        }
    }



    @Override
    public void onEvent2(int type, Object... data) {
        switch (type) {
            // The old instance is destroyed before the replacement is created, so it stops
            // delivering callbacks to this fragment. The new one re-registers the fragment and
            // renders with login values read at this moment.
            case 4136:
                Logger2.info("Tag","");
                loadingDialog.show();
                showCarChooserIfNeeded();

                if (weexInstance != null) {
                    weexInstance.destroy();
                    weexInstance = null;
                }
                weexInstance = new WXSDKInstance(getActivity());
                weexInstance.registerRenderListener(this);

                Map<String, Object> renderOptions = new HashMap<>();
                renderOptions.put("deviceId", NetworkUtils.getDeviceId());
                if(TextUtils.isEmpty(UserUtil.getUid(getActivity()))){
                    renderOptions.put("userId", "0");
                    renderOptions.put("auth", "");
                    renderOptions.put("status", "0");
                }else{
                    renderOptions.put("userId",UserUtil.getUid(getActivity()));
                    renderOptions.put("auth", UserUtil.getAuth(getActivity()));
                    renderOptions.put("status", "1");
                }

                Logger2.debug("", "options : " + renderOptions.keySet().toString());
                weexInstance.render("WXSample", WXFileUtils.loadAsset("weex/brandList.weex.js", getActivity()),
                        renderOptions, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
                break;
        }
    }
}
