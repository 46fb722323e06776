package com.dramevik.circle.truckfriends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TfProbe {
    static void lists(View v, String indent) {
        if (v instanceof AbsListView) {
            AbsListView l = (AbsListView) v;
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "?";
            System.out.println("LIST " + name + " shown=" + v.isShown() + " count=" + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()) + " children=" + l.getChildCount() + " h=" + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    @Test
    public void explore() throws Exception {
        String uid = TfSupport.signIn("driverA");
        String aid = DynamicJobsTest.post("first dynamic on the road");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_circle).performClick();
        TfSupport.run(3000);
        System.out.println("SCREEN\n" + TfSupport.texts(main.getWindow().getDecorView()));
        lists(main.getWindow().getDecorView(), "");
        CircleDynamicDetailsActivity d = DynamicJobsTest.openDetails(aid);
        TfSupport.run(2000);
        d.findViewById(R.id.lay_comment).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.comment_msg)).setText("congratulations");
        dialog.findViewById(R.id.comment_send).performClick();
        TfSupport.run(2000);
        System.out.println("DETAIL\n" + TfSupport.texts(d.getWindow().getDecorView()));
        lists(d.getWindow().getDecorView(), "");
    }
}
