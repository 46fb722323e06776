/*
 * Wires the compress screen's three views to the activity's fields for ButterKnife. bind looks up
 * each required view by its layout id and casts it to the field's type, and unbind clears those
 * fields again.
 */
package com.dramevik.circle.truckfriends.recordvideo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The string passed with each id names the target field for the error raised when the layout lacks
 * that view. unbind nulls the same three fields that bind set.
 */
public class LocalVideoCompressActivity$$ViewBinder<T extends LocalVideoCompressActivity> implements ButterKnife.ViewBinder<T> {  @Override  public void bind(final ButterKnife.Finder finder, final T target, Object source) {    View view;    view = finder.findRequiredView(source, R.id.cancel_compress_tv, "field 'cancelCompressTv'");    target.cancelCompressTv = finder.castView(view, R.id.cancel_compress_tv, "field 'cancelCompressTv'");    view = finder.findRequiredView(source, R.id.compress_tv, "field 'compressTv'");    target.compressTv = finder.castView(view, R.id.compress_tv, "field 'compressTv'");    view = finder.findRequiredView(source, R.id.video_compress_player, "field 'videoCompressPlayer'");    target.videoCompressPlayer = finder.castView(view, R.id.video_compress_player, "field 'videoCompressPlayer'");  }  @Override  public void unbind(T target) {    target.cancelCompressTv = null;    target.compressTv = null;    target.videoCompressPlayer = null;  }}
