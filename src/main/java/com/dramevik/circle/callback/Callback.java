/*
 * Declares a one-method callback, onDone, with no arguments or result.
 */
package com.dramevik.circle.callback;

/**
 * 回调接口
 */

public interface Callback {
    void onDone();
}
