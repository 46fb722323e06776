/*
 * Detects the soft keyboard opening and closing by measuring the window's visible display frame
 * after each layout pass of the activity's decor view. A drop of more than 200 pixels from the
 * last recorded height is reported as a show and a rise of more than 200 as a hide, each with the
 * size of the change. After a reported change the recorded height moves to the new value. attach
 * builds a watcher and sets its listener; the constructor registers the layout listener.
 */
package com.dramevik.circle.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘高度监听
 */

public class KeyboardHeightWatcher {

    /**
     * The window's root view; it is both where the layout listener is registered and what measures
     * the visible frame.
     */
    private View decorView;
    /**
     * The last recorded visible frame height in pixels; 0 means no layout pass has been seen yet.
     * The anonymous listener reads and writes it.
     */
    int visibleHeight;

    /**
     * Callbacks run from the layout pass on the UI thread, with the pixel change in visible
     * height, always more than 200.
     */
    public interface KeyboardListener {

        /**
         * height is how many pixels the visible frame shrank.
         */
        void onKeyboardShow(int height);

        /**
         * height is how many pixels the visible frame grew.
         */
        void onKeyboardHide(int height);
    }

    /**
     * Null until setListener runs; a change seen while it is null still moves visibleHeight but
     * reports nothing.
     */
    private KeyboardListener listener;

    public KeyboardHeightWatcher(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        // Runs after every layout pass of the view tree.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                          ViewTreeObserver
                                                                                  .OnGlobalLayoutListener() {
                                                                              @Override
                                                                              public void
                                                                              onGlobalLayout
                                                                                      () {
                                                                                  Rect rect = new
                                                                                          Rect();

                                                                                  // Fills rect with the part of the window not covered
                                                                                  // by system decor such as the soft keyboard, so its
                                                                                  // height drops while the keyboard is open.
                                                                                  decorView
                                                                                          .getWindowVisibleDisplayFrame(rect);
                                                                                  int height = rect
                                                                                          .height();

                                                                                  // The first pass only records a baseline, so no
                                                                                  // event fires even if the keyboard is already open
                                                                                  // by then.
                                                                                  if (visibleHeight
                                                                                          == 0) {
                                                                                      visibleHeight
                                                                                              = height;

                                                                                  } else if (visibleHeight
                                                                                          != height) {
                                                                                      // Changes of 200 pixels or less are ignored and
                                                                                      // leave the baseline alone, so small steps add up
                                                                                      // against it. With a baseline of 1800, a height of
                                                                                      // 1700 is ignored, a later 1500 reports a show of
                                                                                      // 300, and going back to 1800 reports a hide of 300.
                                                                                      if (visibleHeight
                                                                                              -
                                                                                              height
                                                                                              >
                                                                                              200) {
                                                                                          // show
                                                                                          if (listener
                                                                                                  !=
                                                                                                  null) {
                                                                                              // Passes the shrink, e.g. baseline 1800 minus height
                                                                                              // 1000 gives 800.
                                                                                              listener
                                                                                                      .onKeyboardShow(
                                                                                                              visibleHeight
                                                                                                                      -
                                                                                                                      height);
                                                                                          }
                                                                                          // The baseline moves only after a report, so the
                                                                                          // next hide is measured from the keyboard-open
                                                                                          // height.
                                                                                          visibleHeight
                                                                                                  =
                                                                                                  height;

                                                                                      } else if (height
                                                                                              -
                                                                                              visibleHeight
                                                                                              >
                                                                                              200) {
                                                                                          // hide
                                                                                          if (listener
                                                                                                  !=
                                                                                                  null) {
                                                                                              // Passes the growth back toward the keyboard-closed
                                                                                              // height.
                                                                                              listener
                                                                                                      .onKeyboardHide(
                                                                                                              height
                                                                                                                      -
                                                                                                                      visibleHeight);
                                                                                          }
                                                                                          // The baseline is back at the taller height, ready
                                                                                          // for the next show.
                                                                                          visibleHeight
                                                                                                  =
                                                                                                  height;
                                                                                      }
                                                                                  }
                                                                              }
                                                                          });
    }

    /**
     * Private, so attach is the only way to set a listener.
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Returns nothing, so the caller never holds the watcher. It stays reachable through the
     * registered layout listener, an inner class that refers to it.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
    }
}
