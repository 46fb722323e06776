/*
 * Runs the insurance quote screen under Robolectric against a freshly started StubServer, with a
 * new InsureHomeAty built for each test. pickCity drives the province popup to set the city label
 * and the plate prefix, and fillForm then fills the other fields. pickCity must come before
 * fillForm, because fillForm overwrites the picked prefix "京A" with a full plate. Each test then
 * taps the submit text. The first test checks the started screen and the request saved in the
 * server's store; the second checks the toast from each refused check and that the request count
 * stays unchanged.
 */
package com.dramevik.insure;

import static com.dramevik.recharge.ServicesTesting.await;
import static com.dramevik.recharge.ServicesTesting.nextStarted;
import static com.dramevik.recharge.ServicesTesting.stand;
import static com.dramevik.recharge.ServicesTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The insurance quote (InsureHomeAty, as MineToolsAty opens it): the driving city and plate come
 * from the province picker (assets/insume_city_carno.txt), the form goes to the stand-in, an
 * accepted one opens InsureSuccessAty; a form that fails the screen's checks is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class InsureJobsTest {

    /**
     * A new screen is built in setUp for each test, so no picked city or typed text carries over
     * between tests.
     */
    private Activity form;

    @Before
    public void setUp() {
        StubServer.start();
        form = Robolectric.buildActivity(InsureHomeAty.class,
                new Intent(RuntimeEnvironment.getApplication(), InsureHomeAty.class)).setup().get();
    }

    /** The row at that position, scrolled to as a user does. */
    private static View shown(ListView list, int position) throws Exception {
        list.setSelection(position);
        // Visible positions change only after the main looper runs a layout pass, so await keeps
        // running it until the row falls inside the visible range.
        await("the row shown", () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        // getChildAt counts only visible children, so the adapter position is made relative to the
        // first visible one: position 5 with rows 3 onward shown gives child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Opens the picker (the city's 请选择, the first on the form) and taps a province, then its (first) city. */
    private void pickCity(int province) throws Exception {
        Tap.text(form.getWindow().getDecorView(), "请选择");
        // The shadow application's latest popup window is the picker that this tap has just
        // opened.
        PopupWindow picker = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView provinces = (ListView) picker.getContentView().findViewById(R.id.listView);
        Tap.view(shown(provinces, province));
        ListView cities = (ListView) picker.getContentView().findViewById(R.id.listView2);
        // The city list is checked for visibility because it is expected to become visible only
        // once a province has been tapped.
        assertEquals(View.VISIBLE, cities.getVisibility());
        Tap.view(shown(cities, 0));
        // The popup being closed shows that the city tap was taken as the final choice.
        assertFalse(picker.isShowing());
    }

    private void fill(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Overwrites the plate that pickCity filled in, so the sent plate is always "鲁A12345",
     * whatever province was picked.
     */
    private void fillForm(String vin) {
        fill(R.id.insure_home_ed_tel, "13712345678");
        fill(R.id.insure_home_ed_carno, "鲁A12345");
        fill(R.id.insure_home_ed_xsname, "王师傅");
        fill(R.id.insure_home_ed_pinpaino, "解放J6P");
        fill(R.id.insure_home_ed_vin, vin);
        fill(R.id.insure_home_ed_enginType, "CA6DM2420");
    }

    private static int requests() throws Exception {
        // stand returns an Object, so the store's row count for the request table is cast back to
        // Integer.
        return (Integer) stand("Store", "count", "insure_requests", null);
    }

    @Test
    public void anAcceptedQuoteRequestOpensTheSuccessPage() throws Exception {
        // Province 0 is the first row of the picker, and the next two assertions expect its city
        // label and plate prefix.
        pickCity(0);
        assertEquals("北京   北京", ((TextView) form.findViewById(R.id.insure_home_tv_city)).getText().toString());
        assertEquals("京A", ((EditText) form.findViewById(R.id.insure_home_ed_carno)).getText().toString());
        fillForm("LFWSRXRJ5A1E12345");
        Tap.text(form.getWindow().getDecorView(), "立即询价");
        // A one-element array lets the lambda store the intent it polled, because a lambda can
        // only capture an effectively final variable.
        final Intent[] next = new Intent[1];
        await("the success page", () -> (next[0] = nextStarted()) != null);
        assertEquals(InsureSuccessAty.class.getName(), next[0].getComponent().getClassName());
        // The saved request is found by its cjh field, matched against the frame number typed into
        // the form.
        JSONObject sent = (JSONObject) stand("Store", "get", "insure_requests", "cjh", "LFWSRXRJ5A1E12345");
        assertEquals("北京", sent.getString("pn"));
        assertEquals("110100", sent.getString("cc"));
        assertEquals("鲁A12345", sent.getString("wagon"));
    }

    @Test
    public void theScreenChecksCityAndFrameNumberBeforeSending() throws Exception {
        // The test compares against the count taken here, so it holds however many requests the
        // store already has.
        int before = requests();
        fillForm("LFWSRXRJ5A1E12345");
        Tap.text(form.getWindow().getDecorView(), "立即询价");
        // No city has been picked yet, so the city check refuses the form before any other check
        // runs.
        assertEquals("请选择行驶的城市", toast());

        pickCity(1);
        // Seventeen characters but all digits, which fails the frame-number check that the next
        // toast describes.
        fillForm("12345678901234567");
        // Clearing toasts here means that if the next tap shows no toast, toast() returns null
        // instead of the earlier city message.
        ShadowToast.reset();
        Tap.text(form.getWindow().getDecorView(), "立即询价");
        assertEquals("车架号为17位数字和大写字母组合", toast());
        fill(R.id.insure_home_ed_vin, "LFWSRXRJ5A1E12345");
        // Three characters, below the 6-to-20 range that the engine-type toast names, with a valid
        // frame number now in place.
        fill(R.id.insure_home_ed_enginType, "CA6");
        Tap.text(form.getWindow().getDecorView(), "立即询价");
        assertEquals("请输入正确发动机型号6-20位", toast());
        // An unchanged count and no started screen together show that none of the three refused
        // taps sent the form.
        assertEquals(before, requests());
        assertNull(nextStarted());
    }
}
