/*
 * Full-screen single-list popup reused for three dictionaries: drive types, education levels and
 * job states. Each loader sets the title, rebinds the one shared ListView with a fresh adapter and
 * installs a click handler that broadcasts the tapped model through EventDispatcher with its own
 * code (4101, 4103, 4104) and then dismisses. Call a loader first and then show; the most recent
 * loader decides both the data and the event code. The close button and backdrop taps dismiss
 * without sending any event.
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
import com.dramevik.recruitment.model.DriveTypeMdl;
import com.dramevik.recruitment.model.EducationMdl;
import com.dramevik.recruitment.model.JobStateMdl;

import java.util.List;

public class DictPickerPopup extends PopupWindow {

    private final Activity activity;
    private final View contentView;
    private TextView titleView;
    /**
     * Title captured from the inflated layout before any loader overwrites it, so showDriveTypes
     * can put it back.
     */
    private final CharSequence defaultTitle;
    private ListView listView;

    public DictPickerPopup(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
        contentView = inflater.inflate(R.layout.recruit_pop_driver_type, null);
        titleView = (TextView)contentView.findViewById(R.id.pop_title);
        defaultTitle = titleView.getText();
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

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

    /**
     * Restores the layout default title, which an earlier showEducations or showJobStates may
     * have replaced.
     */
    public void showDriveTypes(List<DriveTypeMdl> data) {
        titleView.setText(defaultTitle);
        listView = (ListView) contentView.findViewById(R.id.listView);
        // Each row view is tagged with its model, so the click handler can forward view.getTag()
        // without indexing into data.
        listView.setAdapter(new BaseListAdapter<DriveTypeMdl>(activity, data, R.layout.recruit_item_drive_type) {
            @Override
            public void convert(ViewHolder holder, DriveTypeMdl mdl) {
                holder.setText(R.id.tv, mdl.getCardName()).getConvertView().setTag(mdl);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Listeners for 4101 receive a DriveTypeMdl; the event is sent before the window
                // closes.
                EventDispatcher.notifyListeners(4101, view.getTag());
                dismiss();
            }
        });
    }

    public void showEducations(List<EducationMdl> data) {
        // This fixed title replaces the layout default until showDriveTypes restores it.
        titleView.setText("学历信息");
        // The same ListView as the other loaders, so the new adapter and listener replace whatever
        // the previous loader installed.
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new BaseListAdapter<EducationMdl>(activity, data, R.layout.recruit_item_drive_type) {
            @Override
            public void convert(ViewHolder holder, EducationMdl mdl) {
                holder.setText(R.id.tv, mdl.getEducationName()).getConvertView().setTag(mdl);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Event 4103 carries the EducationMdl taken from the row tag.
                EventDispatcher.notifyListeners(4103, view.getTag());
                dismiss();
            }
        });

    }

    public void showJobStates(List<JobStateMdl> data) {
        titleView.setText("求职状态信息");
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new BaseListAdapter<JobStateMdl>(activity, data, R.layout.recruit_item_drive_type) {
            @Override
            public void convert(ViewHolder holder, JobStateMdl mdl) {
                holder.setText(R.id.tv, mdl.getJobStateName()).getConvertView().setTag(mdl);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Event 4104 carries the JobStateMdl; because the list is shared, subscribers tell
                // the three dictionaries apart only by event code.
                EventDispatcher.notifyListeners(4104, view.getTag());
                dismiss();
            }
        });
    }

    /**
     * The decor view provides the window token, so the activity must be attached to its window.
     */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }


}
