/*
 * Answers a back press through isReady: interceptsBack is tried first, then the inner ViewPager's
 * current page when one is returned, otherwise the child fragments through BackNavigator.
 */
package com.dramevik.circle.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

public abstract class BackHandlingFragment extends Fragment implements Selectable {

  @Override
  final public boolean isReady() {
    return interceptsBack() ||
        ((getInnerPager() == null)
            ? BackNavigator.handleBack(this)
            : BackNavigator.handleBack(getInnerPager()));
  }

  /**
   * 子Fragment复写这个方法时，可以拦截Back事件。
   */
  public boolean interceptsBack() {
    return false;
  }

  /**
   * 返回非null时，由该ViewPager的当前页处理Back事件；否则由子FragmentManager处理Back事件。
   */
  @Deprecated
  public ViewPager getInnerPager() {
    return null;
  }

}
