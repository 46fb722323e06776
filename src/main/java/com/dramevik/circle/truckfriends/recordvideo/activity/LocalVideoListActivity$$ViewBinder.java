/*
 * Wires the video list screen's cancel label, empty-result layout and grid to the activity's
 * fields for ButterKnife. bind finds each required view by layout id and casts it to the field's
 * type, and unbind clears them.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

/**
 * The string passed with each id names the target field for the error raised when the layout lacks
 * that view. unbind nulls the same three fields.
 */
public class LocalVideoListActivity$$ViewBinder<T extends LocalVideoListActivity> implements ButterKnife.ViewBinder<T> {  @Override  public void bind(final ButterKnife.Finder finder, final T target, Object source) {    View view;    view = finder.findRequiredView(source, R.id.choose_video_cancel_tv, "field 'chooseVideoCancelTv'");    target.chooseVideoCancelTv = finder.castView(view, R.id.choose_video_cancel_tv, "field 'chooseVideoCancelTv'");    view = finder.findRequiredView(source, R.id.video_no_result_layout, "field 'videoNoResultLayout'");    target.videoNoResultLayout = finder.castView(view, R.id.video_no_result_layout, "field 'videoNoResultLayout'");    view = finder.findRequiredView(source, R.id.local_video_gv, "field 'localVideoGv'");    target.localVideoGv = finder.castView(view, R.id.local_video_gv, "field 'localVideoGv'");  }  @Override  public void unbind(T target) {    target.chooseVideoCancelTv = null;    target.videoNoResultLayout = null;    target.localVideoGv = null;  }}
