/*
 * Keeps one visible child fragment at a time in the R.id.fl_layout container, adding each fragment
 * class the first time it is shown and then only hiding and showing it. A fragment given to
 * setDefaultFragment before onInitView runs is shown there, because onInitView first obtains the
 * child FragmentManager and then switches to it. switchFragment must not run before onInitView,
 * since it uses that manager. addedFragmentNames and currentFragment carry the state between
 * switches.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.common.ui.BaseFragment;
import com.dramevik.circle.R;

import java.util.ArrayList;
import java.util.List;

public class CircleTabsFragment extends BaseFragment {


    /**
     * Simple class names of the fragments already added to the container; whether switchFragment
     * adds or shows depends on the class, not the instance.
     */
    private List<String> addedFragmentNames = new ArrayList<>();

    private FragmentManager childFragmentManager;
    private Fragment currentFragment;


    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.circle_fragment_quanbu, null);
    }

    @Override
    public void onInitView(View view) {

        childFragmentManager = getChildFragmentManager();

        if (currentFragment != null) {
            switchFragment(currentFragment);
        }


    }


    public void setDefaultFragment(Fragment fragment) {
        // Only the first default is kept; once a fragment has been set or shown, later calls are
        // ignored.
        if (this.currentFragment == null) {
            this.currentFragment = fragment;
        }
    }

    public void switchFragment(Fragment currentFragment) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        // On the very first switch nothing is in the container yet, so the fragment is added even
        // if it is already currentFragment, for example the default set before onInitView.
        if (addedFragmentNames.size() == 0) {
            transaction.add(R.id.fl_layout, currentFragment, currentFragment.getClass().getSimpleName()).commitAllowingStateLoss();
            addedFragmentNames.add(currentFragment.getClass()
                    .getSimpleName());
            this.currentFragment = currentFragment;
        } else {
            // Switching to the fragment already current leaves the transaction uncommitted, so
            // nothing changes.
            if (currentFragment != this.currentFragment) {
                if (addedFragmentNames.contains(currentFragment.getClass()
                        .getSimpleName())) {
                    transaction.hide(this.currentFragment).show(currentFragment).commitAllowingStateLoss();
                    this.currentFragment = currentFragment;
                } else {
                    transaction.hide(this.currentFragment).add(R.id.fl_layout, currentFragment, currentFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                    addedFragmentNames.add(currentFragment.getClass()
                            .getSimpleName());
                    this.currentFragment = currentFragment;
                }
            }
        }
    }

}
