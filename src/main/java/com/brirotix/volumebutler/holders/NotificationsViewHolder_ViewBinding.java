/*
 * Assigns the six bound views of NotificationsViewHolder from the row view by id, and nulls the
 * same six on unbind. Each lookup is required and type-checked, and the quoted field text names
 * the failing field. Because target is cleared first, a second unbind throws.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class NotificationsViewHolder_ViewBinding implements Unbinder {
  private NotificationsViewHolder target;

  public NotificationsViewHolder_ViewBinding(NotificationsViewHolder target, View source) {
    this.target = target;

    // Lookup order does not matter here; each line only sets its own field.
    target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);
    target.iv_app_icon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'iv_app_icon'", ImageView.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_vibrate_pattern = Utils.findRequiredViewAsType(source, R.id.txt_vibrate_pattern, "field 'txt_vibrate_pattern'", TextView.class);
    target.txt_ringtone = Utils.findRequiredViewAsType(source, R.id.txt_ringtone, "field 'txt_ringtone'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb_onOff, "field 'cb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    NotificationsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.options = null;
    target.iv_app_icon = null;
    target.txt_name = null;
    target.txt_vibrate_pattern = null;
    target.txt_ringtone = null;
    target.cb = null;
  }
}
