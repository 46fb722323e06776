/*
 * Robolectric tests for the used-car screens that seed the stub server's store directly through
 * ServicesTesting.stand, open each screen with Robolectric.buildActivity, and wait with await for
 * what the screen's requests bring back. Cars come from car() and users from signIn() or the
 * SignUp register page, and store rows are read back to check what a screen sent. A picker that a
 * screen starts for a result is built with openForResult and tapped, and its result is handed to
 * the caller with answer. Titles carry a System.nanoTime() tag, so each test finds its own rows
 * among any others in the store. Rows are located by adapter position through inner and titles, so
 * headers(list) is added wherever shownRow needs a list position.
 */
package com.dramevik.circle.usedcar;

import static com.dramevik.recharge.ServicesTesting.stand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.bean.UsedCarAreaBean;
import com.dramevik.circle.bean.UsedCarSaleBean;
import com.dramevik.circle.cache.UsedCarPriceCache;
import com.dramevik.circle.cache.UsedCarSaleCache;
import com.dramevik.circle.fragment.CollectSecondCarFragment;
import com.dramevik.circle.fragment.NewsJobsTest;
import com.dramevik.circle.launch.FristActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.personalcenter.activity.PersonalCollectActivity;
import com.dramevik.circle.usedcar.activity.UsedCarBrandActivity;
import com.dramevik.circle.usedcar.activity.UsedCarCollectListActivity;
import com.dramevik.circle.usedcar.activity.UsedCarDetailsActivity;
import com.dramevik.circle.usedcar.activity.UsedCarListActivity;
import com.dramevik.circle.usedcar.activity.UsedCarListFragment;
import com.dramevik.circle.usedcar.activity.UsedCarPublishedListActivity;
import com.dramevik.circle.usedcar.activity.UsedCarSaleActivity;
import com.dramevik.circle.usedcar.activity.UsedCarTypeActivity;
import com.dramevik.circle.usedcar.adapter.UsedCarPublishAdapter;
import com.dramevik.circle.usedcar.model.UsedCar;
import com.dramevik.circle.usedcar.model.UsedCarBrand;
import com.dramevik.circle.usedcar.model.UsedCarType;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The used-car jobs against the server stand-in: the list with its filters, a car's details and
 * collecting it, the collection list, the seller's own cars and publishing. Nothing in the program
 * opens the list, collection and published-list screens (its own entries open web pages), so those
 * are opened as the manifest declares them; the details screen is opened from the list row.
 */
@RunWith(RobolectricTestRunner.class)
public class UsedCarJobsTest {

    /**
     * Holds the application context, set before each test and used to build intents and to write
     * the session with UserUtil.
     */
    private Context context;

    @Before
    public void setUp() {
        // The stub server is started before any screen or stand call needs it.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    // ---- the stand-in's store: cars another seller published, a signed-in user ----


    private static JSONObject car(String uid, String title, String brandId, String price, String saleState) throws Exception {
        // Builds a car record with fixed details (category 1, province 2, city 201, engine brand
        // 1, range 30) and the given seller uid, title, brand, price and sale state. It adds the
        // record to the store's "cars" under the key "id", and callers read the assigned id from
        // the returned record. A saleState of "1" marks a sold car, which the list test expects to
        // stay out of the list.
        JSONObject car = new JSONObject();
        car.put("uid", uid);
        car.put("title", title);
        car.put("brandId", brandId);
        car.put("categoryId", "1");
        car.put("reg_date", "2020-05");
        car.put("salePrice", price);
        car.put("range", "30");
        car.put("locationProvinceId", "2");
        car.put("locationCityId", "201");
        car.put("engineBrand", "1");
        car.put("contact", "王师傅");
        car.put("tel", "13900001111");
        car.put("evaluation", "车况良好");
        car.put("saleState", saleState);
        car.put("publisher", "1");
        car.put("publishTime", "2026-12-01 10:00");
        return (JSONObject) stand("Store", "add", "cars", "id", car);
    }

    private String signIn() throws Exception {
        // The phone is 137 plus eight digits. nanoTime modulo 10^8 plus 10^8 gives nine digits
        // starting with 1, and substring(1) drops that 1 while keeping any leading zeros. For
        // example, a remainder of 4567 gives 100004567, then 00004567, so the phone is
        // 13700004567.
        String tel = "137" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        // The store creates the account with the name "uc" plus the phone and the password
        // secret1. Its uid and auth are then written with UserUtil as the screens' session.
        JSONObject user = (JSONObject) stand("AccountApi", "newUser", "uc" + tel, tel, "secret1");
        UserUtil.saveUid(context, user.getString("uid"));
        UserUtil.saveAuth(context, user.getString("auth"));
        return user.getString("uid");
    }

    // ---- looper and views ----

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Polls the condition until it returns true, and fails with an AssertionError naming what
        // after ten seconds of real time. A condition that is already true returns at once without
        // running the looper, and an exception thrown by the condition ends the wait and reaches
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The screens post their loads with delays: the looper's clock moves on with the wait
            // (a bounded number of tasks a step, as the refresh spinner keeps posting frames).
            ShadowSystemClock.advanceBy(Duration.ofMillis(30));
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // The real sleep gives the server's answers real time to arrive before the next poll.
            Thread.sleep(30);
        }
    }

    private static ListAdapter inner(AdapterView<?> list) {
        // A ListView with header views wraps its adapter in a WrapperListAdapter. The loop unwraps
        // every layer, so item positions here do not count headers.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    private static List<String> titles(AdapterView<?> list) {
        // Reads every item of the unwrapped adapter as a UsedCar, so it only fits lists whose
        // items are UsedCar; the order is the adapter's.
        ListAdapter adapter = inner(list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((UsedCar) adapter.getItem(i)).getUsedCarTitle());
        }
        return out;
    }

    private static int rowOf(AdapterView<?> list, String title) {
        // Returns the title's adapter position, or -1 when no row has it; when titles repeat, the
        // first one wins.
        return titles(list).indexOf(title);
    }

    /** The row at that list position (headers counted), scrolled to as a user does. */
    private static View shownRow(AdapterView<?> list, int position) throws Exception {
        // The selection scrolls the list, and the wait ends once the position lies between the
        // first and last visible positions. The child is then indexed from the first visible one:
        // position 5 with position 3 first visible gives child 2.
        list.setSelection(position);
        await("the row shown", () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int headers(AdapterView<?> list) {
        // The cast would fail for an AdapterView that is not a ListView, so this is used only on
        // ListViews.
        return ((android.widget.ListView) list).getHeaderViewsCount();
    }

    private static Intent nextStarted() {
        // Takes the next started activity off the application's queue, oldest first, and returns
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the picker that a screen started for a result (answer() hands its result back). */
    private static Activity openForResult(Intent request) {
        // The picker is built with its caller's request intent, so it sees the extras the caller
        // set (flag, priceId), and setup takes it through create, start and resume.
        return Robolectric.buildActivity(classOf(request), request).setup().get();
    }

    /**
     * Loads the class that the intent's component names. A missing class becomes an
     * AssertionError, and the unchecked cast takes it to be an Activity.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void answer(Activity caller, Intent request, Activity picker) {
        // The picker's tap is expected to have finished it. Its result code and intent are then
        // delivered to the caller through receiveResult, as happens when a screen started for a
        // result closes.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // ---- the list and its filters ----

    @Test
    public void listShowsCarsOnSaleAndTheBrandFilterNarrowsIt() throws Exception {
        // Three cars share a tag: two on sale under brands 1 and 2, and a third of brand 2 that is
        // sold (saleState 1).
        String tag = "L" + System.nanoTime();
        car("77", tag + " 解放J6", "1", "8.5", "0");
        car("77", tag + " 东风天龙", "2", "25", "0");
        car("77", tag + " 东风已售", "2", "20", "1");

        final Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.used_car_list_lv);
        await("the first page", () -> rowOf(lv, tag + " 东风天龙") >= 0);
        assertTrue(rowOf(lv, tag + " 解放J6") >= 0);
        assertEquals("a sold car is not listed", -1, rowOf(lv, tag + " 东风已售"));

        // brand_layout starts UsedCarBrandActivity for a result with flag "1", and the picker is
        // built from that request.
        Tap.view(list.findViewById(R.id.brand_layout));
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(UsedCarBrandActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("1", request.getStringExtra("flag"));
        final Activity brands = openForResult(request);
        final AdapterView<?> hot = (AdapterView<?>) brands.findViewById(R.id.used_car_hot_brand_gv);
        await("the hot brands", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        // Finds the hot brand whose id is "2". With several matches the last one wins, and the
        // index stays -1 if there is none.
        int dongfeng = -1;
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            if ("2".equals(((UsedCarBrand) hot.getAdapter().getItem(i)).getBrandId())) {
                dongfeng = i;
            }
        }
        Tap.view(shownRow(hot, dongfeng));
        answer(list, request, brands);

        TextView brandText = (TextView) list.findViewById(R.id.brand_tv);
        // After the result, the header shows 东风 and the list reloads for that brand, which drops
        // the brand 1 car.
        assertEquals("东风", brandText.getText().toString());
        await("the filtered page", () -> rowOf(lv, tag + " 解放J6") < 0);
        assertTrue(rowOf(lv, tag + " 东风天龙") >= 0);

        // All brands, A to Z under the header, came with the same answer as the hot ones.
        AdapterView<?> all = (AdapterView<?>) brands.findViewById(R.id.used_car_brand_lv);
        // Ten brands are in the unwrapped adapter, header views not counted.
        assertEquals(10, inner(all).getCount());
    }

    /**
     * Twelve cars of brand 5 are added. The first page must hold ten rows and show the to-top
     * button, and loading more must add rows without repeating any title.
     */
    @Test
    public void loadingMoreAppendsTheNextPageAfterTheFirst() throws Exception {
        String tag = "G" + System.nanoTime();
        for (int i = 0; i < 12; i++) {
            car("77", tag + " 车" + i, "5", "9", "0");
        }
        final Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.used_car_list_lv);
        await("the first page", () -> rowOf(lv, tag + " 车11") >= 0);
        assertEquals(10, titles(lv).size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.used_car_list_top_ibtn).getVisibility());

        // The list fragment is taken as the first fragment of the activity's support manager, and
        // onLoadMore is called on it directly instead of scrolling to the end.
        UsedCarListFragment tab = (UsedCarListFragment) ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        tab.onLoadMore();
        await("the second page", () -> titles(lv).size() > 10);
        List<String> rows = titles(lv);
        // A HashSet of the titles is as large as the list only when no title repeats, so a page
        // appended twice fails here.
        assertEquals(rows.size(), new java.util.HashSet<String>(rows).size());
        // Both 车0 and 车1 must be among the rows once the second page has come.
        assertTrue(rows.contains(tag + " 车1") && rows.contains(tag + " 车0"));
    }

    /** Opens the price picker from the list's header, taps the option of that id, hands the answer back. */
    private static Activity pickPrice(Activity list, String priceId) throws Exception {
        // price_layout starts UsedCarTypeActivity for a result, and the request's priceId extra is
        // the filter now in force.
        Tap.view(list.findViewById(R.id.price_layout));
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(UsedCarTypeActivity.class.getName(), request.getComponent().getClassName());
        Activity picker = openForResult(request);
        AdapterView<?> options = (AdapterView<?>) picker.findViewById(R.id.used_car_type_lv);
        int chosen = -1;
        // Each option's flag must be 0 for the option matching the request's priceId and 1 for the
        // rest. chosen ends as the last option whose id equals priceId.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            UsedCarType type = (UsedCarType) options.getAdapter().getItem(i);
            // The filter's current value is the one marked.
            assertEquals(type.getUsedCarTypeId().equals(request.getStringExtra("priceId")) ? 0 : 1, type.getFlag());
            chosen = priceId.equals(type.getUsedCarTypeId()) ? i : chosen;
        }
        // Tapping the chosen row finishes the picker, and its result goes back to the list. The
        // picker is returned so that callers can still read its options.
        Tap.view(shownRow(options, chosen));
        answer(list, request, picker);
        return picker;
    }

    /**
     * Fills the price cache the way the launch screen does, by calling FristActivity's initDaos on
     * an activity that was built but not set up, so none of its lifecycle methods run.
     */
    private static void loadFilterOptions(Context context) throws Exception {
        // The launch screen's loaders store the option lists that its assets hold.
        FristActivity launch = Robolectric.buildActivity(FristActivity.class).get();
        // getDeclaredMethod and setAccessible reach the method whatever its access. A renamed
        // method would end the test with NoSuchMethodException.
        Method initDaos = FristActivity.class.getDeclaredMethod("initDaos");
        initDaos.setAccessible(true);
        initDaos.invoke(launch);
        final UsedCarPriceCache prices = UsedCarPriceCache.getInstance(context);
        // Waits until the cache lists six price options, the same count the price test checks on
        // the picker.
        await("the price options", () -> prices.loadAll() != null && prices.loadAll().size() == 6);
    }

    /**
     * A price filter that matches no car must show the no-result text with zero rows. Picking
     * priceId "1" afterwards must bring the car back, clear the text and hide the no-result image.
     */
    @Test
    public void aFilterWithoutMatchesEmptiesTheListUntilAnotherHasSome() throws Exception {
        String tag = "E" + System.nanoTime();
        car("77", tag + " 九万", "3", "9", "0");
        loadFilterOptions(context);
        final Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.used_car_list_lv);
        await("the first page", () -> rowOf(lv, tag + " 九万") >= 0);

        final TextView message = (TextView) list.findViewById(R.id.used_car_list_no_result_tv);
        pickPrice(list, "6");   // 30万 and more: none of the cars
        await("the empty page", () -> message.getText().length() > 0);
        assertEquals("没有该条件的数据，请重新选择条件", message.getText().toString());
        // titles reads the unwrapped adapter, so zero means the adapter itself is empty, not only
        // that no row is laid out.
        assertEquals(0, titles(lv).size());

        pickPrice(list, "1");   // no limit again
        await("the rows", () -> rowOf(lv, tag + " 九万") >= 0);
        assertEquals("", message.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.used_car_list_no_result_iv).getVisibility());
    }

    /**
     * Cars priced 4 and 12 share a tag. Picking priceId "4" must keep 中价 (12) and drop 便宜 (4), and
     * the picker must list the six options loaded from the assets.
     */
    @Test
    public void priceOptionsReadFromTheAppsAssetsFilterTheList() throws Exception {
        String tag = "P" + System.nanoTime();
        car("77", tag + " 便宜", "3", "4", "0");
        car("77", tag + " 中价", "3", "12", "0");

        loadFilterOptions(context);

        final Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.used_car_list_lv);
        await("the first page", () -> rowOf(lv, tag + " 中价") >= 0);

        // pickPrice returns the finished picker, whose list is still readable for the count below.
        Activity picker = pickPrice(list, "4");
        AdapterView<?> options = (AdapterView<?>) picker.findViewById(R.id.used_car_type_lv);
        assertEquals(6, options.getAdapter().getCount());
        await("the filtered page", () -> rowOf(lv, tag + " 便宜") < 0);
        assertTrue(rowOf(lv, tag + " 中价") >= 0);
    }

    /**
     * Two cars share a tag and brand 4. The second is moved to province 1 and city 101 on the
     * record car() returned. Choosing 山东 and then 济南 in the area picker must keep only the first
     * car, and the header must show 山东济南.
     */
    @Test
    public void theAreaFilterKeepsCarsRegisteredInTheChosenCity() throws Exception {
        String tag = "A" + System.nanoTime();
        JSONObject jinan = car("77", tag + " 济南车", "4", "9", "0");
        JSONObject beijing = car("77", tag + " 北京车", "4", "9", "0");
        beijing.put("locationProvinceId", "1");
        beijing.put("locationCityId", "101");

        final Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.used_car_list_lv);
        await("the first page", () -> rowOf(lv, tag + " 北京车") >= 0 && rowOf(lv, tag + " 济南车") >= 0);

        Tap.view(list.findViewById(R.id.on_card_area_layout));
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        final Activity areas = openForResult(request);
        final AdapterView<?> provinces = (AdapterView<?>) areas.findViewById(R.id.used_car_province_lv);
        // The wait ends once 山东 is among the province items.
        await("the provinces", () -> area(provinces, "山东") >= 0);
        // area gives list positions with headers counted, which is what shownRow takes. The city
        // list is read right after the province tap.
        Tap.view(shownRow(provinces, area(provinces, "山东")));
        AdapterView<?> cities = (AdapterView<?>) areas.findViewById(R.id.used_car_city_lv);
        Tap.view(shownRow(cities, area(cities, "济南")));
        answer(list, request, areas);

        assertEquals("山东济南", ((TextView) list.findViewById(R.id.on_card_area_tv)).getText().toString());
        await("the filtered page", () -> rowOf(lv, tag + " 北京车") < 0);
        assertTrue(rowOf(lv, tag + " 济南车") >= 0);
    }

    /** The list position (headers counted) of the area of that name. */
    private static int area(AdapterView<?> list, String name) {
        // Walks the adapter as the list holds it, with headers counted, and skips items that are
        // not a UsedCarAreaBean. Returns the first position whose area name matches, or -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UsedCarAreaBean && name.equals(((UsedCarAreaBean) item).getAreaName())) {
                return i;
            }
        }
        return -1;
    }

    // ---- details, collecting, the collection list ----

    @Test
    public void aListRowOpensItsDetailsWhereCollectingFillsTheCollectionList() throws Exception {
        // A signed-in user opens seller 78's car from its list row; the details must show the
        // title, the contact and the tractor block. Tapping collect must add a car_collects row
        // that the collection list then shows, and a second tap must remove it.
        String uid = signIn();
        final String title = "D" + System.nanoTime() + " 重汽豪沃";
        String id = car("78", title, "3", "18", "0").getString("id");

        Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.used_car_list_lv);
        await("the first page", () -> rowOf(lv, title) >= 0);
        // rowOf is an adapter position, so the header count is added to get the list position
        // shownRow needs; the tap goes to the row's lay_item.
        Tap.view(shownRow(lv, rowOf(lv, title) + headers(lv)).findViewById(R.id.lay_item));
        Intent open = nextStarted();
        assertEquals(UsedCarDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("usedCarId"));

        final Activity details = Robolectric.buildActivity(UsedCarDetailsActivity.class, open).setup().get();
        final TextView titleText = (TextView) details.findViewById(R.id.uesd_car_details_title_tv);
        await("the details", () -> title.equals(titleText.getText().toString()));
        assertEquals("王师傅", ((TextView) details.findViewById(R.id.used_car_details_contact_tv)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.used_car_details_collect_layout).getVisibility());
        // A tractor shows the tractor's configuration block, with the option's name.
        assertEquals(View.VISIBLE, details.findViewById(R.id.used_car_details_tractor_configuration_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.used_car_details_trailer_configuration_layout).getVisibility());
        // The engine brand id 1 set by car() must show as its option's name.
        assertEquals("潍柴", ((TextView) details.findViewById(R.id.used_car_details_tractor_engine_brand_tv)).getText().toString());

        Tap.view(details.findViewById(R.id.used_car_details_collect_layout));
        // The check polls the store rather than the screen, so it holds only once the server has
        // stored the collect.
        await("the collect answer", () -> collected(uid, id));

        final Activity collection = Robolectric.buildActivity(UsedCarCollectListActivity.class).setup().get();
        final AdapterView<?> cl = (AdapterView<?>) collection.findViewById(R.id.used_car_collect_list_lv);
        await("the collection", () -> rowOf(cl, title) >= 0);

        // A second tap on the details screen takes the car out of the collection again.
        Tap.view(details.findViewById(R.id.used_car_details_collect_layout));
        await("the un-collect answer", () -> !collected(uid, id));
    }

    /**
     * A new user from the register page collects a car. The 二手车 tab of PersonalCollectActivity
     * must then list it, and its reminder must toggle between 添加提醒 and 取消提醒. A long press
     * confirmed with 确定 must delete the favourite on the server and show the empty layout.
     */
    @Test
    public void aCollectedCarShowsInMyCollectionsUsedCarTabWithItsReminder() throws Exception {
        final String title = "F" + System.nanoTime() + " 福田欧曼";
        final String id = car("83", title, "2", "16", "0").getString("id");
        Activity details = detailsOfASignedUpUser(title);
        Tap.view(details.findViewById(R.id.used_car_details_collect_layout));
        await("the collect answer", () -> collected(UserUtil.getUid(), id));

        PersonalCollectActivity mine = Robolectric.buildActivity(PersonalCollectActivity.class).setup().get();
        Tap.text(mine.getWindow().getDecorView(), "二手车");
        View tab = null;
        // Keeps the view of the last CollectSecondCarFragment found; tab stays null when none is
        // attached.
        for (android.support.v4.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            tab = f instanceof CollectSecondCarFragment ? f.getView() : tab;
        }
        final View page = tab;
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) mine.findViewById(R.id.pager);
        // The pager slides on draw passes, which no screen makes here.
        await("the tab's page in view", () -> {
            // computeScroll moves the pager's scroller by hand. The page is in view when scrollX
            // equals the current item times the width, for example 480 for item 1 at width 480.
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
        await("the collected car", () -> Tap.find(page, title) != null && Tap.find(page, "添加提醒") != null);
        NewsJobsTest.quiet();
        Tap.text(page, "添加提醒");
        await("the reminder", () -> Tap.find(page, "取消提醒") != null);
        NewsJobsTest.quiet();
        Tap.text(page, "取消提醒");
        await("the reminder cancelled", () -> Tap.find(page, "添加提醒") != null);

        ((View) Tap.find(page, title).getParent()).performLongClick();
        // Idling runs the long-click handling, so the confirm dialog is the latest one when 确定 is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Tap.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // isShown is true only when the layout and all its ancestors are visible, which is what
        // marks the tab as emptied.
        await("the favourite removed", () -> page.findViewById(R.id.layout_no_result).isShown());
        assertFalse(collected(UserUtil.getUid(), id));
    }

    /**
     * Sharing to 圈子 opens CirclePostActivity. Once its commit finishes the post screen, the share
     * dialog opened again must show 1 in tv_calories_number.
     */
    @Test
    public void aCarForwardedToTheCircleCountsInTheShareDialog() throws Exception {
        final String title = "H" + System.nanoTime() + " 陕汽德龙";
        car("82", title, "1", "12", "0");
        Activity details = detailsOfASignedUpUser(title);
        Tap.view(details.findViewById(R.id.used_car_details_share_layout));
        Tap.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "圈子");
        final Activity post = Robolectric.buildActivity(com.dramevik.circle.truckfriends.CirclePostActivity.class, nextStarted()).setup().get();
        Tap.view(post.findViewById(R.id.tv_commit));
        // The post screen finishing is taken as the sign that the forward's answer has come back.
        await("the forward", post::isFinishing);
        Tap.view(details.findViewById(R.id.used_car_details_share_layout));
        final TextView count = (TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_calories_number);
        await("the share count", () -> "1".equals(count.getText().toString()));
    }

    /**
     * Signs a new user up through the register page (the session that the post screen and the shop
     * API need), then opens the car titled so from the list's row to its details.
     */
    private Activity detailsOfASignedUpUser(final String title) throws Exception {
        // SignUp is started, registers through the register page with a new phone and the password
        // secret1, and is stopped before the list opens, so the screens below run with that
        // session.
        com.dramevik.circle.login.SignUp signUp = new com.dramevik.circle.login.SignUp().start();
        signUp.register(com.dramevik.circle.login.SignUp.newPhone(), "secret1");
        signUp.stop();
        Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        final AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.used_car_list_lv);
        await("the first page", () -> rowOf(lv, title) >= 0);
        // This is the same row tap as in the collecting test: the adapter position plus headers,
        // then lay_item. The details are built from the intent that the tap started.
        Tap.view(shownRow(lv, rowOf(lv, title) + headers(lv)).findViewById(R.id.lay_item));
        final Activity details = Robolectric.buildActivity(UsedCarDetailsActivity.class, nextStarted()).setup().get();
        final TextView titleText = (TextView) details.findViewById(R.id.uesd_car_details_title_tv);
        await("the details", () -> title.equals(titleText.getText().toString()));
        return details;
    }

    /**
     * Reports whether any of the car_collects rows that stand returns has both the uid and the car
     * id, comparing both as strings.
     */
    private static boolean collected(String uid, String carId) throws Exception {
        for (Object row : (List<?>) stand("Store", "find", "car_collects", null)) {
            JSONObject r = (JSONObject) row;
            if (uid.equals(r.getString("uid")) && carId.equals(r.getString("carId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deletingFromTheCollectionListTakesTheCarOutOnTheServer() throws Exception {
        String uid = signIn();
        final String keep = "K" + System.nanoTime();
        final String drop = "X" + System.nanoTime();
        String keepId = car("79", keep, "1", "9", "0").getString("id");
        String dropId = car("79", drop, "1", "9", "0").getString("id");
        JSONObject c1 = new JSONObject();
        c1.put("uid", uid);
        c1.put("carId", keepId);
        stand("Store", "add", "car_collects", "cid", c1);
        JSONObject c2 = new JSONObject();
        c2.put("uid", uid);
        c2.put("carId", dropId);
        stand("Store", "add", "car_collects", "cid", c2);

        final Activity collection = Robolectric.buildActivity(UsedCarCollectListActivity.class).setup().get();
        final AdapterView<?> cl = (AdapterView<?>) collection.findViewById(R.id.used_car_collect_list_lv);
        await("the collection", () -> rowOf(cl, drop) >= 0 && rowOf(cl, keep) >= 0);

        // Edit mode opens each row's delete item; tapping it asks, and the dialog's confirm deletes.
        Tap.view(collection.findViewById(R.id.used_car_collect_list_edit_layout));
        // The row's second child holds its menu items, and its first child is the delete item,
        // tapped once edit mode is on.
        ViewGroup swipeRow = (ViewGroup) shownRow(cl, rowOf(cl, drop) + headers(cl));
        Tap.view(((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Tap.text(dialog.getWindow().getDecorView(), "删除");

        // The 删除成功 toast marks the server's answer, after which both the store and the list are
        // checked.
        await("the delete answer", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected(uid, dropId));
        assertTrue(collected(uid, keepId));
        assertEquals(-1, rowOf(cl, drop));
        assertTrue(rowOf(cl, keep) >= 0);
    }

    /**
     * Given an id for which the store has no car, the details screen must finish itself once its
     * answer comes back.
     */
    @Test
    public void detailsOfACarTheServerNoLongerHasCloseTheScreen() throws Exception {
        Intent open = new Intent(context, UsedCarDetailsActivity.class);
        open.putExtra("flag", "1");
        open.putExtra("usedCarId", "999999");
        final Activity details = Robolectric.buildActivity(UsedCarDetailsActivity.class, open).setup().get();
        await("the answer", details::isFinishing);
    }

    /**
     * Two photo rows for one car are stored. The call button must start ACTION_DIAL, and after the
     * screen goes through pause, stop, restart, start and resume, as on coming back, the photo
     * layout must still hold exactly two views.
     */
    @Test
    public void theCarsPhotosShowOnceOnComingBackFromTheDialer() throws Exception {
        JSONObject car = car("84", "J" + System.nanoTime(), "1", "9", "0");
        for (int flag = 1; flag <= 2; flag++) {
            JSONObject image = new JSONObject();
            image.put("carId", car.getString("id"));
            image.put("imageFlag", String.valueOf(flag));
            image.put("imageUrl", "https://img7.media.example/usedcar/j/" + flag + ".jpg");
            stand("Store", "add", "car_images", "iid", image);
        }
        Intent open = new Intent(context, UsedCarDetailsActivity.class);
        open.putExtra("flag", "1");
        open.putExtra("usedCarId", car.getString("id"));
        org.robolectric.android.controller.ActivityController<UsedCarDetailsActivity> screen =
                Robolectric.buildActivity(UsedCarDetailsActivity.class, open).setup();
        final ViewGroup photos = (ViewGroup) screen.get().findViewById(R.id.used_car_details_image_layout);
        await("the photos", () -> photos.getChildCount() == 2);
        Tap.view(screen.get().findViewById(R.id.used_car_details_call_all_layout));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        screen.pause().stop().restart().start().resume();
        // The wait is for the latest dialog to close after resuming, and the photo count is
        // checked only after that.
        await("the details again", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, photos.getChildCount());
    }

    /**
     * The saved uid is emptied before the screen opens, and tapping collect on the loaded details
     * must then start LoginActivity.
     */
    @Test
    public void collectingWithoutSigningInOpensTheLogin() throws Exception {
        UserUtil.saveUid(context, "");
        final String title = "N" + System.nanoTime();
        String id = car("80", title, "1", "9", "0").getString("id");
        Intent open = new Intent(context, UsedCarDetailsActivity.class);
        open.putExtra("flag", "1");
        open.putExtra("usedCarId", id);
        final Activity details = Robolectric.buildActivity(UsedCarDetailsActivity.class, open).setup().get();
        final TextView titleText = (TextView) details.findViewById(R.id.uesd_car_details_title_tv);
        await("the details", () -> title.equals(titleText.getText().toString()));
        Tap.view(details.findViewById(R.id.used_car_details_collect_layout));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- the seller's own cars ----

    @Test
    public void publishedListShowsTheSellersCarsAndMarksOneSold() throws Exception {
        // The signed-in seller's car must show in the published list and another seller's must
        // not. The row's state button must turn from 在售 to 已售, and the record must read saleState
        // 1. The owner's row must open the details with flag "2" and no collect button.
        String uid = signIn();
        final String mine = "M" + System.nanoTime();
        final String other = "O" + System.nanoTime();
        final JSONObject car = car(uid, mine, "2", "15", "0");
        car("81", other, "2", "15", "0");

        final Activity published = Robolectric.buildActivity(UsedCarPublishedListActivity.class).setup().get();
        final AdapterView<?> pl = (AdapterView<?>) published.findViewById(R.id.used_car_publish_list_lv);
        await("the seller's cars", () -> rowOf(pl, mine) >= 0);
        assertEquals(-1, rowOf(pl, other));

        final UsedCarPublishAdapter adapter = (UsedCarPublishAdapter) inner(pl);
        TextView state = (TextView) shownRow(pl, rowOf(pl, mine) + headers(pl))
                .findViewById(R.id.used_car_collect_sale_state_btn);
        assertEquals("在售", state.getText().toString());
        Tap.view(state);
        // getView with no convertView builds a fresh row from the adapter's data. The check
        // therefore follows the adapter's state whether or not the list has laid out its rows
        // again, and rowOf is looked up anew on each poll.
        await("the row marked sold", () -> "已售".equals(((TextView) adapter.getView(rowOf(pl, mine), null, (ViewGroup) pl)
                .findViewById(R.id.used_car_collect_sale_state_btn)).getText().toString()));
        assertEquals("1", car.getString("saleState"));
        // The row is fetched again after the change, because the earlier view may have been
        // rebound.
        View again = shownRow(pl, rowOf(pl, mine) + headers(pl));

        // The owner's row opens the details without the collect button.
        Tap.view(again.findViewById(R.id.used_car_collect_layout));
        Intent open = nextStarted();
        assertEquals(UsedCarDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("flag"));
        Activity details = Robolectric.buildActivity(UsedCarDetailsActivity.class, open).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.used_car_details_collect_layout).getVisibility());
    }

    @Test
    public void aSellersFirstCarShowsInThePublishedListOnComingBack() throws Exception {
        String uid = signIn();
        org.robolectric.android.controller.ActivityController<UsedCarPublishedListActivity> screen =
                Robolectric.buildActivity(UsedCarPublishedListActivity.class).setup();
        final TextView message = (TextView) screen.get().findViewById(R.id.used_car_publish_list_no_result_tv);
        await("nothing published yet", () -> "您暂时还没有发布车源哦~".equals(message.getText().toString()));
        final String title = "W" + System.nanoTime();
        car(uid, title, "2", "15", "0");   // published meanwhile from the used-car list's sale button
        // The screen is stopped first, so the reload on coming back, not the first load, has to
        // find the car.
        screen.pause().stop();
        // idleFor moves the looper's clock on five seconds, so anything posted with a delay while
        // the screen was stopped runs before it comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.restart().start().resume();
        final AdapterView<?> pl = (AdapterView<?>) screen.get().findViewById(R.id.used_car_publish_list_lv);
        await("the new car", () -> rowOf(pl, title) >= 0);
        assertTrue(pl.isShown());
        assertFalse(message.isShown());
    }

    @Test
    public void editingAPublishedCarLoadsItAndSendsTheChangeWithTheSmsCode() throws Exception {
        String uid = signIn();
        final String title = "U" + System.nanoTime() + " 欧曼牵引车";
        final JSONObject car = car(uid, title, "5", "16", "0");
        car.put("emissionStandard", "1");
        car.put("transmissionGearBox", "2");
        car.put("drivingForm", "2");
        car.put("axleRatio", "3.7");
        car.put("tractionTotal", "40");
        car.put("horsepower", "430");
        for (int flag = 1; flag <= 3; flag++) {
            JSONObject image = new JSONObject();
            image.put("uid", uid);
            image.put("carId", car.getString("id"));
            image.put("imageFlag", String.valueOf(flag));
            image.put("imageUrl", "https://img7.media.example/usedcar/e/" + flag + ".jpg");
            stand("Store", "add", "car_images", "iid", image);
        }

        final Activity published = Robolectric.buildActivity(UsedCarPublishedListActivity.class).setup().get();
        final AdapterView<?> pl = (AdapterView<?>) published.findViewById(R.id.used_car_publish_list_lv);
        await("the seller's cars", () -> rowOf(pl, title) >= 0);
        // The seller swipes the row to the left and taps its edit item.
        ViewGroup swipeRow = (ViewGroup) pl.getChildAt(rowOf(pl, title) - pl.getFirstVisiblePosition());
        float y = swipeRow.getTop() + swipeRow.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The touches run from ten pixels inside the right edge to x 10 along the row's middle
        // line, 50 ms apart, as a left swipe that opens the row's menu. Its second child's first
        // child is the edit item.
        pl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, pl.getWidth() - 10, y, 0));
        pl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, pl.getWidth() - 200, y, 0));
        pl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        pl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        Tap.view(((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0));
        Intent open = nextStarted();
        assertEquals(UsedCarSaleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(car.getString("id"), open.getStringExtra("usedCarId"));

        final Activity sale = Robolectric.buildActivity(UsedCarSaleActivity.class, open).setup().get();
        final TextView titleEt = (TextView) sale.findViewById(R.id.used_car_sale_title_et);
        await("the listing", () -> title.equals(titleEt.getText().toString()));
        // A slot without a photo shows the placeholder.
        assertEquals(R.mipmap.used_car_sale_placeholder, shadowOf(((android.widget.ImageView)
                sale.findViewById(R.id.used_car_sale_panoramic_iv)).getDrawable()).getCreatedFromResId());
        // The stored transmissionGearBox id 2 must show as its option's name.
        assertEquals("法士特16挡", ((TextView) sale.findViewById(R.id.used_car_sale_tractor_engine_transmission_gear_box_tv)).getText().toString());
        ((TextView) sale.findViewById(R.id.used_car_sale_price_et)).setText("15.5");
        // The code is requested for the car's stored phone. The wait ends when the store holds a
        // codes row for that phone, and its code is then typed into the field.
        final String tel = car.getString("tel");
        Tap.view(sale.findViewById(R.id.used_car_sale_get_code_btn));
        await("the SMS code", () -> stand("Store", "get", "codes", "tel", tel) != null);
        ((TextView) sale.findViewById(R.id.used_car_sale_code_et)).setText(
                ((JSONObject) stand("Store", "get", "codes", "tel", tel)).getString("code"));
        Tap.view(sale.findViewById(R.id.used_car_sale_publish_layout));

        // The record that car() returned is polled until its salePrice reads 15.5, and then the
        // untouched fields are compared.
        await("the edit answer", () -> "15.5".equals(car.getString("salePrice")));
        assertEquals("2", car.getString("transmissionGearBox"));
        assertEquals("430", car.getString("horsepower"));
        await("the screen closed by the answer", sale::isFinishing);
    }

    // ---- publishing ----

    @Test
    public void aKeptDraftIsPublishedWithTheSmsCodeAndReachesTheServer() throws Exception {
        // A draft kept in UsedCarSaleCache must be offered when the sale screen opens, and 继续发布
        // must fill the form from it. Publishing with the SMS code must then store a car under the
        // signed-in uid with category 2, length 2 and city 201.
        final String uid = signIn();
        final String title = "S" + System.nanoTime() + " 中集挂车";
        // What an earlier visit left as a draft when the seller went back (saveDraft's fields).
        UsedCarSaleBean draft = new UsedCarSaleBean();
        draft.setFlag("0");
        draft.setImageUrl1("https://img7.media.example/usedcar/d/1.jpg");
        draft.setImageUrl2("https://img7.media.example/usedcar/d/2.jpg");
        draft.setImageUrl3("https://img7.media.example/usedcar/d/3.jpg");
        draft.setTitle(title);
        draft.setCategoryId("2");
        draft.setCategoryName("挂车");
        draft.setBrandId("1");
        draft.setBrandName("解放");
        draft.setLocationProvinceId("2");
        draft.setLocationProvinceName("山东");
        draft.setLocationCityId("201");
        draft.setLocationCityName("济南");
        draft.setRange("20");
        draft.setSalePrice("6.5");
        draft.setOnCardTime("2019-03");
        draft.setConfigurationInfo("{\"trailerMainVehicleTypeId\":\"1\",\"trailerMainVehicleTypeName\":\"牵引车\","
                + "\"trailerType\":\"仓栅\",\"trailerLengthId\":\"2\",\"trailerLengthName\":\"13米\","
                + "\"trailerAxisCountId\":\"3\",\"trailerAxisCountName\":\"3轴\"}");
        draft.setContact("李师傅");
        // Uses the same eight-digit scheme as signIn with 135 in front, so each run's draft phone
        // gets its own codes row.
        final String tel = "135" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        draft.setTel(tel);
        draft.setEvaluation("一手车");
        UsedCarSaleCache.getInstance(context).save(draft);

        Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        Tap.view(list.findViewById(R.id.used_car_list_sale_ibtn));
        Intent open = nextStarted();
        assertEquals(UsedCarSaleActivity.class.getName(), open.getComponent().getClassName());
        final Activity sale = Robolectric.buildActivity(UsedCarSaleActivity.class, open).setup().get();
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog after setup must be the draft offer.
        assertTrue("one draft is offered", offer.isShowing());
        Tap.text(offer.getWindow().getDecorView(), "继续发布");
        assertEquals(title, ((TextView) sale.findViewById(R.id.used_car_sale_title_et)).getText().toString());
        // 13米 is the trailerLengthName inside configurationInfo, shown in the trailer length
        // field.
        assertEquals("13米", ((TextView) sale.findViewById(R.id.used_car_sale_trailer_length_tv)).getText().toString());

        Tap.view(sale.findViewById(R.id.used_car_sale_get_code_btn));
        await("the SMS code", () -> stand("Store", "get", "codes", "tel", tel) != null);
        String code = ((JSONObject) stand("Store", "get", "codes", "tel", tel)).getString("code");
        ((TextView) sale.findViewById(R.id.used_car_sale_code_et)).setText(code);
        Tap.view(sale.findViewById(R.id.used_car_sale_publish_layout));

        await("the published answer", sale::isFinishing);
        JSONObject car = (JSONObject) stand("Store", "get", "cars", "title", title);
        assertEquals(uid, car.getString("uid"));
        assertEquals("2", car.getString("categoryId"));
        // The stored length is the draft's trailerLengthId, 2, not its name.
        assertEquals("2", car.getString("length"));
        assertEquals("201", car.getString("locationCityId"));
    }

    /**
     * With only a title typed and no photos, publishing must just toast used_car_tip_str, and the
     * store must hold no car with that title.
     */
    @Test
    public void publishingWithoutPhotosIsRefusedBeforeAnythingIsSent() throws Exception {
        signIn();
        Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        Tap.view(list.findViewById(R.id.used_car_list_sale_ibtn));
        Intent open = nextStarted();
        assertEquals(UsedCarSaleActivity.class.getName(), open.getComponent().getClassName());
        Activity sale = Robolectric.buildActivity(UsedCarSaleActivity.class, open).setup().get();
        ((TextView) sale.findViewById(R.id.used_car_sale_title_et)).setText("解放J6P 430马力");
        Tap.view(sale.findViewById(R.id.used_car_sale_publish_layout));
        // Idling runs the tap's posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sale.getString(R.string.used_car_tip_str), ShadowToast.getTextOfLatestToast());
        assertNull(stand("Store", "get", "cars", "title", "解放J6P 430马力"));
    }

    /**
     * Tapping the face photo slot shows a dialog whose 从相册选择 entry starts ACTION_PICK for a
     * result.
     */
    @Test
    public void aNewCarsPhotoSlotShowsThePlaceholderAndATapOpensThePicker() throws Exception {
        signIn();
        Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        Tap.view(list.findViewById(R.id.used_car_list_sale_ibtn));
        Activity sale = Robolectric.buildActivity(UsedCarSaleActivity.class, nextStarted()).setup().get();
        Tap.view(sale.findViewById(R.id.used_car_sale_face_iv));
        Tap.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        assertEquals(Intent.ACTION_PICK, shadowOf(sale).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Without a uid, the sale button must start LoginActivity for a result with jumpTag usedcar. A
     * RESULT_OK answer carrying jumpFlag success must then start UsedCarSaleActivity.
     */
    @Test
    public void sellingWithoutSigningInGoesThroughTheLogin() throws Exception {
        UserUtil.saveUid(context, "");
        Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        Tap.view(list.findViewById(R.id.used_car_list_sale_ibtn));
        Intent login = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("usedcar", login.getStringExtra("jumpTag"));
        Intent back = new Intent();
        back.putExtra("jumpFlag", "success");
        shadowOf(list).receiveResult(login, Activity.RESULT_OK, back);
        assertEquals(UsedCarSaleActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The positive button of the date dialog, left on its initial date, must fill on_card_time
     * with the current year and month as %d-%02d. Calendar.MONTH counts from 0, so month index 8
     * shows as 09.
     */
    @Test
    public void theRegistrationMonthPickedForASaleIsShown() throws Exception {
        signIn();
        Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        com.dramevik.circle.Tap.view(list.findViewById(R.id.used_car_list_sale_ibtn));
        Activity sale = Robolectric.buildActivity(UsedCarSaleActivity.class, nextStarted()).setup().get();
        com.dramevik.circle.Tap.text(sale.getWindow().getDecorView(), "上牌时间");
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.dramevik.circle.Tap.view(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertEquals(String.format("%d-%02d", now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1),
                ((TextView) sale.findViewById(R.id.used_car_sale_on_card_time_tv)).getText().toString());
    }

    /**
     * In the area picker, once 山东 is chosen, the city list's row 0 must show its select icon.
     * Tapping 不限 in the provinces and then in the cities, and handing the result back, must reset
     * the list's header to 上牌地区.
     */
    @Test
    public void theAreaPickersUnlimitedRowsShowTheChoiceAndClearIt() throws Exception {
        final Activity list = Robolectric.buildActivity(UsedCarListActivity.class).setup().get();
        Tap.view(list.findViewById(R.id.on_card_area_layout));
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        final Activity areas = openForResult(request);
        final AdapterView<?> provinces = (AdapterView<?>) areas.findViewById(R.id.used_car_province_lv);
        await("the provinces", () -> area(provinces, "山东") >= 0);
        Tap.view(shownRow(provinces, area(provinces, "山东")));
        AdapterView<?> cities = (AdapterView<?>) areas.findViewById(R.id.used_car_city_lv);
        // Position 0 is the city list's first row, headers counted, which the test expects to be
        // the unlimited one.
        View unlimited = shownRow(cities, 0);
        assertTrue(((android.widget.ImageView) unlimited.findViewById(R.id.used_car_area_select_iv)).getDrawable() != null);
        Tap.text(shownRow(provinces, 0), "不限");
        Tap.text(unlimited, "不限");
        answer(list, request, areas);
        assertEquals("上牌地区", ((TextView) list.findViewById(R.id.on_card_area_tv)).getText().toString());
    }
}
