/*
 * Declares a single boolean query, isReady, for implementers to answer.
 */
package com.dramevik.circle.fragment;

public interface Selectable {
    boolean isReady();

}
