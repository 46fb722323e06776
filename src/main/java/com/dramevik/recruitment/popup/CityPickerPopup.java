/*
 * Two-column province and city picker shown as a full-screen popup. The caller fills the left list
 * with showProvinces and passes its own item-click listener, which can then call setSelectedView
 * and showCities. Tapping a city broadcasts that city object through EventDispatcher with code
 * 4102 and closes the popup. showAtBottom hides any earlier city column before showing, so the
 * popup opens with the provinces first. An optional reset button is revealed by setResetListener
 * and hidden by hideResetButton.
 */
package com.dramevik.recruitment.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.recruitment.model.CityMdl;
import com.dramevik.recruitment.model.ProvienceMdl;

import java.util.List;

public class CityPickerPopup extends PopupWindow {
    private final Activity activity;
    private final View contentView;
    private BaseListAdapter<ProvienceMdl> provinceAdapter;
    private ListView provinceList;
    private ListView cityList;
    /**
     * The row currently highlighted; it is null until the first setSelectedView, and nothing here
     * clears it, so the highlight carries over to the next opening.
     */
    private View selectedView;
    /**
     * Looked up only on the first setResetListener and null before that, which is why
     * hideResetButton checks for null.
     */
    private TextView resetButton;

    public CityPickerPopup(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
        contentView = inflater.inflate(R.layout.recruit_pop_city, null);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Taps that reach pop_content itself also dismiss; list rows consume their own clicks, so
        // they do not trigger this.
        contentView.findViewById(R.id.pop_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);

        setAnimationStyle(R.style.main_menu_animstyle1);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setResetListener(View.OnClickListener clickListener) {
        if (resetButton == null) {
            resetButton = (TextView) contentView.findViewById(R.id.pop_reset);
        }
        resetButton.setOnClickListener(clickListener);
        resetButton.setVisibility(View.VISIBLE);
    }

    public void hideResetButton() {
        if (resetButton != null) {
            resetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the list and replaces its adapter on every call, discarding the previous province
     * data. Each row view is tagged with its ProvienceMdl, so the caller's listener can read the
     * province from the clicked view's tag.
     */
    public void showProvinces(List<ProvienceMdl> data, AdapterView.OnItemClickListener clickListener) {
        provinceList = (ListView) contentView.findViewById(R.id.listView);
        provinceAdapter = new BaseListAdapter<ProvienceMdl>(activity, data, R.layout.recruit_item_drive_type) {
            @Override
            public void convert(ViewHolder holder, ProvienceMdl mdl) {
                holder.setText(R.id.tv, mdl.getProviceName()).getConvertView().setTag(mdl);
            }
        };
        provinceList.setAdapter(provinceAdapter);
        provinceList.setOnItemClickListener(clickListener);
    }

    /**
     * Repaints the previously remembered row with title_bar_color and the new row with white1, so
     * at most one row looks selected; view must not be null. ListView recycles row views, so by
     * now the remembered view may be showing a different province.
     */
    public void setSelectedView(View view) {
        if (selectedView != null) {
            selectedView.setBackgroundColor(activity.getResources().getColor(R.color.title_bar_color));
        }
        view.setBackgroundColor(activity.getResources().getColor(R.color.white1));
        selectedView = view;
    }

    public void showCities(List<CityMdl> data) {
        if (cityList == null) {
            cityList = (ListView) contentView.findViewById(R.id.listView2);
        }
        // Null or empty data leaves the city column exactly as it was, including an earlier
        // province's cities if that column is still visible.
        if (data == null || data.size() == 0) {
            return;
        }
        cityList.setVisibility(View.VISIBLE);
        cityList.setAdapter(new BaseListAdapter<CityMdl>(activity, data, R.layout.recruit_item_drive_type) {
            @Override
            public void convert(ViewHolder holder, CityMdl cityMdl) {
                holder.setText(R.id.tv, cityMdl.getCityName()).getConvertView().setTag(cityMdl);
            }
        });
        // The tag set in convert is the CityMdl, so listeners for event 4102 receive the chosen
        // city object before the popup dismisses.
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventDispatcher.notifyListeners(4102, view.getTag());
                dismiss();
            }
        });
    }


    /**
     * Hides the city column so a reopened popup does not show the last province's cities; the
     * province list and its highlight are left unchanged.
     */
    public void showAtBottom() {
        if (cityList != null) {
            cityList.setVisibility(View.GONE);
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

}
