/*
 * Shows short toasts. Most methods pass only the message to ActivityHelper.showToast and ignore
 * the Context. Three methods build their own centred LENGTH_SHORT toast, from a custom layout or
 * from a title and message, and showCustomToast keeps its toast in the static toast field.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.ActivityHelper;
import com.dramevik.circle.R;

public class ToastUtils {
    /**
     * Holds the toast from the latest showCustomToast call and is replaced on each call.
     */
    private static Toast toast;
    private static long lastShowTime;
    private static Handler handler = new Handler();
    private static Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
            toast = null;
        }
    };

    /**
     * One of six methods here with the same body: showMessage, showNotice, showAlert, show,
     * showToast and showText all pass just the message to ActivityHelper.showToast.
     */
    public static void showMessage(Context context, String message) {
        ActivityHelper.showToast(message);
    }

    public static void showCustomToast(Context context, String message) {
        // Inflated with a null parent, so any layout params on the root element are not applied.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast_custom_used_car_collect, null);
        TextView tvContent = (TextView) toastRoot.findViewById(R.id.used_car_custom_toast_tv);
        tvContent.setText(message);
        // A new Toast on each call, and the field is overwritten without cancelling the one it
        // held.
        toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centred with no offset, as in every toast built in this class.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showNotice(Context context, String message) {
        ActivityHelper.showToast(message);
    }

    public static void showAlert(Context context, String message) {
        ActivityHelper.showToast(message);
    }

    public static void showNumberToast(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_caloies_toast, null);
        TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_number.setText(msg);
        // A local Toast, so the static field keeps the one from showCustomToast.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    /**
     * Shows the toast_bind_mobile layout as it is; no text is set.
     */
    public static void showBindMobileToast(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_bind_mobile, null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    public static void show(Context context, String message) {
        ActivityHelper.showToast(message);
    }

    public static void showToast(Context context, String message) {
        ActivityHelper.showToast(message);
    }

    public static void showText(Context context, String message) {
        ActivityHelper.showToast(message);
    }

    /** A centred toast: the title on the first line, the message under it. */
    public static void showWithTitle(Context context, String title, String message) {
        // Title and message are joined with a newline into one standard toast text; a null part
        // shows as "null".
        Toast toast = Toast.makeText(context, title + "\n" + message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
