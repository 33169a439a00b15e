/*
 * Assigns each of AppControlHolder's ten bound views from the row view by id, and nulls all ten on
 * unbind.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class AppControlHolder_ViewBinding implements Unbinder {
  private AppControlHolder target;

  /**
   * Every lookup is required: if the row layout lacks an id or holds a view of another type, the
   * quoted field text identifies the failing field. Several field names differ from their ids,
   * such as iv_icon_connected from iv_profile_icon_connect and cb from cb_onOff. Renaming either
   * side therefore means editing both the annotation and this line.
   */
  public AppControlHolder_ViewBinding(AppControlHolder target, View source) {
    this.target = target;

    target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);
    target.iv_app_icon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'iv_app_icon'", ImageView.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_profile_connect = Utils.findRequiredViewAsType(source, R.id.txt_profile_connect, "field 'txt_profile_connect'", TextView.class);
    target.txt_profile_disconnect = Utils.findRequiredViewAsType(source, R.id.txt_profile_disconnect, "field 'txt_profile_disconnect'", TextView.class);
    target.iv_icon_connected = Utils.findRequiredViewAsType(source, R.id.iv_profile_icon_connect, "field 'iv_icon_connected'", ImageView.class);
    target.iv_icon_disconnected = Utils.findRequiredViewAsType(source, R.id.iv_profile_icon_disconnect, "field 'iv_icon_disconnected'", ImageView.class);
    target.txt_connected_header = Utils.findRequiredViewAsType(source, R.id.connectedHeader, "field 'txt_connected_header'", TextView.class);
    target.txt_disconnected_header = Utils.findRequiredViewAsType(source, R.id.disconnectedHeader, "field 'txt_disconnected_header'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb_onOff, "field 'cb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second unbind throws instead of touching the
    // holder again.
    AppControlHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the row's views from the holder; this list has to match the
    // constructor's list field for field.
    target.options = null;
    target.iv_app_icon = null;
    target.txt_name = null;
    target.txt_profile_connect = null;
    target.txt_profile_disconnect = null;
    target.iv_icon_connected = null;
    target.iv_icon_disconnected = null;
    target.txt_connected_header = null;
    target.txt_disconnected_header = null;
    target.cb = null;
  }
}
