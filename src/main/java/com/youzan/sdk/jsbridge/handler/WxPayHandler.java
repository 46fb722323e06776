/*
 * Handles the page's "appWXPay" call: it reads kdt_id and order_no from the JSON argument, posts
 * them through WxPrepayApi, and hands the PrepayResult to the subclass's onPrepaySuccess. API
 * errors are shown as a short toast.
 */
package com.youzan.sdk.jsbridge.handler;

import android.widget.Toast;

import com.youzan.sdk.model.api.PrepayResult;
import com.youzan.sdk.http.ApiError;
import com.youzan.sdk.http.ResultCallback2;
import com.youzan.sdk.jsbridge.core.BridgeHost;
import com.youzan.sdk.jsbridge.core.BridgeMethod;
import com.youzan.sdk.jsbridge.core.WxPrepayApi;

import org.json.JSONObject;

public abstract class WxPayHandler implements BridgeMethod {
    @Override
    public String getHandlerName() {
        return "appWXPay";
    }

    @Override
    public void handle(final BridgeHost host, String json) {
        String order_no = null;
        String kdt_id = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields an empty string for a missing key, so only JSON that fails to parse
            // stops the request.
            kdt_id = jsonObject.optString("kdt_id");
            order_no = jsonObject.optString("order_no");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final WxPayHandler handler = this;

        // The request carries a fixed client_ip value rather than the device's own address.
        new WxPrepayApi()
                .addParam("kdt_id", kdt_id)
                .addParam("order_no", order_no)
                .addParam("client_ip", "203.0.113.10")
                .post(new ResultCallback2() {
                    @Override
                    public final void onSuccess(Object data) {
                        // WxPrepayApi.parseResponse builds a PrepayResult, and this cast relies on
                        // that.
                        handler.onPrepaySuccess(host, (PrepayResult)data);
                    }

                    @Override
                    public final void onError(ApiError apiError) {
                        // The toast is skipped when the activity is gone or finishing, because
                        // showing it needs a live context.
                        if (host.getActivity() != null && !host.getActivity().isFinishing()) {
                            Toast.makeText(host.getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    private void onPrepaySuccess(PrepayResult prepayResult) {
                        handler.onPrepaySuccess(host, prepayResult);
                    }
                });
    }

    public abstract void onPrepaySuccess(BridgeHost host, PrepayResult result);
}
