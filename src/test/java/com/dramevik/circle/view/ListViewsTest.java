/*
 * Exercises the app's custom list views inside a bare Robolectric activity by sending synthetic
 * touches and clicks and recording what each view reports to its listener. The views covered are
 * XListView refresh and load-more, SideBar letters, SwipeMenuListView menu taps, and
 * RecyclerViewUpRefresh paging with BaseRecyclerAdapter adding and replacing rows. Every view goes
 * through show, which makes it 800 px tall and lays it out before any touch, and the touch
 * coordinates depend on that height. Reports are collected in a list and compared as one joined
 * string, which checks both their order and their count.
 */
package com.dramevik.circle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.CommonViewHolder;
import com.common.view.RecyclerViewUpRefresh;
import com.dramevik.circle.view.pinyinView.SideBar;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenu;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenuCreator;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenuItem;
import com.dramevik.circle.view.swipeMenuListView.SwipeMenuListView;
import com.dramevik.circle.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What the lists that screens build on report to them. */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    /**
     * A new activity is built before each test, so views from one test never share a window with
     * another test's views.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The fixed 800 px height gives each view a known size, so the coordinates and row counts in
     * the tests can be worked out. Idling the main looper runs layout before the view is returned.
     */
    private <V extends View> V show(V view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Builds a single-pointer event at x, y with equal down and event times, dispatches it
     * straight to the view, then recycles it. A gesture is therefore a DOWN, some MOVEs and an UP
     * made by separate calls.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The rows read row 0 up to row count-1, each in a simple_list_item_1 layout.
     */
    private ArrayAdapter<String> rows(int count) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            items.add("row " + i);
        }
        return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
    }

    /** A pull down reports one refresh; load-more waits until the refresh and the last load end. */
    @Test
    public void xListViewReportsRefreshAndLoadMoreOnceEach() {
        final List<String> heard = new ArrayList<String>();
        XListView list = new XListView(activity);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                heard.add("refresh");
            }

            @Override
            public void onLoadMore() {
                heard.add("more");
            }
        });
        list.setAdapter(rows(3));
        show(list);
        // The last laid-out child is taken as the load-more footer; three rows fit easily in 800
        // px, so the footer is on screen.
        View footer = list.getChildAt(list.getChildCount() - 1);

        // The pull runs from y 100 to 500 in steps of 50, which drags the header down far enough
        // for a refresh on release.
        touch(list, MotionEvent.ACTION_DOWN, 100, 100);
        for (int y = 150; y <= 500; y += 50) {
            touch(list, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(list, MotionEvent.ACTION_UP, 100, 500);
        // A footer click made while the refresh is still running reports nothing, as the assertion
        // below shows.
        footer.performClick();
        assertEquals("[refresh]", heard.toString());

        // After the refresh stops, two footer clicks give a single more, because the second click
        // arrives while the first load is still running.
        list.stopRefresh();
        footer.performClick();
        footer.performClick();
        assertEquals("[refresh, more]", heard.toString());

        list.stopLoadMore();
        // After stopLoadMore, turning off pull-load makes any further footer click report nothing.
        list.setPullLoadEnable(false);
        footer.performClick();
        assertEquals("[refresh, more]", heard.toString());
    }

    /** The index bar reports the letter under the finger, each letter once while it stays on it. */
    @Test
    public void sideBarReportsTheLetterUnderTheFinger() {
        final List<String> letters = new ArrayList<String>();
        SideBar bar = new SideBar(activity);
        List<String> index = new ArrayList<String>();
        for (String s : new String[]{"A", "B", "C", "D"}) {
            index.add(s);
        }
        bar.setIndexValue(index);
        TextView dialog = new TextView(activity);
        // The text view shows the current letter and is visible while the finger is down; it
        // becomes invisible on release.
        bar.setTextView(dialog);
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        show(bar);

        // In the 800 px bar, y 50 and y 150 both fall on A, so the second touch adds no report; y
        // 610 falls on D.
        touch(bar, MotionEvent.ACTION_DOWN, 10, 50);
        touch(bar, MotionEvent.ACTION_MOVE, 10, 150);
        touch(bar, MotionEvent.ACTION_MOVE, 10, 610);
        assertEquals("D", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        touch(bar, MotionEvent.ACTION_UP, 10, 610);

        // Only changes of letter are reported: A once for the two touches on it, then D.
        assertEquals("[A, D]", letters.toString());
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    /** A row swiped open reports a tap on its menu item with the row's position and the item. */
    @Test
    public void swipeMenuReportsTheRowAndItemTapped() {
        final List<String> taps = new ArrayList<String>();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row's menu gets one item, 160 px wide, at index 0.
                SwipeMenuItem delete = new SwipeMenuItem(activity);
                delete.setTitle("删除");
                delete.setWidth(160);
                menu.addMenuItem(delete);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                taps.add(position + ":" + index);
                return false;
            }
        });
        list.setAdapter(rows(3));
        show(list);
        // Child 1 is the row at position 1. Its own child 1 is taken to be the menu layout that
        // holds the delete item.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        int x = row.getRight() - 20;
        int y = (row.getTop() + row.getBottom()) / 2;
        View deleteItem = ((ViewGroup) row.getChildAt(1)).getChildAt(0);

        // Clicking the item while the row is still closed must report nothing.
        deleteItem.performClick();
        assertTrue("a closed menu reports nothing", taps.isEmpty());

        // The swipe starts 20 px inside the right edge and moves 200 px left, which is more than
        // the 160 px menu width, so the menu opens.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        deleteItem.performClick();

        // The report is position 1 with menu item index 0.
        assertEquals("[1:0]", taps.toString());
    }

    /** Rows of 40 px, so 20 of them show at once in the 800 px list. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> shortRows(final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /**
     * Delegates the gesture to DynamicJobsTest.drag, then idles the main looper so scroll
     * callbacks run before the test asserts.
     */
    private static void drag(View view, int fromY, int toY) {
        com.dramevik.circle.truckfriends.DynamicJobsTest.drag(view, fromY, toY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list showing many rows asks for the next page at its end, once until that page is in. */
    @Test
    public void upRefreshListAsksForTheNextPageOnceAtItsEnd() {
        final List<String> heard = new ArrayList<String>();
        RecyclerViewUpRefresh list = new RecyclerViewUpRefresh(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setLoadMoreListener(new RecyclerViewUpRefresh.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                heard.add("more");
            }
        });
        // Thirty rows of 40 px make 1200 px, more than the 800 px view, so the end is reached only
        // by scrolling.
        list.setAdapter(shortRows(30));
        show(list);

        // Dragging up from 700 to 50 scrolls to the end and asks for one page.
        drag(list, 700, 50);
        assertEquals("[more]", heard.toString());

        // A small drag down and a drag back up reach the end again before loadComplete has been
        // called.
        drag(list, 300, 400);
        drag(list, 700, 50);
        assertEquals("no second ask while the page loads", "[more]", heard.toString());

        // loadComplete allows the next arrival at the end to ask for another page.
        list.loadComplete();
        drag(list, 300, 400);
        drag(list, 700, 50);
        assertEquals("[more, more]", heard.toString());
    }

    /** Rows added to a list that already shows some come after them, each once, above the footer. */
    @Test
    public void rowsAddedToAShownListFollowTheRowsItShowed() {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            items.add("row " + i);
        }
        BaseRecyclerAdapter<String> adapter = textRows(items);
        RecyclerViewUpRefresh list = new RecyclerViewUpRefresh(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        show(list);

        // Two rows are appended after the three already shown.
        adapter.addItems(java.util.Arrays.asList("row 3", "row 4"));
        // Two seconds of looper time let any delayed list updates finish before the children are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertEquals("[row 0, row 1, row 2, row 3, row 4]", shownRows(list));
    }

    /** A shown list whose rows are replaced by fewer rows shows just the new rows. */
    @Test
    public void rowsReplacedByFewerRowsAreAllTheShownListShows() {
        List<String> items = new ArrayList<String>(java.util.Arrays.asList("row 0", "row 1", "row 2"));
        BaseRecyclerAdapter<String> adapter = textRows(items);
        RecyclerViewUpRefresh list = new RecyclerViewUpRefresh(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        show(list);

        // The three shown rows are replaced by a single row.
        adapter.replaceItems(java.util.Arrays.asList("new 0"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertEquals("[new 0]", shownRows(list));
    }

    /** An adapter that shows each string in a plain text row. */
    private BaseRecyclerAdapter<String> textRows(List<String> items) {
        // simple_list_item_1 has a TextView as its root, which is what shownRows looks for.
        return new BaseRecyclerAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public void convert(CommonViewHolder holder, String data, int position) {
                holder.setText(android.R.id.text1, data);
            }
        };
    }

    /** The texts of the rows the list shows, top to bottom, footer left out. */
    private static String shownRows(RecyclerViewUpRefresh list) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are recognized by being TextViews, and children of any other type are skipped.
            if (row instanceof TextView) {
                shown.add(((TextView) row).getText().toString());
            }
        }
        return shown.toString();
    }
}
