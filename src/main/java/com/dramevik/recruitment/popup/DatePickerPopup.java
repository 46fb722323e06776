/*
 * Full-screen date-picker popup that writes the chosen date into a caller-supplied TextView as
 * yyyy-MM-dd. The picker starts at today's date. On confirm, the current picker value is formatted
 * and copied into the target view, and cancel only dismisses. Call setTargetView before show,
 * otherwise confirm closes without writing anything.
 */
package com.dramevik.recruitment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramevik.circle.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerPopup extends PopupWindow implements DatePicker.OnDateChangedListener {

    /**
     * Last formatted value, refreshed on every picker change and again on confirm; it stays null
     * until one of these happens.
     */
    private String selectedDate;
    private View contentView;
    private Activity activity;
    private DatePicker datePicker;
    private TextView targetView;

    public DatePickerPopup(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        contentView = inflater.inflate(R.layout.pop_date, null);
        datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);
        initDatePicker(datePicker);
        contentView.findViewById(R.id.riqiquxiao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.riqiqueding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputes from the picker instead of trusting the field, because init does not
                // fire onDateChanged, so confirming the untouched initial date would otherwise
                // write null.
                if(targetView!=null) {
                    updateSelectedDate();
                    targetView.setText(selectedDate);
                }
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * Caps selection at the current moment; refreshMaxDate does exactly the same, so calling
     * either again moves the cap to the new "now".
     */
    public void limitMaxDate(){
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    public void refreshMaxDate(){
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    /**
     * Calendar.MONTH and DatePicker.init both use zero-based months, so the values pass straight
     * through.
     */
    private void initDatePicker(DatePicker datePicker) {
        Calendar c = Calendar.getInstance();
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
    }

    public void setTargetView(TextView targetView) {
        this.targetView = targetView;

    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
        updateSelectedDate();
    }

    private void updateSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // getMonth is zero-based like Calendar.MONTH; for example, month 2 and day 5 format as
        // 03-05 in the MM-dd part.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }


}
