package com.dramevik.circle.truckfriends;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String uid = TfSupport.signIn("driverA");
        RequestParams p = new RequestParams();
        p.put("content", "first dynamic on the road");
        System.out.println("ADD " + TfSupport.post(ApiUrls.logAddUrl, p));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_circle).performClick();
        TfSupport.run(4000);
        System.out.println("SCREEN\n" + TfSupport.texts(main.getWindow().getDecorView()));
    }
}
