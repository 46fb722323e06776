package com.dramevik.circle.bbsche360.luntan.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ScrollPagerAdapter {

    /**
     * 数据变化的观察者
     */
    private DataSetObservable observable = new DataSetObservable();

    public static final int POSITION_UNCHANGED = -1;

    public static final int POSITION_NONE = -2;

    public void startUpdate(ViewGroup container) {
        onStartUpdate((View) container);
    }

    /**
     * Create the page for the given position. The adapter is responsible for
     * adding the view to the container given here, although it only must ensure
     * this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return onInstantiateItem((View) container, position);
    }

    /**
     * Remove a page for the given position. The adapter is responsible for
     * removing the view from its container, although it only must ensure this
     * is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        onDestroyItem((View) container, position, object);
    }

    /**
     * Called to inform the adapter of which item is currently considered to be
     * the "primary", that is the one show to the user as the current page.
     *
     * @param container The containing View.
     * @param position  The page position that is now the primary.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        onSetPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        onFinishUpdate((View) container);
    }


    public void onStartUpdate(View view) {
    }

    /**
     * Create the page for the given position. The adapter is responsible for
     * adding the view to the container given here, although it only must ensure
     * this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    public Object onInstantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * Remove a page for the given position. The adapter is responsible for
     * removing the view from its container, although it only must ensure this
     * is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #onInstantiateItem(View, int)}.
     */
    public void onDestroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }


    public void onSetPrimaryItem(View container, int position, Object object) {
    }

    public void onFinishUpdate(View container) {
    }

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

   public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public float getPageWidth(int position) {
        return 1.f;
    }

    public float getPageScale(int position) {
        return 1f;
    }


}
