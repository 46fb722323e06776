package com.dramevik.circle.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

public class BackNavigator {

  /**
   * Returns whether the back event is handled by one of the fragments, checking the latest
   * added fragment first; otherwise pops the back stack if it is not empty.
   */
  public static boolean handleBack(FragmentManager fm) {
    List<Fragment> fragments = fm.getFragments();
    if (fragments != null) {
      // Fragments added later are asked first, and the first one that handles Back ends the
      // search.
      for (int i = fragments.size() - 1; i >= 0; i--) {
        Fragment f = fragments.get(i);
        if (canHandleBack(f)) {
          return true;
        }
      }
      // The back stack is popped only when no fragment handled Back. A null fragment list returns
      // false even if the stack has entries.
      if(fm.getBackStackEntryCount() > 0){
        fm.popBackStack();
        return true;
      }
    }
    return false;
  }

  public static boolean handleBack(Fragment f) {
    return handleBack(f.getChildFragmentManager());
  }

  public static boolean handleBack(FragmentActivity activity) {
    return handleBack(activity.getSupportFragmentManager());
  }

  /**
   * Returns whether the back event is handled by the currently selected ViewPager item.
   */
  public static boolean handleBack(ViewPager pager) {
    if (pager == null) return false;
    PagerAdapter adapter = pager.getAdapter();
    if (adapter == null) return false;
    int i = pager.getCurrentItem();
    Fragment f = null;
    if (adapter instanceof FragmentPagerAdapter) {
      f = (Fragment) ((FragmentPagerAdapter) adapter).instantiateItem(pager, i);
    } else if (adapter instanceof FragmentStatePagerAdapter) {
      f = (Fragment) ((FragmentStatePagerAdapter) adapter).instantiateItem(pager, i);
    }
    // An adapter of any other type leaves f null, so Back is not handled.
    return canHandleBack(f);
  }

  public static boolean canHandleBack(Fragment f) {
    // Only a visible Selectable fragment is asked. A BackHandlingFragment's isReady recurses into
    // its own children or pager, so the search descends level by level.
    return (f != null) && f.isVisible() && f.getUserVisibleHint()
        && (f instanceof Selectable) && ((Selectable) f).isReady();
  }

}
