package com.dramevik.circle.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.headlines.activity.*;
import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsProbeTest {
    static void run(int n) throws Exception { for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50); } }
    void open(Intent i) {
        String name = i.getComponent().getClassName();
        try {
            @SuppressWarnings("unchecked") Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            run(60);
            StringBuilder sb = new StringBuilder();
            collect(a.getWindow().getDecorView(), sb);
            System.out.println("PROBE == " + name + "\n" + sb);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("PROBE started " + next);
        } catch (Throwable t) { System.out.println("PROBE FAIL " + name); t.printStackTrace(System.out); }
    }
    Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }
    @Test
    public void probe() throws Exception {
        StubServer.start();
        for (int f = 0; f <= 8; f++) open(in(NewsChannelActivity.class).putExtra("title", "ch" + f).putExtra("flag", f));
        open(in(NewsCollectionActivity.class).putExtra("ViewType", "1").putExtra("ViewName", "x"));
        open(in(AreaListActivity.class).putExtra("cId", "").putExtra("pId", ""));
    }
    static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
