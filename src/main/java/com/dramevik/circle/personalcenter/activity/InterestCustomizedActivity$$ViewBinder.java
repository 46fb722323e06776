/*
 * Binds InterestCustomizedActivity's two view fields. bind looks up the required views
 * interest_customized_gv and start_experience_tv in the source and assigns them to the target.
 * unbind sets both fields back to null.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class InterestCustomizedActivity$$ViewBinder<T extends InterestCustomizedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.interestCustomizedGv = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.interest_customized_gv, "field 'interestCustomizedGv'"), R.id.interest_customized_gv, "field 'interestCustomizedGv'");
    target.startExperienceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.start_experience_tv, "field 'startExperienceTv'"), R.id.start_experience_tv, "field 'startExperienceTv'");
  }

  @Override public void unbind(T target) {
    target.interestCustomizedGv = null;
    target.startExperienceTv = null;
  }
}
