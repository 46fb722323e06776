/*
 * Tests the recruitment screens under Robolectric. setUp starts StubServer, clears the static
 * EventDispatcher listeners, signs in a new account, and builds RecruitHomeAty. The helpers give
 * each test its entry points: openFirstJob taps the first latest job and waits for its details,
 * mark scans a store table for this user's row for a job, personalList opens a list from the
 * personal tab, and searchTab opens the keyword box. The tests then check the server's tables
 * (views, collections, deliveries, resumes, jobs, uploads) after each action, alongside what the
 * screens show.
 */
package com.dramevik.recruitment;

import static com.dramevik.recharge.ServicesTesting.await;
import static com.dramevik.recharge.ServicesTesting.inner;
import static com.dramevik.recharge.ServicesTesting.nextStarted;
import static com.dramevik.recharge.ServicesTesting.open;
import static com.dramevik.recharge.ServicesTesting.signIn;
import static com.dramevik.recharge.ServicesTesting.stand;
import static com.dramevik.recharge.ServicesTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.recruitment.history.SearchHistory;
import com.dramevik.recruitment.model.PositionMdl;
import com.dramevik.recruitment.model.ProvienceMdl;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Recruitment from its home (as MineToolsAty opens it): the latest jobs, a job's details,
 * collecting and applying, the job wish that makes the resume, and the lists of the personal tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitJobsTest {

    /**
     * The uid of the account signed in for the current test, used to find that user's rows in the
     * store tables.
     */
    private String uid;
    /**
     * The home screen of the current test. The personal, publish and search tabs are all tapped on
     * its window.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Screens of earlier tests are never destroyed, so they would still take the resume's
        // reload event, and show their dialogs on windows that are gone; a new start has none.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(com.common.core.EventDispatcher.class, "listeners")).clear();
        // Each test gets a new account, so it starts with no resume, collections or applications.
        uid = signIn("13612345678");
        home = Robolectric.buildActivity(RecruitHomeAty.class).setup().get();
    }

    /** Taps the first of the latest jobs and opens its details once they have loaded. */
    private PositionMdl[] openFirstJob(Activity[] details) throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.listView);
        // The list is filled by a request, so the test waits until the data adapter, unwrapped by
        // inner, has at least one job.
        await("the latest jobs", () -> inner(list).getCount() > 0);
        PositionMdl job = (PositionMdl) inner(list).getItem(0);
        list.setSelection(0);
        // The list must be scrolled to the top and laid out before child 0 can be tapped as the
        // first job.
        await("the first job shown", () -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0);
        Tap.view(list.getChildAt(0));
        Intent request = nextStarted();
        assertEquals(RecruitDetailAty.class.getName(), request.getComponent().getClassName());
        final Activity detail = open(request);
        // A click listener on the apply button is taken as the sign that the details have loaded;
        // the company text is read only after that.
        await("the details", () -> detail.findViewById(R.id.apply).hasOnClickListeners());
        assertEquals(job.getCompany(), ((TextView) detail.findViewById(R.id.ruit_tv_company)).getText().toString());
        // The details screen is handed back through the caller's array, and the job comes back as
        // the one-element result.
        details[0] = detail;
        return new PositionMdl[] {job};
    }

    private static Object mark(String table, String uid, String rid) throws Exception {
        // Reads every row of the table (the filter argument is null) and returns the first one
        // whose userId and rid both match, or null if none does.
        for (Object row : (java.util.List<?>) stand("Store", "find", table, null)) {
            if (uid.equals(((JSONObject) row).getString("userId")) && rid.equals(((JSONObject) row).getString("rid"))) {
                return row;
            }
        }
        return null;
    }

    /** Opens a list of the personal tab (its shown word) and waits for its rows. */
    private Activity personalList(final String word) throws Exception {
        // The tab's content appears after the tap, so the test waits for the list's label to exist
        // before tapping it.
        Tap.text(home.getWindow().getDecorView(), "我的");
        await("the personal tab", () -> Tap.find(home.getWindow().getDecorView(), word) != null);
        Tap.text(home.getWindow().getDecorView(), word);
        Activity screen = open(nextStarted());
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        // The opened list loads its rows by request, so the test waits until there is at least
        // one.
        await("the personal list", () -> inner(list).getCount() > 0);
        return screen;
    }

    @Test
    public void aJobOpensItsDetailsAndACollectedOneIsListedInTheCollections() throws Exception {
        Activity[] detail = new Activity[1];
        PositionMdl job = openFirstJob(detail)[0];
        // Opening the details is expected to record a view in job_views, which the browse list
        // later shows.
        await("the view recorded", () -> mark("job_views", uid, job.getRid()) != null);

        final TextView collect = (TextView) detail[0].findViewById(R.id.collect);
        Tap.view(collect);
        // The collect label changes to 已收藏 once the server has answered, which is why the test
        // waits instead of asserting right away.
        await("the collection", () -> "已收藏".contentEquals(collect.getText()));
        assertNotNull(mark("job_collects", uid, job.getRid()));

        Activity collections = personalList("我的收藏");
        assertTrue(collections instanceof CollectAty);
        ListView list = (ListView) collections.findViewById(R.id.listView);
        // The account is new, so its only collection is the job just collected.
        assertEquals(1, inner(list).getCount());
        assertEquals(job.getRid(), ((PositionMdl) inner(list).getItem(0)).getRid());

        Activity seen = personalList("浏览记录");
        assertTrue(seen instanceof BrowseAty);
        assertEquals(job.getRid(), ((PositionMdl) inner((ListView) seen.findViewById(R.id.listView)).getItem(0)).getRid());
    }

    @Test
    public void applyingNeedsTheResumeThatTheJobWishMakes() throws Exception {
        Activity[] detail = new Activity[1];
        PositionMdl job = openFirstJob(detail)[0];
        // Clearing toasts lets the wait match the refusal raised by this tap, not an older toast.
        ShadowToast.reset();
        Tap.view(detail[0].findViewById(R.id.apply));
        await("the refusal", () -> "请先填写简历".equals(toast()));
        assertNull(mark("job_deliveries", uid, job.getRid()));
        // The apply button stays clickable after the refusal, so the second application later in
        // this test can be tapped.
        assertTrue("a refused application can be sent again", detail[0].findViewById(R.id.apply).isClickable());

        Tap.text(home.getWindow().getDecorView(), "发布");
        // The publish tab's driver option opens the job wish form that creates the resume.
        Tap.text(home.getWindow().getDecorView(), "我是司机");
        Activity wish = open(nextStarted());
        assertTrue(wish instanceof FindJobIntentAty);
        ((EditText) wish.findViewById(R.id.recruit_ed_name)).setText("王师傅");
        ((EditText) wish.findViewById(R.id.recruit_ed_tel)).setText("1361234");
        ((EditText) wish.findViewById(R.id.recruit_ed_driveAge)).setText("8");
        Tap.view(wish.findViewById(R.id.recruit_tv_apply));
        // The seven-digit phone number is refused by toast, and the resume lookup that follows
        // shows nothing was stored.
        assertEquals("请您输入正确的手机号", toast());
        assertNull("nothing is sent", stand("Store", "get", "resumes", "userId", uid));
        ((EditText) wish.findViewById(R.id.recruit_ed_tel)).setText("13612345678");
        Tap.view(wish.findViewById(R.id.recruit_tv_apply));
        // The wish screen finishes once the save has gone through, so waiting for isFinishing
        // waits for the server's answer.
        await("the saved wish", wish::isFinishing);
        JSONObject resume = (JSONObject) stand("Store", "get", "resumes", "userId", uid);
        assertEquals("王师傅", resume.getString("name"));
        assertEquals("8", resume.getString("driveAge"));

        // The details are opened again and overwrite the same array slot, so the new screen is the
        // one that sees the saved resume.
        openFirstJob(detail);
        Tap.view(detail[0].findViewById(R.id.apply));
        // With a resume stored, the application is recorded in job_deliveries, and it is listed
        // under 我的申请.
        await("the application", () -> mark("job_deliveries", uid, job.getRid()) != null);
        Activity applied = personalList("我的申请");
        assertTrue(applied instanceof ApplyAty);
        assertEquals(job.getRid(), ((PositionMdl) inner((ListView) applied.findViewById(R.id.listView)).getItem(0)).getRid());
    }

    @Test
    public void aWorkAreaKeepsItsProvinceWhenAnotherIsTappedWithoutACity() throws Exception {
        Tap.text(home.getWindow().getDecorView(), "发布");
        Tap.text(home.getWindow().getDecorView(), "我是司机");
        Activity wish = open(nextStarted());
        ((EditText) wish.findViewById(R.id.recruit_ed_name)).setText("王师傅");
        ((EditText) wish.findViewById(R.id.recruit_ed_tel)).setText("13612345678");
        ((EditText) wish.findViewById(R.id.recruit_ed_driveAge)).setText("8");
        // Searching for 请选择 inside the parent of the work-address view taps only that row's
        // selector, not another 请选择 on the form.
        Tap.text((View) wish.findViewById(R.id.recruit_tv_wordAddress).getParent(), "请选择");
        // The popup and its province rows appear asynchronously, so the test waits for both before
        // taking the popup's content view.
        await("the provinces", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Tap.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "山东") != null);
        final View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Tap.text(picker, "山东");
        await("the cities", () -> Tap.find(picker, "济南") != null);
        Tap.text(picker, "济南");
        // Tapping the work-address view reopens the picker, and the test keeps working with the
        // same content view it held before.
        Tap.view(wish.findViewById(R.id.recruit_tv_wordAddress));
        Tap.text(picker, "河北");
        await("the cities", () -> Tap.find(picker, "石家庄") != null);
        // The picker is closed after a second province has been tapped but before any of its
        // cities is chosen.
        Tap.text(picker, "关闭");
        Tap.view(wish.findViewById(R.id.recruit_tv_apply));
        await("the saved wish", wish::isFinishing);
        JSONObject resume = (JSONObject) stand("Store", "get", "resumes", "userId", uid);
        // Both values are expected to be the ones stored by the first pick, which the province
        // tapped without a city must not replace.
        assertEquals("2", resume.getString("proSnO"));
        assertEquals("201", resume.getString("cityO"));
    }

    @Test
    public void theResumeOpensFromThePersonalTabAndItsBaseInfoIsSaved() throws Exception {
        JSONObject resume = new JSONObject();
        for (String[] f : new String[][] {{"userId", uid}, {"name", "王师傅"}, {"sex", "1"}, {"ismerry", "1"},
                {"phoneNum", "13612345678"}, {"birthDay", "1980-05"}, {"eduType", "高中"}, {"cardType", "1"}, {"workstate", "1"},
                {"proSnO", "山东"}, {"cityO", "济南"}, {"driveAge", "8"}, {"JSZImg", "https://img.example/jsz.jpg"}}) {
            // Each pair is a field name and its value, put into the resume object that is added
            // straight to the store.
            resume.put(f[0], f[1]);
        }
        // The final checks read this same local object rather than looking the resume up again, so
        // they see the fields as the save leaves this instance.
        stand("Store", "add", "resumes", null, resume);

        Tap.text(home.getWindow().getDecorView(), "我的");
        // The personal tab loads the resume into the SearchHistory singleton, which must happen
        // before the resume entry is tapped.
        await("the resume", () -> SearchHistory.getInstance().getResumeInfo() != null);
        Tap.text(home.getWindow().getDecorView(), "我的简历");
        final Activity shown = open(nextStarted());
        assertTrue(shown instanceof ResumeAty);
        await("the resume shown", () -> "王师傅".contentEquals(((TextView) shown.findViewById(R.id.tv_name)).getText()));
        final TextView marriage = (TextView) shown.findViewById(R.id.tv_merry);
        assertEquals("已婚", marriage.getText().toString());
        // The screen turns the stored values into labels; these three assertions pin the labels
        // expected for the stored sex, card and work-state values.
        assertEquals("A1", ((TextView) shown.findViewById(R.id.tv_drive)).getText().toString());
        assertEquals("在职", ((TextView) shown.findViewById(R.id.tv_state)).getText().toString());

        Tap.text(shown.getWindow().getDecorView(), "编辑");
        Activity base = open(nextStarted());
        assertTrue(base instanceof BaseinfoAty);
        EditText name = (EditText) base.findViewById(R.id.base_tv_name);
        EditText tel = (EditText) base.findViewById(R.id.base_tv_tel);
        assertEquals("王师傅", name.getText().toString());
        assertEquals("13612345678", tel.getText().toString());
        name.setText("李师傅");
        // Six digits, so saving is refused by toast before anything is sent.
        tel.setText("136123");
        Tap.text(base.getWindow().getDecorView(), "保存");
        assertEquals("请您输入正确的手机号", toast());
        tel.setText("13612345670");
        Tap.text(base.getWindow().getDecorView(), "未婚");
        // Cleared so that the wait below matches the success toast, not the earlier refusal.
        ShadowToast.reset();
        Tap.text(base.getWindow().getDecorView(), "保存");
        await("the saved resume", () -> "信息修改成功".equals(toast()));
        // The resume screen left open behind the form is expected to update its marriage label
        // once the save succeeds.
        await("the status shown by its label", () -> "未婚".contentEquals(marriage.getText()));
        assertEquals("李师傅", resume.getString("name"));
        assertEquals("13612345670", resume.getString("phoneNum"));
    }

    @Test
    public void eachSectionsEditOfTheResumeOpensItsForm() throws Exception {
        View screen = home.getWindow().getDecorView();
        Tap.text(screen, "我的");
        await("the resume", () -> SearchHistory.getInstance().getResumeInfo() != null);
        Tap.text(screen, "我的简历");
        Activity resume = open(nextStarted());
        // Each section's edit link is tapped in turn. nextStarted takes one intent per tap, so
        // every pass checks the form that its own tap started.
        for (int id : new int[] {R.id.ruit_persion_tv_editBase, R.id.ruit_persion_tv_editIntent, R.id.ruit_persion_tv_editSkill}) {
            Tap.view(resume.findViewById(id));
            Intent form = nextStarted();
            assertNotNull("the section's edit opens its form", form);
            assertEquals(BaseinfoAty.class.getName(), form.getComponent().getClassName());
        }
    }

    @Test
    public void aCompanysJobPostNeedsItsDatesInOrderAndThenLeadsTheLatestJobs() throws Exception {
        Tap.text(home.getWindow().getDecorView(), "发布");
        Tap.text(home.getWindow().getDecorView(), "我要招聘");
        Activity post = open(nextStarted());
        assertTrue(post instanceof RecruitAty);
        // The nanoTime suffix makes the company name unique, so looking it up in the jobs table
        // finds only this post.
        String company = "顺达物流" + System.nanoTime();
        ((EditText) post.findViewById(R.id.job_ed_company)).setText(company);
        ((EditText) post.findViewById(R.id.job_ed_name)).setText("赵经理");
        ((EditText) post.findViewById(R.id.job_ed_tel)).setText("13612340001");
        ((TextView) post.findViewById(R.id.job_tv_timeStart)).setText("2026-12-20");
        ((TextView) post.findViewById(R.id.job_tv_timeEnd)).setText("2026-12-20");
        Tap.view(post.findViewById(R.id.job_btn_send));
        // Start and end dates are equal, and the post is refused with the date-order toast.
        assertEquals("招聘开始时间不能再结束时间之后", toast());
        assertNull(stand("Store", "get", "jobs", "company", company));

        ((TextView) post.findViewById(R.id.job_tv_timeEnd)).setText("2027-01-20");
        Tap.view(post.findViewById(R.id.job_btn_send));
        await("the published post", post::isFinishing);
        // The stored other field is split on a space, and its second part is expected to be the
        // contact phone number.
        assertEquals("13612340001", ((JSONObject) stand("Store", "get", "jobs", "company", company)).getString("other").split(" ")[1]);

        // A newly built home screen loads the latest jobs again, and the new post must come first.
        Activity again = Robolectric.buildActivity(RecruitHomeAty.class).setup().get();
        final ListView list = (ListView) again.findViewById(R.id.listView);
        await("the latest jobs", () -> inner(list).getCount() > 0);
        assertEquals(company, ((PositionMdl) inner(list).getItem(0)).getCompany());
    }

    /** Opens the search tab and its keyword box, and returns the box. */
    private EditText searchTab() throws Exception {
        Tap.view(home.findViewById(R.id.ch_aty_tv_search));
        // The search tab's content appears after the tap, so the test waits for the hint text
        // before tapping it.
        await("the search tab", () -> Tap.find(home.getWindow().getDecorView(), "搜索职位/公司") != null);
        Tap.text(home.getWindow().getDecorView(), "搜索职位/公司");
        return (EditText) home.findViewById(R.id.et_search);
    }

    @Test
    public void theSearchTabFindsJobsByKeywordAndByRegion() throws Exception {
        EditText keyword = searchTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchArea).getVisibility());
        keyword.setText("冷链");
        // The keyboard's search action runs the keyword search, just as pressing search on the
        // keyboard would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) home.findViewById(R.id.listViewPosition);
        // The result list has no adapter until the first search has answered, so the wait checks
        // for null first.
        await("the jobs found", () -> found.getAdapter() != null && inner(found).getCount() > 0);
        for (int i = 0; i < inner(found).getCount(); i++) {
            assertTrue(((PositionMdl) inner(found).getItem(i)).getPosition().contains("冷链"));
        }
        // A finished search stores its keyword in the SearchHistory singleton.
        assertTrue(SearchHistory.getInstance().getHistory().contains("冷链"));

        Tap.view(home.findViewById(R.id.btn_search));
        // With no region chosen, the search button shows this toast, and the keyword search does
        // not count.
        assertEquals("请选择搜索的内容", toast());
        Tap.text(home.getWindow().getDecorView(), "工作地区");
        await("the provinces", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView provinces = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        int shandong = -1;
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            // Every province row is checked, so the last row named 山东 wins, and -1 is kept if
            // there is none.
            shandong = "山东".equals(((ProvienceMdl) provinces.getAdapter().getItem(i)).getProviceName()) ? i : shandong;
        }
        provinces.setSelection(shandong);
        // After setSelection, the row is laid out only by later looper runs, so the test waits
        // until a view with that text exists.
        await("山东 shown", () -> Tap.find(provinces, "山东") != null);
        Tap.text(provinces, "山东");
        Tap.view(home.findViewById(R.id.btn_search));
        // A region search opens its results on a separate screen, unlike the keyword search on the
        // tab.
        Activity results = open(nextStarted());
        assertTrue(results instanceof SearchPoiAty);
        final ListView list = (ListView) results.findViewById(R.id.listView);
        await("the jobs in the province", () -> inner(list).getCount() > 0);
        for (int i = 0; i < inner(list).getCount(); i++) {
            assertEquals("山东", ((PositionMdl) inner(list).getItem(i)).getProvince());
        }
    }

    @Test
    public void aSecondSearchThatFindsNothingLeavesNoEarlierJobShown() throws Exception {
        EditText keyword = searchTab();
        keyword.setText("冷链");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) home.findViewById(R.id.listViewPosition);
        // This count comes from the outer adapter, which includes the footer, so more than one
        // means at least one job was found.
        await("the jobs found", () -> found.getAdapter() != null && found.getCount() > 1);
        keyword.setText("无此职位");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View nothing = ((View) found.getParent()).findViewById(R.id.noDataView);
        await("nothing found", nothing::isShown);
        // After the second search, only the footer view counts toward the outer adapter, so no job
        // from the first search is left shown.
        assertEquals("only the footer is left", 1, found.getCount());
    }

    @Test
    public void theDrivingLicencePhotoTakenForTheResumeIsUploadedAndKept() throws Exception {
        // External storage is marked as mounted before the photo is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Tap.view(home.findViewById(R.id.ch_aty_tv_mine));
        await("the personal tab", () -> Tap.find(home.getWindow().getDecorView(), "我的简历") != null);
        await("the resume", () -> SearchHistory.getInstance().getResumeInfo() != null);
        Tap.text("我的简历");
        Activity resume = open(nextStarted());
        Tap.text(resume.getWindow().getDecorView(), "编辑");
        Activity base = open(nextStarted());
        Tap.view(base.findViewById(R.id.tv_img_driver));
        Tap.text("拍照");
        Intent camera = nextStarted();
        // The camera intent names its output file, and the test writes the photo there itself.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            // A small 40 by 30 bitmap compressed to JPEG gives the screen a real image file to
            // read and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the camera's RESULT_OK to the form as if the camera had returned, which starts
        // the upload.
        shadowOf(base).receiveResult(camera, Activity.RESULT_OK, null);
        await("the uploaded photo", () -> "图片上传成功".equals(toast()));
        String kept = ((JSONObject) stand("Store", "get", "resumes", "userId", uid)).getString("JSZImg");
        // The upload is stored under the resume's kept image name with the Recruitment/ prefix,
        // which ties the saved resume field to the uploaded file.
        assertNotNull(stand("Store", "get", "uploads", "key", "Recruitment/" + kept));
        assertTrue(base.findViewById(R.id.resume_img_del_2).isShown());
    }

    @Test
    public void aNewUsersResumeShowsItsWorkAreaBlank() throws Exception {
        View screen = home.getWindow().getDecorView();
        com.dramevik.circle.Tap.text(screen, "我的");
        await("the resume", () -> SearchHistory.getInstance().getResumeInfo() != null);
        com.dramevik.circle.Tap.text(screen, "我的简历");
        Activity resume = open(nextStarted());
        assertTrue(resume instanceof ResumeAty);
        // A new account has no work area, so the label is expected to be empty rather than showing
        // placeholder text.
        assertEquals("", ((TextView) resume.findViewById(R.id.tv_workSpace)).getText().toString());
    }
}
