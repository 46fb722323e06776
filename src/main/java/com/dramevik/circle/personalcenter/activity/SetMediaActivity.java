/*
 * Lets the user pick one of three auto-play modes (Wi-Fi only, also on mobile data, or off) either
 * for pictures or for other media. The target is pictures only when the intent extra keyed by this
 * class's simple name equals "picture". initViews shows the check icon for the stored mode.
 * onClick moves the icon, writes the flags through UserUtil and posts an event code through
 * EventDispatcher so listeners can react; the code differs for each mode and target.
 */
package com.dramevik.circle.personalcenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.UserUtil;

public class SetMediaActivity extends BaseFragmentActivity {

    private ImageView wifiIcon, trafficIcon, closeIcon;
    /**
     * True when this screen edits the picture setting; it chooses which UserUtil flags and event
     * codes onClick uses.
     */
    private boolean fromPicture;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_set_media);
    }

    @Override
    public void initViews() {
        findViewAndClick(R.id.iv_go_back).setVisibility(View.VISIBLE);
        findViewAndClick(R.id.set_area_liuliang);
        findViewAndClick(R.id.set_area_wifi);
        findViewAndClick(R.id.close);
        wifiIcon = (ImageView) findView(R.id.set_img_wifi);
        trafficIcon = (ImageView) findView(R.id.set_img_liuliangs);
        closeIcon = (ImageView) findView(R.id.set_img_close);

        // The extra key is the simple class name; any value other than "picture", including no
        // value, selects the media setting.
        String source = getIntent().getStringExtra(SetMediaActivity.class.getSimpleName());
        if (TextUtils.equals(source, "picture")) {
            setText(R.id.tv_main_title, "图片自动播放");
            fromPicture = true;
            // For pictures, cellular is checked before closed, and Wi-Fi only is the fallback when
            // neither flag is set.
            if (UserUtil.isImageAutoPlayOnCellular(this)) {
                trafficIcon.setVisibility(View.VISIBLE);
                wifiIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);
            } else if (UserUtil.isImageAutoPlayClosed(this)) {
                trafficIcon.setVisibility(View.GONE);
                wifiIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.VISIBLE);
            } else {
                trafficIcon.setVisibility(View.GONE);
                wifiIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
            }
        } else {
            setText(R.id.tv_main_title, "更多设置");
            // Media checks closed first; choosing close for media leaves the cellular flag as it
            // was, so this order makes close show when both flags are set.
            if (UserUtil.isMediaAutoPlayClosed(this)) {
                trafficIcon.setVisibility(View.GONE);
                wifiIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.VISIBLE);
            } else if (UserUtil.isMediaAutoPlayOnCellular(this)) {
                trafficIcon.setVisibility(View.VISIBLE);
                wifiIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);

            } else {
                trafficIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);
                wifiIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            // Wi-Fi only clears both flags of the chosen target.
            case R.id.set_area_wifi:
                wifiIcon.setVisibility(View.VISIBLE);
                trafficIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);
                if (fromPicture) {
                    UserUtil.setImageAutoPlayOnCellular(this, false);
                    UserUtil.setImageAutoPlayClosed(this, false);
                    EventDispatcher.notifyListeners(12304, new Object[0]);
                } else {
                    UserUtil.setMediaAutoPlayOnCellular(this, false);
                    UserUtil.setMediaAutoPlayClosed(this, false);
                    EventDispatcher.notifyListeners(12307, new Object[0]);
                }
                break;
            case R.id.set_area_liuliang:
                wifiIcon.setVisibility(View.GONE);
                trafficIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
                if (fromPicture) {
                    UserUtil.setImageAutoPlayOnCellular(this, true);
                    UserUtil.setImageAutoPlayClosed(this, false);
                    EventDispatcher.notifyListeners(12305, new Object[0]);
                } else {
                    UserUtil.setMediaAutoPlayOnCellular(this, true);
                    UserUtil.setMediaAutoPlayClosed(this, false);
                    EventDispatcher.notifyListeners(12308, new Object[0]);
                }
                break;
            // For pictures, close also clears the cellular flag; for media, only the closed flag
            // is set.
            case R.id.close:
                wifiIcon.setVisibility(View.GONE);
                trafficIcon.setVisibility(View.GONE);
                closeIcon.setVisibility(View.VISIBLE);
                if (fromPicture) {
                    UserUtil.setImageAutoPlayOnCellular(this, false);
                    UserUtil.setImageAutoPlayClosed(this, true);
                    EventDispatcher.notifyListeners(12306, new Object[0]);
                } else {
                    UserUtil.setMediaAutoPlayClosed(this, true);
                    EventDispatcher.notifyListeners(12309, new Object[0]);
                }
                break;
        }
    }
}
