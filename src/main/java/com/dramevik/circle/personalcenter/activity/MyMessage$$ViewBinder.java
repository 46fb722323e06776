/*
 * Copies seven views from the source into the matching fields of a MyMessage and clears them
 * again. bind looks each id up through the Finder, casts the view to the field's type and assigns
 * it; unbind sets the same seven fields to null, so the two methods must stay in step with the
 * fields declared on the target.
 */
package com.dramevik.circle.personalcenter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.view.RefreshLayout;
import com.dramevik.circle.R;
import com.dramevik.circle.view.LoadMoreListView;

public class MyMessage$$ViewBinder<T extends MyMessage> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, which fails with the quoted field description if the id
     * is absent, so every one of these ids must exist in the layout the target has set before
     * binding. castView then checks the view against the field's type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.privateMsgBackIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.base_back_tv, "field 'privateMsgBackIv'"), R.id.base_back_tv, "field 'privateMsgBackIv'");
        target.privateMsgTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.base_title_tv, "field 'privateMsgTitleTv'"), R.id.base_title_tv, "field 'privateMsgTitleTv'");
        target.privateMsgNoResultLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.base_no_result_layout, "field 'privateMsgNoResultLayout'"), R.id.base_no_result_layout, "field 'privateMsgNoResultLayout'");
        target.privateMsgNoResultTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.base_no_result_tv, "field 'privateMsgNoResultTv'"), R.id.base_no_result_tv, "field 'privateMsgNoResultTv'");
        target.privateMsgLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.base_layout, "field 'privateMsgLayout'"), R.id.base_layout, "field 'privateMsgLayout'");
        target.privateMsgRefreshLayout = (RefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.base_refresh_layout, "field 'privateMsgRefreshLayout'"), R.id.base_refresh_layout, "field 'privateMsgRefreshLayout'");
        target.privateMsgLv = (LoadMoreListView) finder.castView((View) finder.findRequiredView(source, R.id.base_lv, "field 'privateMsgLv'"), R.id.base_lv, "field 'privateMsgLv'");
    }

    /**
     * Clears exactly the fields that bind assigned, so the target holds no views once it is
     * released.
     */
    @Override
    public void unbind(T target) {
        target.privateMsgBackIv = null;
        target.privateMsgTitleTv = null;
        target.privateMsgNoResultLayout = null;
        target.privateMsgNoResultTv = null;
        target.privateMsgLayout = null;
        target.privateMsgRefreshLayout = null;
        target.privateMsgLv = null;
    }
}
