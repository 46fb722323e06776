package com.dramevik.circle.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.bean.ForumEssenceBean;
import com.dramevik.circle.database.DrameVikDbHelper;
import com.dramevik.circle.utils.ForumJsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The screens' offline copies in db_DrameVik.db, through the caches the screens use. */
@RunWith(RobolectricTestRunner.class)
public class CachesTest {

    private Context context;

    /** Each test has a fresh application and data folder: the app's one-per-process objects too. */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{DrameVikDbHelper.class, FocusMapCache.class, ForumEssenceCache.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
    }

    private static FocusMapBean focusMap(String title) {
        FocusMapBean bean = new FocusMapBean();
        bean.setTitle(title);
        bean.setImgSrc("https://img.example/" + title + ".jpg");
        return bean;
    }

    /** What the essence tab does with a page it got: parse it for its tab and store the rows. */
    private static void store(ForumEssenceCache cache, String tab, String... titles) {
        StringBuilder json = new StringBuilder("{\"isSucess\":\"1\",\"data\":[");
        for (int i = 0; i < titles.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"AdId\":\"\",\"Type\":\"0\",\"SmallImg\":\"\",\"SubType\":\"0\",")
                    .append("\"Repliesid\":\"1\",\"Title\":\"").append(titles[i]).append("\",\"ImgSrc\":\"\",")
                    .append("\"CategoryId\":\"1\",\"CategoryName\":\"c\",\"Url\":\"\"}");
        }
        for (Object row : ForumJsonParser.parseEssenceList(json.append("]}").toString(), tab)) {
            cache.save((ForumEssenceBean) row);
        }
    }

    /** The first tab replaces its stored focus maps: the old rows read back go, the new stay. */
    @Test
    public void focusMapsAreReplacedAsTheFirstTabDoes() {
        FocusMapCache cache = FocusMapCache.getInstance(context);
        cache.save(focusMap("a"));
        cache.save(focusMap("b"));
        List<FocusMapBean> old = cache.loadAll();
        assertEquals(2, old.size());

        cache.saveAll(old);
        cache.save(focusMap("c"));

        List<FocusMapBean> now = FocusMapCache.getInstance(context).loadAll();
        assertEquals(1, now.size());
        assertEquals("c", now.get(0).getTitle());
        assertEquals("https://img.example/c.jpg", now.get(0).getImgSrc());
    }

    /** Essence rows are kept per tab: refreshing one tab leaves the others' rows. */
    @Test
    public void essenceRowsAreFoundAndDeletedByTab() {
        ForumEssenceCache cache = ForumEssenceCache.getInstance(context);
        store(cache, "0", "zero");
        store(cache, "1", "one", "uno");

        cache.deleteByField("tab", "0");

        assertTrue(cache.findByField("tab", "0").isEmpty());
        List<ForumEssenceBean> one = cache.findByField("tab", "1");
        assertEquals(2, one.size());
        assertEquals("one", one.get(0).getTitle());
    }
}
