/*
 * Attaches the recording screen's thirteen view fields to the views with matching ids in the
 * activity's inflated layout, and detaches them again. bind finds each required view in the source
 * by id, casts it to the field's declared type and assigns it to the target. unbind sets the same
 * thirteen fields back to null. Both methods list the fields in the same order, so a view added to
 * the activity must be added to both.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;
import com.dramevik.circle.view.VideoRecordProgressView;

/**
 * The type parameter lets one binder fill VideoRecordActivity or any subclass of it. Because this
 * class writes the fields directly, those fields must stay non-private in the activity.
 */
public class VideoRecordActivity$$ViewBinder<T extends VideoRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each view between the lookup and the cast. The quoted field name passed to
    // both calls is the text ButterKnife puts in the error it raises when the id is missing from
    // the layout or the view has a different type.
    View view;
    view = finder.findRequiredView(source, R.id.video_record_title_layout, "field 'titleLayout'");
    target.titleLayout = finder.<RelativeLayout>castView(view, R.id.video_record_title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.video_record_cancel_iv, "field 'cancelIv'");
    target.cancelIv = finder.<ImageView>castView(view, R.id.video_record_cancel_iv, "field 'cancelIv'");
    view = finder.findRequiredView(source, R.id.switch_camera_iv, "field 'switchCameraIv'");
    target.switchCameraIv = finder.<ImageView>castView(view, R.id.switch_camera_iv, "field 'switchCameraIv'");
    view = finder.findRequiredView(source, R.id.flash_light_iv, "field 'flashLightIv'");
    target.flashLightIv = finder.<ImageView>castView(view, R.id.flash_light_iv, "field 'flashLightIv'");
    view = finder.findRequiredView(source, R.id.video_record_surface_view, "field 'videoRecordSurfaceView'");
    target.videoRecordSurfaceView = finder.<SurfaceView>castView(view, R.id.video_record_surface_view, "field 'videoRecordSurfaceView'");
    view = finder.findRequiredView(source, R.id.leave_cancel_tv, "field 'leaveCancelTv'");
    target.leaveCancelTv = finder.<TextView>castView(view, R.id.leave_cancel_tv, "field 'leaveCancelTv'");
    view = finder.findRequiredView(source, R.id.video_record_bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.<RelativeLayout>castView(view, R.id.video_record_bottom_layout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.video_record_progress_bar, "field 'videoRecordProgressBar'");
    target.videoRecordProgressBar = finder.<VideoRecordProgressView>castView(view, R.id.video_record_progress_bar, "field 'videoRecordProgressBar'");
    view = finder.findRequiredView(source, R.id.remake_record_tv, "field 'remakeRecordTv'");
    target.remakeRecordTv = finder.<TextView>castView(view, R.id.remake_record_tv, "field 'remakeRecordTv'");
    view = finder.findRequiredView(source, R.id.record_tv, "field 'recordTv'");
    target.recordTv = finder.<TextView>castView(view, R.id.record_tv, "field 'recordTv'");
    view = finder.findRequiredView(source, R.id.local_video_tv, "field 'localVideoTv'");
    target.localVideoTv = finder.<TextView>castView(view, R.id.local_video_tv, "field 'localVideoTv'");
    view = finder.findRequiredView(source, R.id.record_finish_tv, "field 'recordFinishTv'");
    target.recordFinishTv = finder.<TextView>castView(view, R.id.record_finish_tv, "field 'recordFinishTv'");
    view = finder.findRequiredView(source, R.id.record_tip_tv, "field 'recordTipTv'");
    target.recordTipTv = finder.<TextView>castView(view, R.id.record_tip_tv, "field 'recordTipTv'");
  }

  @Override
  public void unbind(T target) {
    // After these assignments, any later use of a bound field in the activity throws
    // NullPointerException, so unbind must come after the last view access.
    target.titleLayout = null;
    target.cancelIv = null;
    target.switchCameraIv = null;
    target.flashLightIv = null;
    target.videoRecordSurfaceView = null;
    target.leaveCancelTv = null;
    target.bottomLayout = null;
    target.videoRecordProgressBar = null;
    target.remakeRecordTv = null;
    target.recordTv = null;
    target.localVideoTv = null;
    target.recordFinishTv = null;
    target.recordTipTv = null;
  }
}
