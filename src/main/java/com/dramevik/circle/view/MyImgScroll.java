/*
 * Auto-advancing image carousel. setData copies the pages, builds one indicator dot per page,
 * installs an adapter that shows the page views themselves, and starts a Handler timer whose
 * Runnable advances one page per interval and reposts itself. Page selection goes through
 * showPage, which highlights the matching dot and, when an ad is set, reports its impressions the
 * first time the last page shows. Touch, setScroll, stopTimer and window attach or detach start or
 * cancel the same pending Runnable, with scrollEnabled deciding whether it may run again.
 */
package com.dramevik.circle.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片ViewPager：每隔一段时间翻到下一页，底部圆点标出当前页。
 * 最后一页是广告（ad不为null）时，第一次显示该页会上报广告展示。
 */
public class MyImgScroll extends ViewPager {

    private Activity activity;
    private List<View> pages = new ArrayList<>();
    private int interval;
    private final List<View> dots = new ArrayList<>();
    private int focusedDotRes;
    private int normalDotRes;
    private String tag;
    private String title;
    private String url;
    private ADEntity ad;
    /**
     * Reset by each setData, so the ad is reported at most once per data set, not once per visit
     * to the last page.
     */
    private boolean adReported;
    /**
     * Whether the pages turn by themselves.
     */
    private boolean scrollEnabled;
    /**
     * Bound to the looper of the thread that creates the view, so turnPage and the page changes it
     * makes run on that thread.
     */
    private final Handler handler = new Handler();

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With 3 pages at index 2 the next item is (2 + 1) % 3 = 0, wrapping to the first
            // page; when disabled or with fewer than two pages it returns without reposting, which
            // ends the loop.
            if (scrollEnabled && pages.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public MyImgScroll(Context context) {
        super(context);
    }

    public MyImgScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置轮播的页面和圆点，并开始自动翻页
     *
     * @param activity     页面所在的Activity
     * @param views        轮播的页面
     * @param interval     翻页间隔，毫秒
     * @param dotContainer 放圆点的布局
     * @param dotLayoutRes 单个圆点的布局
     * @param dotViewId    圆点布局中显示圆点的View
     * @param focusedRes   当前页圆点的图片
     * @param normalRes    其他页圆点的图片
     * @param tag          轮播位置的标记（统计用）
     * @param title        最后一页的标题
     * @param url          最后一页的链接
     * @param ad           最后一页的广告，没有时为null
     */
    public void setData(Activity activity, List<? extends View> views, int interval, LinearLayout dotContainer,
                        int dotLayoutRes, int dotViewId, int focusedRes, int normalRes,
                        String tag, String title, String url, ADEntity ad) {
        this.activity = activity;
        // A copy, so later changes to the caller's list do not reach the adapter.
        this.pages = new ArrayList<View>(views);
        this.interval = interval;
        this.focusedDotRes = focusedRes;
        this.normalDotRes = normalRes;
        this.tag = tag;
        this.title = title;
        this.url = url;
        this.ad = ad;
        this.adReported = false;

        // Dots are rebuilt from scratch so dot i always matches page i, even when setData is
        // called again.
        dots.clear();
        dotContainer.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dotLayout = LayoutInflater.from(activity).inflate(dotLayoutRes, dotContainer, false);
            dots.add(dotLayout.findViewById(dotViewId));
            dotContainer.addView(dotLayout);
        }

        setAdapter(new ImgPagerAdapter());
        // Clearing first keeps a repeated setData from stacking showPage listeners; it also
        // removes any other page change listener on this pager.
        clearOnPageChangeListeners();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        setCurrentItem(0);
        // showPage(0) is called directly rather than relying on a selection callback for item 0;
        // with a single page and an ad set, 0 is also the last page, so the ad is reported here.
        showPage(0);
        startTimer();
    }

    /**
     * 与setData相同：设置页面并开始自动翻页
     */
    public void start(Activity activity, List<? extends View> views, int interval, LinearLayout dotContainer,
                      int dotLayoutRes, int dotViewId, int focusedRes, int normalRes,
                      String tag, String title, String url, ADEntity ad) {
        setData(activity, views, interval, dotContainer, dotLayoutRes, dotViewId, focusedRes, normalRes,
                tag, title, url, ad);
    }

    private void showPage(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(i == position ? focusedDotRes : normalDotRes);
        }
        // Only the last position counts: with 4 pages it fires on position 3, and a null
        // impression list still logs the statistics event.
        if (ad != null && !adReported && position == pages.size() - 1) {
            adReported = true;
            if (ad.getImpression() != null) {
                for (String impressionUrl : ad.getImpression()) {
                    HttpHelper.getIgnoreResponse(activity, impressionUrl);
                }
            }
            StatisticsUtils.onEvent(activity, "展示广告", tag, title + "|" + url);
        }
    }

    /**
     * 打开或关闭自动翻页
     */
    public void setScroll(boolean scroll) {
        if (scroll) {
            startTimer();
        } else {
            scrollEnabled = false;
            handler.removeCallbacks(turnPage);
        }
    }

    private void startTimer() {
        scrollEnabled = true;
        // Removing before posting keeps at most one turn pending, and each call restarts the full
        // interval.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, interval);
    }

    /**
     * 停止自动翻页
     */
    public void stopTimer() {
        scrollEnabled = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Holding a page pauses the turning; releasing it starts the interval again.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacks(turnPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release restarts the timer only while enabled, so a touch never restarts a
                // stopped carousel.
                if (scrollEnabled) {
                    startTimer();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollEnabled) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // scrollEnabled is left as is, so onAttachedToWindow resumes turning after reattachment.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // A view can have only one parent and addView rejects a view that already has one, so
            // the page is taken off its old container first.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
