/*
 * Fills and clears the five view fields of a SchedulesHeaderViewHolder. The constructor looks up
 * each view in source by resource id and type and assigns it to the holder. unbind drops its
 * holder reference first, then nulls the same five fields, so both lists must change together.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class SchedulesHeaderViewHolder_ViewBinding implements Unbinder {
  private SchedulesHeaderViewHolder target;

  public SchedulesHeaderViewHolder_ViewBinding(SchedulesHeaderViewHolder target,
      View source) {
    this.target = target;

    // The field bound to R.id.help_default_profile is iv_help. A missing id or wrong type throws
    // IllegalStateException naming that field.
    target.iv_help =
        Utils.findRequiredViewAsType(source, R.id.help_default_profile, "field 'iv_help'", ImageView.class);
    target.txt_schedule_name =
        Utils.findRequiredViewAsType(source, R.id.txt_schedule_name, "field 'txt_schedule_name'", TextView.class);
    target.txt_profile_name =
        Utils.findRequiredViewAsType(source, R.id.txt_profile_name, "field 'txt_profile_name'", TextView.class);
    target.txt_hint =
        Utils.findRequiredViewAsType(source, R.id.hint, "field 'txt_hint'", TextView.class);
    target.iv_profile_icon =
        Utils.findRequiredViewAsType(source, R.id.iv_profile_icon, "field 'iv_profile_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SchedulesHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_help = null;
    target.txt_schedule_name = null;
    target.txt_profile_name = null;
    target.txt_hint = null;
    target.iv_profile_icon = null;
  }
}
