package com.common.view;

/**
 * States of RefreshLayout: at rest, pulled down, refreshing, refresh finished.
 */
public enum State {
    RESET, PULL, LOADING, COMPLETE
}
