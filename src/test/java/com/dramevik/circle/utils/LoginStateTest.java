/*
 * Checks that a sign-in run through AppUtils, with the stub server started, can be read back
 * through UserUtil, is announced by a broadcast, and is stored in the app's shared preferences for
 * the next start. It then checks that clearing user data empties those values again.
 */
package com.dramevik.circle.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What a sign-in leaves behind for the screens and for the next start's automatic sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    @Test
    public void aSignInIsKeptAndTold() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();

        // The sign-in way is saved before onLoginSuccess is called; the last two arguments are
        // left empty and are not checked below.
        AppUtils.saveLoginWay("1", "13800000000", "secret", "", "");
        AppUtils.onLoginSuccess(app, "42", "tok");

        assertEquals("42", UserUtil.getUid(app));
        assertEquals("tok", UserUtil.getAuth(app));
        assertTrue(UserUtil.isLoggedIn(app));
        // Only the most recent broadcast is examined, so any other broadcasts sent earlier do not
        // affect the test.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent told = sent.get(sent.size() - 1);
        assertEquals("personal_login", told.getAction());
        assertEquals("login", told.getStringExtra("login_flag"));

        // LaunchActivity.autoLogin reads the way back from these preferences at the next start.
        SharedPreferences prefs = app.getSharedPreferences(AppUtils.PREFS_NAME, 0);
        assertEquals("1", prefs.getString("login_way_code", ""));
        assertEquals("13800000000", prefs.getString("login_way_account", ""));
        assertEquals("secret", prefs.getString("login_way_psd", ""));

        // Afterwards the code preference reads back as an empty string rather than the default x,
        // so the key is still present and holds an empty value.
        AppUtils.clearUserData();
        assertEquals("", prefs.getString("login_way_code", "x"));
        assertEquals("", UserUtil.getUid(app));
        // The token is checked only for being empty, not for any particular value.
        assertFalse(UserUtil.getAuth(app).length() > 0);
    }
}
