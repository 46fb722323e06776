/*
 * Shows a birthday picker dialog whose latest selectable day is today, then reports the chosen
 * date to the forum API. The picker starts from initialDate, a "Y年M月D日 H:M" string, or from the
 * current time if that string is empty. showDatePickerDialog must be called first: it assigns the
 * datePicker and dialog fields, which onDateChanged reads every time it runs. onDateChanged keeps
 * selectedDate as "yyyy-MM-dd" and mirrors it in the dialog title. The confirm button splits that
 * string into year, month and day request parameters.
 */
package com.dramevik.circle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.common.core.Logger2;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BirthdayPickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private AlertDialog dialog;
    private DatePicker datePicker;
    private Activity activity;
    /**
     * Null until onDateChanged first runs; the confirm handler needs it non-null, which the
     * explicit call after the dialog is shown guarantees.
     */
    private String selectedDate;
    private String initialDate;
    private String userId;
    private String oauthToken;

    public BirthdayPickerDialog(Activity activity,String initialDate,String userId,String oauthToken) {
        this.activity = activity;
        this.initialDate = initialDate;
        this.userId = userId;
        this.oauthToken = oauthToken;
    }

    /**
     * 初始化DatePicker组件
     */
    public void initDatePicker(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        // A null or empty initial date falls back to the current time, and the field is rewritten
        // in the same 年/月/日 H:M shape that parseDate reads, with hour and minute not zero-padded.
        if (initialDate != null && !"".equals(initialDate)) {
            // parseDate throws NumberFormatException if any part is missing, because
            // substringAtDelimiter then returns "" and Integer.valueOf("") fails.
            calendar = parseDate(initialDate);
        } else {
            initialDate = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "日 " + calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        }

        /*
         *  参数说明 1、initial year 2、initial month 3、initial day of month 4、the callback
         *  that receives updates when the date changes.
         */
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
    }

    public AlertDialog showDatePickerDialog(final TextView dateView) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogview = inflater.inflate(R.layout.dialog_riqixuanze, null);
        datePicker = (DatePicker) dialogview.findViewById(R.id.datepicker);
        // Set before init, so an initial date later than now is clamped to today by the picker.
        datePicker.setMaxDate(System.currentTimeMillis());//设置最大的可选日期为今天
        initDatePicker(datePicker);
        final TextView sure = (TextView) dialogview.findViewById(R.id.riqiqueding);
        final TextView cancel = (TextView) dialogview.findViewById(R.id.riqiquxiao);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateView.setText(selectedDate);
                RequestParams params = new RequestParams();
                params.put("type", "user");
                params.put("action", "ChangeUserInfo");
                params.put("uid", userId);
                params.put("oauth", oauthToken);
                params.put("operation", "bday");
                // "yyyy-MM-dd" splits into exactly three parts, and month and day keep their
                // leading zeros, e.g. month index 2 and day 5 send "03" and "05".
                params.put("dltDateY", selectedDate.split("-")[0]);
                params.put("dltDateM", selectedDate.split("-")[1]);
                params.put("dltDateD", selectedDate.split("-")[2]);
                // The response is ignored and the dialog is dismissed right away, without waiting
                // for the request to finish.
                HttpHelper.postWithCallbackLogged(activity,"https://bbs-api.forum-host.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        // 返回结果不做处理
                        if (s.equals("-1") || !AppUtils.isBlank(s)) {
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog field must be assigned before the call below, because onDateChanged calls
        // dialog.setTitle.
        dialog = new AlertDialog.Builder(activity)
                .setView(dialogview)
                .show();
        // The dummy arguments are only logged; the call seeds selectedDate and the title from the
        // picker's current values.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Recomputes from the date picker alone, so the hour and minute passed in play no part.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Logger2.logDebug("onDateChanged", "当前变化的时间_:" + year + "_" + monthOfYear + "_" + dayOfMonth);
        // The parameters are ignored and the picker is read directly. The Calendar keeps the
        // current time of day, but the format below drops it.
        Calendar c = Calendar.getInstance();
        //年月日
        c.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // For picker month index 2 and day 5, the result ends in "-03-05".
        selectedDate = sdf.format(c.getTime());

        dialog.setTitle(selectedDate);
    }

    /**
     * Cuts at the first 日 into a date part and a time part, then at 年, 月 and ":". For "…年3月5日
     * 8:07", the month is stored as index 2, and trim removes the space left after 日. Seconds and
     * milliseconds stay at their current-time values.
     */
    private Calendar parseDate(String date){
        Calendar calendar = Calendar.getInstance();
        String str_yearMonthday = substringAtDelimiter(date, "日", "index", "front");
        String str_hourMinute = substringAtDelimiter(date, "日", "index", "back");
        String str_year = substringAtDelimiter(str_yearMonthday, "年", "index", "front");
        String str_monthDay = substringAtDelimiter(str_yearMonthday, "年", "index", "back");
        String str_month = substringAtDelimiter(str_monthDay, "月", "index", "front");
        String str_day = substringAtDelimiter(str_monthDay, "月", "index", "back");
        String str_hour = substringAtDelimiter(str_hourMinute, ":", "index", "front");
        String str_minute = substringAtDelimiter(str_hourMinute, ":", "index", "back");
        calendar.set(Integer.valueOf(str_year.trim()),Integer.valueOf(str_month.trim())-1,Integer.valueOf(str_day.trim()),Integer.valueOf(str_hour.trim()),Integer.valueOf(str_minute.trim()));
        return calendar;
    }

    /**
     * 边界data value
     *
     * @param input     字符串
     * @param delimiter 分割点
     * @param boundMode "index"：分割点第一次出现的位置,其他值：分割点最后一次出现的位置
     * @param boundType "front"：分割点之前的字符串,其他值：分割点之后的字符串
     * @return 找不到分割点时返回空字符串,否则返回截取的值
     */
    public static String substringAtDelimiter(String input, String delimiter, String boundMode, String boundType) {
        int delimiter_index = 0;

        // "index" selects the first occurrence; any other mode selects the last.
        if (boundMode.equalsIgnoreCase("index")) {
            delimiter_index = input.indexOf(delimiter);
        } else {
            delimiter_index = input.lastIndexOf(delimiter);
        }
        // "front" returns the text before the delimiter, any other type the text after it. A
        // missing delimiter yields "" in both cases.
        if (boundType.equalsIgnoreCase("front")) {
            if (delimiter_index != -1) {
                return input.substring(0, delimiter_index);
            } else {
                return "";
            }
        } else {
            if (delimiter_index != -1) {
                // Skips exactly one character past the index, so only single-character delimiters
                // are cut off completely.
                return input.substring(delimiter_index + 1, input.length());
            } else {
                return "";
            }
        }

    }
}
