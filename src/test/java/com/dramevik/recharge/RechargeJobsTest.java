/*
 * Covers the recharge flows under Robolectric, with StubServer started before each test. Most
 * tests sign in a new account through signIn, build RechageHomeAty, and tap a grid cell. The
 * intent that this tap starts is taken with nextStarted and built into the pay screen with open,
 * then pay taps the button and waits for the server's answer. Because every signIn makes a new
 * uid, looking up orders by userid finds only the order that the current test placed. The history
 * tests go on from the same home screen to the order list and then the details screen.
 */
package com.dramevik.recharge;

import static com.dramevik.recharge.ServicesTesting.await;
import static com.dramevik.recharge.ServicesTesting.inner;
import static com.dramevik.recharge.ServicesTesting.nextStarted;
import static com.dramevik.recharge.ServicesTesting.open;
import static com.dramevik.recharge.ServicesTesting.signIn;
import static com.dramevik.recharge.ServicesTesting.stand;
import static com.dramevik.recharge.ServicesTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.recharge.model.OrderHistoryModel;
import com.dramevik.recharge.model.ProductLiuLiangModel;
import com.dramevik.recharge.model.ProductOilModel;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge of phone credit, mobile data and fuel cards from the recharge home (as NewsFragment
 * opens it): the pay screen places the order with the stand-in, whose payment answers that it
 * stays unpaid; the history lists the order by month and opens its details. Robolectric's default
 * screen: the pay screen scrolls to its pay button under the fuel card's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Builds a new home screen on each call. It reads the phone number and login state that signIn
     * saved, so it must be called after signIn.
     */
    private static Activity home() {
        return Robolectric.buildActivity(RechageHomeAty.class).setup().get();
    }

    /** Taps the pay button and waits for the stand-in's answer to the payment. */
    private static void pay(Activity payScreen) throws Exception {
        // Clearing toasts first makes await wait for a toast raised by this payment, not one left
        // from an earlier tap.
        ShadowToast.reset();
        Tap.view(payScreen.findViewById(R.id.recharge_pay_btn_pay));
        await("the payment's answer", () -> toast() != null);
    }

    /** The cell or row at that position, scrolled to as a user does. */
    private static View shown(AbsListView list, int position) throws Exception {
        list.setSelection(position);
        // A GridView lays out its cells lazily, so the looper is run until the requested cell is
        // among the visible children.
        await("the row shown", () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        // Cells are indexed from the first visible one, so a cell at position 7 with cells from 4
        // onward shown is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void phoneCreditIsOrderedForTheUsersNumberAndStaysUnpaid() throws Exception {
        // signIn saves the phone number, and the home screen fills its number field from it, as
        // the next assertion checks.
        String uid = signIn("13812345678");
        Activity home = home();
        assertEquals("13812345678", ((EditText) home.findViewById(R.id.recharge_home_ed_phone)).getText().toString());
        GridView amounts = (GridView) home.findViewById(R.id.recharge_home_gv_huafei);
        // Cell 1 is the amount that the pay screen then shows as 50元 and that the order stores as
        // cardnum 50.
        Tap.view(shown(amounts, 1));
        // nextStarted only takes the recorded intent. No activity runs until open builds it from
        // that intent.
        Intent request = nextStarted();
        assertEquals(RecharePhoneHuaFeiAty.class.getName(), request.getComponent().getClassName());
        Activity pay = open(request);
        assertEquals("13812345678", ((TextView) pay.findViewById(R.id.recharge_pay_tv_value1)).getText().toString());
        assertEquals("50元", ((TextView) pay.findViewById(R.id.recharge_pay_tv_value2)).getText().toString());

        pay(pay);
        // The account is new, so looking up orders by this uid returns only the order this payment
        // placed.
        JSONObject order = (JSONObject) stand("Store", "get", "orders", "userid", uid);
        assertNotNull("the order was placed", order);
        assertEquals("50", order.getString("cardnum"));
        assertEquals(-1, order.getIntValue("topup_status"));
        assertEquals("支付服务暂不可用，订单未支付", toast());
        // Null means that no further activity was started after the payment's answer.
        assertNull("no paid screen opens", nextStarted());
    }

    @Test
    public void aNumberThatIsNotElevenDigitsOrdersNothing() throws Exception {
        signIn("13812345678");
        Activity home = home();
        ((EditText) home.findViewById(R.id.recharge_home_ed_phone)).setText("1381234");
        Tap.view(shown((GridView) home.findViewById(R.id.recharge_home_gv_huafei), 0));
        assertEquals("请输入正确的手机号码", toast());
        assertNull(nextStarted());
    }

    @Test
    public void dataPackagesFollowTheCarrierOfTheNumber() throws Exception {
        String uid = signIn("13012345678");
        Activity home = home();
        final GridView packages = (GridView) home.findViewById(R.id.recharge_home_gv_liuliang);
        // The packages load after the screen starts, so the test waits for the first batch before
        // checking that every item's company is 联通.
        await("China Unicom's packages", () -> packages.getAdapter().getCount() > 0);
        for (int i = 0; i < packages.getAdapter().getCount(); i++) {
            assertEquals("联通", ((ProductLiuLiangModel) packages.getAdapter().getItem(i)).getCompany());
        }
        ((EditText) home.findViewById(R.id.recharge_home_ed_phone)).setText("13912345678");
        // Changing the number reloads the grid, so the test waits until the first package's
        // company has switched to 移动, not just until the grid has items.
        await("China Mobile's packages", () -> packages.getAdapter().getCount() > 0
                && "移动".equals(((ProductLiuLiangModel) packages.getAdapter().getItem(0)).getCompany()));

        // The chosen package is read before the tap so that its productid can be compared with the
        // stored order.
        ProductLiuLiangModel chosen = (ProductLiuLiangModel) packages.getAdapter().getItem(0);
        Tap.view(shown(packages, 0));
        Intent request = nextStarted();
        assertEquals(RecharePhoneLiuliangAty.class.getName(), request.getComponent().getClassName());
        pay(open(request));
        JSONObject order = (JSONObject) stand("Store", "get", "orders", "userid", uid);
        assertEquals(chosen.getProductid(), order.getString("productid"));
        assertEquals("13912345678", order.getString("phone"));
    }

    @Test
    public void aMistypedNumberOffersNoPackagesOfTheNumberBefore() throws Exception {
        signIn("13012345678");
        Activity home = home();
        final GridView packages = (GridView) home.findViewById(R.id.recharge_home_gv_liuliang);
        await("China Unicom's packages", () -> packages.getAdapter().getCount() > 0);
        ((EditText) home.findViewById(R.id.recharge_home_ed_phone)).setText("23012345678");
        // No await before this check, so the grid must already be empty right after the text
        // change, with no package from the earlier number left.
        assertEquals(0, packages.getAdapter().getCount());
    }

    @Test
    public void fuelCardsNeedTheCardAndHolderBeforeTheOrder() throws Exception {
        String uid = signIn("13812340000");
        Activity home = home();
        // Switching to the fuel tab shows the oil area that holds the card grid.
        Tap.text(home.getWindow().getDecorView(), "加油卡充值");
        assertEquals(View.VISIBLE, home.findViewById(R.id.recharge_home_oil_area).getVisibility());
        final GridView cards = (GridView) home.findViewById(R.id.recharge_home_gv_oil);
        await("the fuel card top-ups", () -> cards.getAdapter().getCount() > 0);
        ProductOilModel chosen = (ProductOilModel) cards.getAdapter().getItem(0);
        Tap.view(shown(cards, 0));
        Activity pay = open(nextStarted());
        assertTrue(pay instanceof RechareOilAty);

        // The pay button is tapped directly, without pay(), because a refusal toast is expected
        // immediately with the card fields still empty.
        Tap.view(pay.findViewById(R.id.recharge_pay_btn_pay));
        assertEquals("请填写加油卡号和持卡人姓名", toast());
        // A null lookup by uid shows that the refused tap placed no order.
        assertNull(stand("Store", "get", "orders", "userid", uid));

        ((EditText) pay.findViewById(R.id.recharge_pay_ed_card)).setText("1000113300001234567");
        ((EditText) pay.findViewById(R.id.recharge_pay_ed_owner)).setText("王师傅");
        pay(pay);
        JSONObject order = (JSONObject) stand("Store", "get", "orders", "userid", uid);
        assertEquals(chosen.getProductid(), order.getString("productid"));
        assertEquals("1000113300001234567", order.getString("game_userid"));
        // The order stores oilType as text, so the product's numeric type is turned into a string
        // to compare.
        assertEquals(String.valueOf(chosen.getOilType()), order.getString("oilType"));
    }

    @Test
    public void allPetroChinaCardsShowInTheHomeAndOneOpensItsPayScreen() throws Exception {
        // This test does not sign in; it only checks that the cards are listed and that one opens
        // its pay screen.
        final View screen = home().getWindow().getDecorView();
        Tap.text(screen, "加油卡充值");
        // Tap.find returns null until a view with that text exists, so both cells must be present
        // before the tap.
        await("the 中石油 cards", () -> Tap.find(screen, "中石油500元") != null && Tap.find(screen, "中石油1000元") != null);
        Tap.text(screen, "中石油1000元");
        Activity pay = open(nextStarted());
        assertEquals("中石油1000元", ((TextView) pay.findViewById(R.id.recharge_pay_tv_value2)).getText().toString());
    }

    @Test
    public void historyListsTheUnpaidOrderUnderItsMonthAndItsDetailsOfferPaying() throws Exception {
        signIn("13812349999");
        // A count of all orders taken before this test's own order; the final line expects exactly
        // one more.
        int ordersBefore = (Integer) stand("Store", "count", "orders", null);
        Activity home = home();
        Tap.view(shown((GridView) home.findViewById(R.id.recharge_home_gv_huafei), 0));
        pay(open(nextStarted()));

        Tap.text(home.getWindow().getDecorView(), "充值记录");
        Activity history = open(nextStarted());
        final ListView list = (ListView) history.findViewById(R.id.listView);
        // inner removes the list's wrapping adapters, so the count covers only the data items:
        // here a month heading followed by one order row.
        await("the orders", () -> inner(list).getCount() >= 2);
        assertEquals(2, inner(list).getCount());
        OrderHistoryModel month = (OrderHistoryModel) inner(list).getItem(0);
        OrderHistoryModel row = (OrderHistoryModel) inner(list).getItem(1);
        assertFalse(month.getMonth().isEmpty());
        assertTrue("an order row is no month heading", row.getMonth() == null || row.getMonth().isEmpty());
        // The row's view is built straight from the data adapter to read its status text, with no
        // scrolling needed.
        View rowView = inner(list).getView(1, null, list);
        assertEquals("等待支付", ((TextView) rowView.findViewById(R.id.deal_tv_fail)).getText().toString());

        // ListView positions include header views, so data item 1 sits at the header count plus
        // one.
        Tap.view(shown(list, list.getHeaderViewsCount() + 1));
        Activity details = open(nextStarted());
        assertTrue(details instanceof OrderDeatilAty);
        assertEquals("13812349999", ((TextView) details.findViewById(R.id.tv_phone_nuber)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.recharge_tv_rechare).getVisibility());
        Tap.text(details.getWindow().getDecorView(), "去支付");
        Intent again = nextStarted();
        assertEquals(RecharePhoneHuaFeiAty.class.getName(), again.getComponent().getClassName());
        // The repay intent carries the order as a serializable extra keyed by the CommonOrderModel
        // class name, and it must be the order from the history row.
        assertEquals(row.getOrderid(), ((com.dramevik.recharge.model.CommonOrderModel)
                again.getSerializableExtra(com.dramevik.recharge.model.CommonOrderModel.class.getName())).getOrderid());
        // Paying an unpaid order shows its amount, asks for its payment again and places no new order.
        Activity repay = open(again);
        // The repay screen shows the row's name as its amount, and the order count check below
        // shows that paying again placed no second order.
        assertEquals(row.getName(), ((TextView) repay.findViewById(R.id.recharge_pay_tv_value2)).getText().toString());
        pay(repay);
        assertEquals("支付服务暂不可用，订单未支付", toast());
        assertEquals(1, (int) (Integer) stand("Store", "count", "orders", null) - ordersBefore);
    }

    @Test
    public void aFuelCardOrdersDetailsShowItsCardAndItsHolder() throws Exception {
        signIn("13812347777");
        Activity home = home();
        Tap.text(home.getWindow().getDecorView(), "加油卡充值");
        final GridView cards = (GridView) home.findViewById(R.id.recharge_home_gv_oil);
        await("the fuel card top-ups", () -> cards.getAdapter().getCount() > 0);
        Tap.view(shown(cards, 0));
        Activity pay = open(nextStarted());
        ((EditText) pay.findViewById(R.id.recharge_pay_ed_card)).setText("1000113300007654321");
        ((EditText) pay.findViewById(R.id.recharge_pay_ed_owner)).setText("李师傅");
        pay(pay);

        // The home screen built earlier is still there, so its history entry is tapped after the
        // pay screen's answer.
        Tap.text(home.getWindow().getDecorView(), "充值记录");
        Activity history = open(nextStarted());
        final ListView list = (ListView) history.findViewById(R.id.listView);
        // Two data items are expected here as well: the month heading and this order's row.
        await("the order", () -> inner(list).getCount() >= 2);
        Tap.view(shown(list, list.getHeaderViewsCount() + 1));
        final Activity details = open(nextStarted());
        // The details fill in after loading, so the test waits for the holder's name.
        // contentEquals compares it with the TextView's CharSequence directly.
        await("the order's details", () -> "李师傅".contentEquals(((TextView) details.findViewById(R.id.tv_pay_card_owner)).getText()));
        assertEquals("1000113300007654321", ((TextView) details.findViewById(R.id.tv_pay_no)).getText().toString());
    }
}
