/*
 * Assigns the fifteen view fields of a SchedulesViewHolder from views found by id under source,
 * and nulls them again on unbind. Each assignment looks up one resource id and, for every field
 * except divider, checks the widget type. unbind walks the same fifteen fields in the same order
 * after dropping its holder reference. A field added to the holder must be added to both lists, or
 * it stays unset or is never cleared.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class SchedulesViewHolder_ViewBinding implements Unbinder {
  private SchedulesViewHolder target;

  public SchedulesViewHolder_ViewBinding(SchedulesViewHolder target, View source) {
    this.target = target;

    target.options =
        Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);
    target.details =
        Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", LinearLayout.class);
    // divider is typed only as View, so it skips the type check: any view under R.id.divider is
    // accepted, and only a missing id throws.
    target.divider =
        Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.txt_schedule_name =
        Utils.findRequiredViewAsType(source, R.id.txt_schedule_name, "field 'txt_schedule_name'", TextView.class);
    target.txt_profile_name =
        Utils.findRequiredViewAsType(source, R.id.txt_profile_name, "field 'txt_profile_name'", TextView.class);
    target.iv_profile_icon =
        Utils.findRequiredViewAsType(source, R.id.iv_profile_icon, "field 'iv_profile_icon'", ImageView.class);
    target.sun =
        Utils.findRequiredViewAsType(source, R.id.sun, "field 'sun'", TextView.class);
    target.mon =
        Utils.findRequiredViewAsType(source, R.id.mon, "field 'mon'", TextView.class);
    target.tue =
        Utils.findRequiredViewAsType(source, R.id.tue, "field 'tue'", TextView.class);
    target.wed =
        Utils.findRequiredViewAsType(source, R.id.wed, "field 'wed'", TextView.class);
    target.thu =
        Utils.findRequiredViewAsType(source, R.id.thu, "field 'thu'", TextView.class);
    target.fri =
        Utils.findRequiredViewAsType(source, R.id.fri, "field 'fri'", TextView.class);
    target.sat =
        Utils.findRequiredViewAsType(source, R.id.sat, "field 'sat'", TextView.class);
    target.txt_time =
        Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    // The field cb is bound from R.id.cb_onOff. The quoted name in the error message follows the
    // field, not the id.
    target.cb =
        Utils.findRequiredViewAsType(source, R.id.cb_onOff, "field 'cb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SchedulesViewHolder target = this.target;
    // This guards against a double unbind: after the first call target is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.options = null;
    target.details = null;
    target.divider = null;
    target.txt_schedule_name = null;
    target.txt_profile_name = null;
    target.iv_profile_icon = null;
    target.sun = null;
    target.mon = null;
    target.tue = null;
    target.wed = null;
    target.thu = null;
    target.fri = null;
    target.sat = null;
    target.txt_time = null;
    target.cb = null;
  }
}
