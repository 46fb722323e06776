package com.common.view;

/**
 * A header of RefreshLayout that shows the refresh state.
 */
public interface RefreshHeader {

    void reset();

    void pull();

    void refreshing();

    void complete();

    /**
     * Called on every move of the content with the new and the previous offset, the offset that
     * triggers a refresh, whether a finger is down, and the state.
     */
    void onPositionChange(float currentPos, float lastPos, float refreshPos, boolean isTouch, State state);
}
