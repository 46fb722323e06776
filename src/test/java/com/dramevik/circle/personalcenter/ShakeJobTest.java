/*
 * Drives the shake screen under Robolectric with the stub server running. One test registers a
 * fake accelerometer, builds the shake activity, feeds it two readings, then waits for the waiting
 * panel to appear and then vanish. The other test opens the main activity and checks that tapping
 * its banner starts the shake activity. The helper move sends one reading in which x is the only
 * non-zero axis.
 */
package com.dramevik.circle.personalcenter;

import static com.dramevik.circle.login.SignUp.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.dramevik.circle.R;
import com.dramevik.circle.personalcenter.activity.ShakeNewActivity;
import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Shaking the phone on the shake screen brings what the shake activity gives out. */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobTest {

    @Test
    public void aShakeAsksTheServerAndShowsWhatItGave() throws Exception {
        StubServer.start();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the activity is set up, so any accelerometer lookup made
        // during setup finds it.
        shadowOf(sensors).addSensor(accelerometer);
        ShakeNewActivity shake = Robolectric.buildActivity(ShakeNewActivity.class).setup().get();
        View waiting = shake.findViewById(R.id.shake_activity_layout);

        // Two readings 0.2 s apart, far enough apart to count as a shake.
        move(sensors, accelerometer, 0f);
        // move stamps each event with System.nanoTime, so this sleep is what puts the gap between
        // the two timestamps; x then jumps from 0 to 100.
        Thread.sleep(200);
        move(sensors, accelerometer, 100f);
        // The shake shows the waiting panel, and the server's gift (status "1") takes it away.
        await(() -> waiting.getVisibility() == View.VISIBLE);
        await(() -> waiting.getVisibility() == View.GONE);
    }

    @Test
    public void theFeedsActivityBannerOpensTheShakeScreen() throws Exception {
        StubServer.start();
        com.dramevik.circle.MainActivity main = Robolectric.buildActivity(com.dramevik.circle.MainActivity.class).setup().get();
        android.widget.ImageView banner = main.findViewById(R.id.news_switch_selection);
        // The banner is tapped only once it is shown with its picture, so the test waits for both
        // rather than tapping a view that may not be ready.
        await(() -> banner.isShown() && banner.getDrawable() != null);
        com.dramevik.circle.fragment.NewsJobsTest.quiet();
        com.dramevik.circle.Tap.view(banner);
        org.junit.Assert.assertEquals(ShakeNewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void move(SensorManager sensors, Sensor accelerometer, float x) {
        // Only x carries the value; y and z stay 0, and the event goes to every listener
        // registered on the shadow sensor manager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0f, 0f}).setTimestamp(System.nanoTime()).build());
    }
}
