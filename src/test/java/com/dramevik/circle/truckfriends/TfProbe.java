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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String uid = TfSupport.signIn("driverA");
        RequestParams p = new RequestParams();
        p.put("content", "first dynamic on the road");
        System.out.println("ADD " + TfSupport.post(ApiUrls.logAddUrl, p));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_circle).performClick();
        TfSupport.run(3000);
        System.out.println("SCREEN\n" + TfSupport.texts(main.getWindow().getDecorView()));
        lists(main.getWindow().getDecorView(), "");
        main.findViewById(R.id.rb_quanbu).performClick();
        TfSupport.run(3000);
        System.out.println("SCREEN2\n" + TfSupport.texts(main.getWindow().getDecorView()));
        lists(main.getWindow().getDecorView(), "");
        main.findViewById(R.id.newarea_v_guanzhu).performClick();
        TfSupport.run(2000);
        main.findViewById(R.id.newarea_v_shipin).performClick();
        TfSupport.run(2000);
        main.findViewById(R.id.rb_fujin).performClick();
        TfSupport.run(3000);
        System.out.println("SCREEN3\n" + TfSupport.texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.neararea_tv_kayou).performClick();
        TfSupport.run(3000);
        System.out.println("SCREEN4\n" + TfSupport.texts(main.getWindow().getDecorView()));
        lists(main.getWindow().getDecorView(), "");
    }
}
