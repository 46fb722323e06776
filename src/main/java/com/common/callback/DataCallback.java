package com.common.callback;

/**
 * Hands a picked or loaded value back to the caller.
 */
public interface DataCallback {

    void onResult(Object data);
}
