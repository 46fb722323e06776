/*
 * Exercises LowPriceBuyCarActivity's right-side drawer, whose pager of lists picks brand, series,
 * product, area and loan, against the server started at the beginning of each test. Each pick taps
 * a filter view to open the drawer, waits for the slide with settle, taps the first row through
 * pickFirst, and waits for the drawer to close. The picked names are then read back from the main
 * fragment. The last test walks every picker in order, submits a lead, and checks through
 * ServicesTesting what the server stored. All waiting goes through SignUp.await, which advances
 * the main looper.
 */
package com.dramevik.circle.menu;

import static com.dramevik.circle.login.SignUp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.base.ListPagerAdapter;
import com.dramevik.circle.explore.LowPriceBuyCarActivity;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.circle.login.SignUp;
import com.dramevik.circle.menu.pager.AreaPager;
import com.dramevik.recharge.ServicesTesting;
import com.dramevik.stub.server.StubServer;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Low-price truck buying: the menu pagers pick a brand, then a series of that brand. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagersTest {

    @Test
    public void aBrandIsPickedBeforeItsSeries() {
        StubServer.start();
        LowPriceBuyCarActivity buy = Robolectric.buildActivity(LowPriceBuyCarActivity.class).setup().get();
        LowPriceBuyCarMainFragment main = (LowPriceBuyCarMainFragment) buy.getMainFragment();
        DrawerLayout drawer = buy.findViewById(R.id.drawer_layout);

        Tap.text(buy.findViewById(R.id.view_truckclass), "类别");
        // Before any brand is picked, tapping the series filter only shows a toast asking for a
        // brand.
        assertEquals("请选择购买品牌", ShadowToast.getTextOfLatestToast());

        Tap.text(buy.findViewById(R.id.view_brand), "品牌");
        // With true, settle waits until the drawer is fully open; with false, until it is shut.
        settle(drawer, true);
        String brand = pickFirst(buy.findViewById(R.id.lv_menu_brand), R.id.tv_brand);
        settle(drawer, false);
        // The brand filter on the main fragment must now show the row that was tapped.
        assertEquals(brand, main.getBrandItem().getMianText());

        Tap.text(buy.findViewById(R.id.view_truckclass), "类别");
        settle(drawer, true);
        String series = pickFirst(buy.findViewById(R.id.lv_menu_truckclass), R.id.tv_truckclass);
        settle(drawer, false);
        // The series list offered after the brand pick belongs to that brand, and its first row
        // becomes the series filter.
        assertEquals(series, main.getTruckClassItem().getMianText());
    }

    @Test
    public void theScreenRebuiltAfterARotationStillPicksABrand() {
        StubServer.start();
        // recreate() destroys and rebuilds the activity the way a rotation does. The fragment and
        // drawer are looked up on the rebuilt instance.
        LowPriceBuyCarActivity buy = Robolectric.buildActivity(LowPriceBuyCarActivity.class).setup().recreate().get();
        LowPriceBuyCarMainFragment main = (LowPriceBuyCarMainFragment) buy.getMainFragment();
        DrawerLayout drawer = buy.findViewById(R.id.drawer_layout);

        Tap.text(buy.findViewById(R.id.view_brand), "品牌");
        settle(drawer, true);
        String brand = pickFirst(buy.findViewById(R.id.lv_menu_brand), R.id.tv_brand);
        settle(drawer, false);
        assertEquals(brand, main.getBrandItem().getMianText());
    }

    @Test
    public void theAreaPickerStopsLocatingOnceItHasAnAnswer() {
        StubServer.start();
        LowPriceBuyCarActivity buy = Robolectric.buildActivity(LowPriceBuyCarActivity.class).setup().get();
        Tap.view(buy.findViewById(R.id.view_area));
        settle(buy.findViewById(R.id.drawer_layout), true);
        ListView provinces = buy.findViewById(R.id.lv_frist);
        // The adapter's fourth item, at index 3, is the AreaPager, and its locationClient field is
        // read directly.
        AreaPager area = (AreaPager) ((ListPagerAdapter<?>) ((ViewPager) buy.findViewById(R.id.nvp_list)).getAdapter()).getItems().get(3);
        // Passes once provinces are listed and the location client exists but is no longer
        // started.
        await(() -> provinces.getChildCount() > 0 && area.locationClient != null && !area.locationClient.isStarted());
    }

    /** Lets the drawer's slide run (it moves on draw passes, which no screen makes here). */
    private static void settle(DrawerLayout drawer, boolean open) {
        await(() -> {
            // Each poll steps the drawer's scroller by hand, while await advances the looper clock
            // between polls.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT) == open;
        });
    }

    /** Waits for the pager's list and taps its first row; gives the row's name. */
    private static String pickFirst(ListView list, int nameId) {
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The name is read from a fresh view that the adapter builds for row 0, then tapped by its
        // text in the list.
        String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(nameId)).getText().toString();
        Tap.text(list, name);
        return name;
    }

    @Test
    public void theDealerTappedInThePickedCityIsSubmittedWithTheLead() throws Exception {
        StubServer.start();
        LowPriceBuyCarActivity buy = Robolectric.buildActivity(LowPriceBuyCarActivity.class).setup().get();
        DrawerLayout drawer = buy.findViewById(R.id.drawer_layout);
        // Brand, series, product and loan close the drawer on a pick; the area does after its city.
        int[][] pickers = {{R.id.view_brand, R.id.lv_menu_brand, R.id.tv_brand}, {R.id.view_truckclass, R.id.lv_menu_truckclass, R.id.tv_truckclass},
                {R.id.view_product, R.id.lv_menu_product, R.id.tv_product}, {R.id.view_area, R.id.lv_frist, R.id.tv_brand},
                {0, R.id.lv_second, R.id.tv_area}, {R.id.view_loan, R.id.lv_menu_loan, R.id.tv_loan}};
        // A row with 0 in the first slot has no filter to tap: the city list appears in the drawer
        // that is already open. After each pick, the drawer is expected to stay open only after
        // the province pick (lv_frist) and to be closed after every other pick.
        for (int[] picker : pickers) {
            if (picker[0] != 0) {
                com.dramevik.circle.Tap.view(buy.findViewById(picker[0]));
                settle(drawer, true);
            }
            pickFirst(buy.findViewById(picker[1]), picker[2]);
            settle(drawer, picker[1] == R.id.lv_frist);
        }
        // The first brand (东风, by its pinyin) and its first product, in the first province's first city (北京).
        ListView dealers = buy.findViewById(R.id.lv_distributor);
        // These picks are expected to leave exactly one dealer listed.
        await(() -> dealers.getChildCount() == 1);
        Tap.text(dealers, "北京东风卡车销售服务有限公司");
        // Tapping the dealer's name must tick its check box.
        assertTrue(((CheckBox) dealers.getChildAt(0).findViewById(R.id.cb_distributor)).isChecked());
        String phone = SignUp.newPhone();
        ((TextView) buy.findViewById(R.id.et_input_name)).setText("王师傅");
        ((TextView) buy.findViewById(R.id.et_input_phone_num)).setText(phone);
        Tap.text(buy.getWindow().getDecorView(), "提交");
        // A submitted lead finishes the activity.
        await(buy::isFinishing);
        // The lead stored for this phone, which no other test used, must carry dealer id "2".
        assertEquals("2", ((JSONObject) ServicesTesting.stand("Store", "get", "clues", "phone", phone)).getString("did"));
    }
}
