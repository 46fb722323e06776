package com.dramevik.circle.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumProbeTest {
    static void lists(View v) {
        if (v instanceof AbsListView || v instanceof android.support.v7.widget.RecyclerView) {
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "?";
            int count = v instanceof AbsListView ? (((AbsListView) v).getAdapter() == null ? -1 : ((AbsListView) v).getAdapter().getCount())
                    : (((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? -1 : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount());
            System.out.println("LIST " + name + " shown=" + v.isShown() + " count=" + count + " children=" + ((ViewGroup) v).getChildCount() + " h=" + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.dramevik.stub.server.StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_forum).performClick();
        com.dramevik.circle.StartAppAccess.run(4000);
        StringBuilder sb = new StringBuilder();
        com.dramevik.circle.StartAppAccess.texts(main.getWindow().getDecorView(), sb);
        System.out.println("SCREEN\n" + sb);
        lists(main.getWindow().getDecorView());
    }
}
