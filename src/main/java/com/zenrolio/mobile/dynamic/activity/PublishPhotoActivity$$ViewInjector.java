/*
 * Binds the five views of PublishPhotoActivity by resource id into its fields, and clears them
 * again. inject has to run after the layout is set, because each id is looked up in the given
 * source.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenrolio.mobile.R;

public class PublishPhotoActivity$$ViewInjector<T extends com.zenrolio.mobile.dynamic.activity.PublishPhotoActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required and then cast to its field's type. The quoted text names
   * that field in the error raised when a view is missing or has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.ivPhoto = (ImageView) finder.castView(view, R.id.iv_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'btnCancel'");
    target.btnCancel = (ImageView) finder.castView(view, R.id.iv_back, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'btnPublish'");
    target.btnPublish = (TextView) finder.castView(view, R.id.tv_right, "field 'btnPublish'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.txt_desc, "field 'txtDesc'");
    target.txtDesc = (EditText) finder.castView(view, R.id.txt_desc, "field 'txtDesc'");
  }

  /**
   * Drops every view reference, so the target no longer holds any bound view.
   */
  @Override public void reset(T target) {
    target.ivPhoto = null;
    target.btnCancel = null;
    target.btnPublish = null;
    target.tvTitle = null;
    target.txtDesc = null;
  }
}
