/*
 * Declares a callback with two no-argument hooks, onFirst and onSecond.
 */
package com.dramevik.circle.callback;

/**
 * 回调接口
 */

public interface DualCallback {
    void onFirst();
    void onSecond();
}
