package com.dramevik.circle.usedcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dramevik.circle.R;
import com.dramevik.circle.usedcar.activity.UsedCarListActivity;
import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class UsedCarProbeTest {

    static Object stand(String cls, String name, Object... args) throws Exception {
        for (Method m : Class.forName("com.dramevik.stub.server." + cls).getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void probe() throws Exception {
        StubServer.start();
        JSONObject car = new JSONObject();
        car.put("title", "解放J6 牵引车"); car.put("brandId", "1"); car.put("categoryId", "1");
        car.put("reg_date", "2020-05"); car.put("salePrice", "8.5"); car.put("range", "30");
        car.put("saleState", "0"); car.put("publisher", "1"); car.put("uid", "999"); car.put("publishTime", "2026-12-01");
        car.put("locationProvinceId", "2"); car.put("locationCityId", "201");
        stand("Store", "add", "cars", "id", car);
        Activity a = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        run(3000);
        ListView lv = (ListView) a.findViewById(R.id.used_car_list_lv);
        System.out.println("PROBE count=" + lv.getAdapter().getCount());
        
        a.findViewById(R.id.price_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult() == null ? null : null;
        Intent n2 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("PROBE next=" + n2);
    }
}
