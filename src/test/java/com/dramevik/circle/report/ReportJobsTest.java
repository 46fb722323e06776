/*
 * Exercises the report screen for a forum post by tapping its words; the screen is built with uid,
 * pid 7 and fid 3 in its intent. Submitting with no reason leaves the screen open, while a chosen
 * reason is sent and closes it. A report whose answer arrives after the screen is destroyed must
 * not break anything. An empty uid starts the login screen instead.
 */
package com.dramevik.circle.report;

import static com.dramevik.circle.login.SignUp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dramevik.circle.Tap;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a forum post: a reason must be chosen, a signed-out user is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * An empty uid stands for a signed-out user here; pid and fid are the same in every test.
     */
    private ReportActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("pid", "7");
        intent.putExtra("fid", "3");
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void aReportWithAReasonIsSentAndTheScreenCloses() {
        StubServer.start();
        ReportActivity report = open("42");
        Tap.text(report.getWindow().getDecorView(), "提交");
        assertEquals("请您选择举报原因", ShadowToast.getTextOfLatestToast());
        // Tapping a reason twice unchecks it again.
        Tap.text(report.getWindow().getDecorView(), "重复发帖");
        Tap.text(report.getWindow().getDecorView(), "重复发帖");
        Tap.text(report.getWindow().getDecorView(), "提交");
        // With the reason unchecked again, the submit behaves as in the first try and the screen
        // stays open.
        assertFalse(report.isFinishing());

        Tap.text(report.getWindow().getDecorView(), "广告垃圾");
        Tap.text(report.getWindow().getDecorView(), "提交");
        // Finishing happens asynchronously, so it is awaited rather than asserted at once.
        await(report::isFinishing);
        assertEquals("你的举报已经受理，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportAnsweredAfterTheScreenIsGoneIsDroppedQuietly() throws Exception {
        StubServer.start();
        // A real account is made on the stub server, so the report carries a uid that can be found
        // among the stored reports afterwards.
        final String uid = ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "newUser",
                "rp" + System.nanoTime(), com.dramevik.circle.login.SignUp.newPhone(), "secret1")).getString("uid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("pid", "7");
        intent.putExtra("fid", "3");
        org.robolectric.android.controller.ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        ReportActivity report = controller.get();
        Tap.text(report.getWindow().getDecorView(), "广告垃圾");
        Tap.text(report.getWindow().getDecorView(), "提交");
        // The screen turns away before the answer comes back.
        controller.pause().stop().destroy();
        // Waits until the server has stored a report with this uid, which shows the request went
        // out before the screen was destroyed.
        com.dramevik.recharge.ServicesTesting.await("the report", () -> ((java.util.List<?>) com.dramevik.recharge.ServicesTesting.stand("Store", "find",
                "reports", null)).stream().anyMatch(row -> uid.equals(((com.alibaba.fastjson.JSONObject) row).getString("uid"))));
        // The answer comes back within these few seconds.
        final long answered = System.currentTimeMillis() + 5000;
        // No assertion follows; the test passes if the late answer reaches the destroyed screen
        // without an exception.
        await(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void aSignedOutUserIsSentToSignIn() {
        // No stub server is started here, since the signed-out path is expected to start the login
        // screen before any request.
        ReportActivity report = open("");
        Tap.text(report.getWindow().getDecorView(), "其他");
        Tap.text(report.getWindow().getDecorView(), "提交");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
