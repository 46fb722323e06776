package com.dramevik.circle.menu;

import static com.dramevik.circle.login.SignUp.await;
import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.explore.LowPriceBuyCarActivity;
import com.dramevik.circle.fragment.LowPriceBuyCarMainFragment;
import com.dramevik.stub.server.StubServer;

import android.support.v4.widget.DrawerLayout;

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
        assertEquals("请选择购买品牌", ShadowToast.getTextOfLatestToast());

        Tap.text(buy.findViewById(R.id.view_brand), "品牌");
        settle(drawer, true);
        String brand = pickFirst(buy.findViewById(R.id.lv_menu_brand), R.id.tv_brand);
        settle(drawer, false);
        assertEquals(brand, main.getBrandItem().getMianText());

        Tap.text(buy.findViewById(R.id.view_truckclass), "类别");
        settle(drawer, true);
        String series = pickFirst(buy.findViewById(R.id.lv_menu_truckclass), R.id.tv_truckclass);
        settle(drawer, false);
        assertEquals(series, main.getTruckClassItem().getMianText());
    }

    /** Lets the drawer's slide run (it moves on draw passes, which no screen makes here). */
    private static void settle(DrawerLayout drawer, boolean open) {
        await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT) == open;
        });
    }

    /** Waits for the pager's list and taps its first row; gives the row's name. */
    private static String pickFirst(ListView list, int nameId) {
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(nameId)).getText().toString();
        Tap.text(list, name);
        return name;
    }
}
