/*
 * Assigns all seventeen bound views of ChargingViewHolder from the row view by id, and nulls the
 * same seventeen on unbind. The constructor and unbind mirror the annotated fields, so a view
 * added to the holder needs a line in both.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class ChargingViewHolder_ViewBinding implements Unbinder {
  private ChargingViewHolder target;

  /**
   * Each lookup is required and type-checked; the quoted field text names the culprit when the row
   * lacks an id or holds a view of another class.
   */
  public ChargingViewHolder_ViewBinding(ChargingViewHolder target, View source) {
    this.target = target;

    target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_profile_connect = Utils.findRequiredViewAsType(source, R.id.txt_profile_connect, "field 'txt_profile_connect'", TextView.class);
    target.txt_profile_disconnect = Utils.findRequiredViewAsType(source, R.id.txt_profile_disconnect, "field 'txt_profile_disconnect'", TextView.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    // The seven day labels come from ids of the same names, sun through sat, in week order
    // starting on Sunday.
    target.sun = Utils.findRequiredViewAsType(source, R.id.sun, "field 'sun'", TextView.class);
    target.mon = Utils.findRequiredViewAsType(source, R.id.mon, "field 'mon'", TextView.class);
    target.tue = Utils.findRequiredViewAsType(source, R.id.tue, "field 'tue'", TextView.class);
    target.wed = Utils.findRequiredViewAsType(source, R.id.wed, "field 'wed'", TextView.class);
    target.thu = Utils.findRequiredViewAsType(source, R.id.thu, "field 'thu'", TextView.class);
    target.fri = Utils.findRequiredViewAsType(source, R.id.fri, "field 'fri'", TextView.class);
    target.sat = Utils.findRequiredViewAsType(source, R.id.sat, "field 'sat'", TextView.class);
    // The field names here differ from the ids, such as iv_icon_connected from
    // iv_profile_icon_connect and cb from cb_onOff, so renaming an id means changing this line and
    // the annotation.
    target.iv_icon_connected = Utils.findRequiredViewAsType(source, R.id.iv_profile_icon_connect, "field 'iv_icon_connected'", ImageView.class);
    target.iv_icon_disconnected = Utils.findRequiredViewAsType(source, R.id.iv_profile_icon_disconnect, "field 'iv_icon_disconnected'", ImageView.class);
    target.txt_connected_header = Utils.findRequiredViewAsType(source, R.id.connectedHeader, "field 'txt_connected_header'", TextView.class);
    target.txt_disconnected_header = Utils.findRequiredViewAsType(source, R.id.disconnectedHeader, "field 'txt_disconnected_header'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb_onOff, "field 'cb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind throw IllegalStateException rather than clear
    // a holder twice.
    ChargingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.options = null;
    target.txt_name = null;
    target.txt_profile_connect = null;
    target.txt_profile_disconnect = null;
    target.txt_time = null;
    target.sun = null;
    target.mon = null;
    target.tue = null;
    target.wed = null;
    target.thu = null;
    target.fri = null;
    target.sat = null;
    target.iv_icon_connected = null;
    target.iv_icon_disconnected = null;
    target.txt_connected_header = null;
    target.txt_disconnected_header = null;
    target.cb = null;
  }
}
