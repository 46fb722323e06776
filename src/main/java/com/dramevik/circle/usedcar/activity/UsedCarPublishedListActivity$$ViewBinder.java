/*
 * Wires the activity's layout views into its fields and later releases them. bind looks up each of
 * ten view ids in the given source, casts the view to the type of the matching field and assigns
 * it. unbind sets the same ten fields back to null. bind therefore has to run after the activity's
 * layout is in place, or the lookups cannot find their ids.
 */
package com.dramevik.circle.usedcar.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class UsedCarPublishedListActivity$$ViewBinder<T extends com.dramevik.circle.usedcar.activity.UsedCarPublishedListActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from source instead of yielding null, and
		// the quoted field name is used in that error. castView uses the same id and name to
		// report a view whose type does not fit the field.
		view = finder.findRequiredView(source, R.id.used_car_publish_back_layout, "field 'publishListBackLayout'");
		// The cast type comes from the field being assigned, so this field receives a
		// RelativeLayout; changing a field's type in the activity changes the cast made here.
		target.publishListBackLayout = finder.castView(view, R.id.used_car_publish_back_layout, "field 'publishListBackLayout'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_edit_layout, "field 'publishListEditLayout'");
		target.publishListEditLayout = finder.castView(view, R.id.used_car_publish_list_edit_layout, "field 'publishListEditLayout'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_edit_tv, "field 'publishListEditTv'");
		target.publishListEditTv = finder.castView(view, R.id.used_car_publish_list_edit_tv, "field 'publishListEditTv'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_layout, "field 'publishListLayout'");
		target.publishListLayout = finder.castView(view, R.id.used_car_publish_list_layout, "field 'publishListLayout'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_refresh_layout, "field 'publishListRefreshLayout'");
		target.publishListRefreshLayout = finder.castView(view, R.id.used_car_publish_list_refresh_layout, "field 'publishListRefreshLayout'");
		// This field is cast to the activity's swipe-menu list type, which the activity later
		// drives for the edit menu and for paging.
		view = finder.findRequiredView(source, R.id.used_car_publish_list_lv, "field 'publishListLv'");
		target.publishListLv = finder.castView(view, R.id.used_car_publish_list_lv, "field 'publishListLv'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_top_ibtn, "field 'publishListTopBtn'");
		target.publishListTopBtn = finder.castView(view, R.id.used_car_publish_list_top_ibtn, "field 'publishListTopBtn'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_sale_ibtn, "field 'publishListSaleBtn'");
		target.publishListSaleBtn = finder.castView(view, R.id.used_car_publish_list_sale_ibtn, "field 'publishListSaleBtn'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_no_result_layout, "field 'publishListNoResultLayout'");
		target.publishListNoResultLayout = finder.castView(view, R.id.used_car_publish_list_no_result_layout, "field 'publishListNoResultLayout'");
		view = finder.findRequiredView(source, R.id.used_car_publish_list_no_result_tv, "field 'publishListNoResultTv'");
		target.publishListNoResultTv = finder.castView(view, R.id.used_car_publish_list_no_result_tv, "field 'publishListNoResultTv'");
	}

	@Override
	public void unbind(T target) {
		// Nulling every bound field drops the activity's references to its views; code that reads
		// these fields after unbind sees null.
		target.publishListBackLayout = null;
		target.publishListEditLayout = null;
		target.publishListEditTv = null;
		target.publishListLayout = null;
		target.publishListRefreshLayout = null;
		target.publishListLv = null;
		target.publishListTopBtn = null;
		target.publishListSaleBtn = null;
		target.publishListNoResultLayout = null;
		target.publishListNoResultTv = null;
	}
}
