/*
 * Assigns all nineteen bound views of LocationsViewHolder from the row view by id, and nulls the
 * same nineteen on unbind. The constructor and unbind mirror the holder's annotated fields one for
 * one, so adding or removing a view means editing the annotation, the lookup and the nulling line
 * together.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class LocationsViewHolder_ViewBinding implements Unbinder {
  private LocationsViewHolder target;

  /**
   * Each lookup is required and checked against the given class. If the row layout lacks an id or
   * uses another view type, the quoted field text names the failing field in the exception.
   */
  public LocationsViewHolder_ViewBinding(LocationsViewHolder target, View source) {
    this.target = target;

    target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);
    // Field names differ from ids on several lines, such as txt_location_name from txt_name,
    // txt_profile_enter_name from txt_profile_enter, and cb from cb_onOff.
    target.txt_location_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_location_name'", TextView.class);
    target.txt_profile_enter_name = Utils.findRequiredViewAsType(source, R.id.txt_profile_enter, "field 'txt_profile_enter_name'", TextView.class);
    target.txt_profile_exit_name = Utils.findRequiredViewAsType(source, R.id.txt_profile_exit, "field 'txt_profile_exit_name'", TextView.class);
    target.iv_profile_enter_icon = Utils.findRequiredViewAsType(source, R.id.iv_profile_icon_enter, "field 'iv_profile_enter_icon'", ImageView.class);
    target.iv_profile_exit_icon = Utils.findRequiredViewAsType(source, R.id.iv_profile_icon_exit, "field 'iv_profile_exit_icon'", ImageView.class);
    // The seven day labels are bound from ids of the same names, sun through sat, in week order
    // starting on Sunday.
    target.sun = Utils.findRequiredViewAsType(source, R.id.sun, "field 'sun'", TextView.class);
    target.mon = Utils.findRequiredViewAsType(source, R.id.mon, "field 'mon'", TextView.class);
    target.tue = Utils.findRequiredViewAsType(source, R.id.tue, "field 'tue'", TextView.class);
    target.wed = Utils.findRequiredViewAsType(source, R.id.wed, "field 'wed'", TextView.class);
    target.thu = Utils.findRequiredViewAsType(source, R.id.thu, "field 'thu'", TextView.class);
    target.fri = Utils.findRequiredViewAsType(source, R.id.fri, "field 'fri'", TextView.class);
    target.sat = Utils.findRequiredViewAsType(source, R.id.sat, "field 'sat'", TextView.class);
    target.txt_radius = Utils.findRequiredViewAsType(source, R.id.txt_radius, "field 'txt_radius'", TextView.class);
    target.txt_address = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txt_address'", TextView.class);
    target.enterHeader = Utils.findRequiredViewAsType(source, R.id.enterHeader, "field 'enterHeader'", TextView.class);
    target.exitHeader = Utils.findRequiredViewAsType(source, R.id.exitHeader, "field 'exitHeader'", TextView.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb_onOff, "field 'cb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields are nulled, so a second unbind throws
    // IllegalStateException instead of clearing again.
    LocationsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.options = null;
    target.txt_location_name = null;
    target.txt_profile_enter_name = null;
    target.txt_profile_exit_name = null;
    target.iv_profile_enter_icon = null;
    target.iv_profile_exit_icon = null;
    target.sun = null;
    target.mon = null;
    target.tue = null;
    target.wed = null;
    target.thu = null;
    target.fri = null;
    target.sat = null;
    target.txt_radius = null;
    target.txt_address = null;
    target.enterHeader = null;
    target.exitHeader = null;
    target.txt_time = null;
    target.cb = null;
  }
}
