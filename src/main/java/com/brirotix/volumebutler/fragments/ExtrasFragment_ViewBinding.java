/*
 * Binds ExtrasFragment's view fields by id under a root view and clears them on unbind. The target
 * is set to null before the fields, so a second unbind throws.
 */
package com.brirotix.volumebutler.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class ExtrasFragment_ViewBinding implements Unbinder {
  private ExtrasFragment target;

  public ExtrasFragment_ViewBinding(ExtrasFragment target, View source) {
    this.target = target;

    // mShortcuts is declared as a plain View, so it is found without a type check, unlike the
    // typed lookups below. The layout can use any view class for that id.
    target.mShortcuts = Utils.findRequiredView(source, R.id.ib_shortcuts, "field 'mShortcuts'");
    target.mProfileDriving = Utils.findRequiredViewAsType(source, R.id.btn_profile_driving, "field 'mProfileDriving'", Button.class);
    target.mIconDriving = Utils.findRequiredViewAsType(source, R.id.iv_icon_driving, "field 'mIconDriving'", ImageView.class);
    target.mIconVolumeLock = Utils.findRequiredViewAsType(source, R.id.iv_icon_volume_lock, "field 'mIconVolumeLock'",
            ImageView.class);
    target.mCheckboxDriving = Utils.findRequiredViewAsType(source, R.id.cb_driving, "field 'mCheckboxDriving'", CheckBox.class);
    target.mCheckboxVolumeLock = Utils.findRequiredViewAsType(source, R.id.cb_volume_lock, "field 'mCheckboxVolumeLock'", CheckBox.class);
    target.mVolumeLock = Utils.findRequiredViewAsType(source, R.id.btn_volume_lock, "field 'mVolumeLock'", Button.class);
  }

  @Override
  public void unbind() {
    ExtrasFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every reference lets the fragment outlive its views without keeping them alive.
    target.mShortcuts = null;
    target.mProfileDriving = null;
    target.mIconDriving = null;
    target.mIconVolumeLock = null;
    target.mCheckboxDriving = null;
    target.mCheckboxVolumeLock = null;
    target.mVolumeLock = null;
  }
}
