/*
 * Wires a ProfilesViewHolder's public view fields to views found by id in its item view, and
 * clears them again. The constructor looks up ten views under source, each by resource id and
 * expected widget type, and stores them straight into the holder. unbind then drops the holder
 * reference and nulls the same ten fields. The two halves must stay in step: a field added to only
 * one of them is either never set or never cleared.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class ProfilesViewHolder_ViewBinding implements Unbinder {
  private ProfilesViewHolder target;

  public ProfilesViewHolder_ViewBinding(ProfilesViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if source lacks the id or
    // holds a view of another type there, so a layout missing any of these ids fails here rather
    // than later through a null field.
    target.icon =
        Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.name =
        Utils.findRequiredViewAsType(source, R.id.txt_profile_name, "field 'name'", TextView.class);
    target.options =
        Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);
    target.pb_system =
        Utils.findRequiredViewAsType(source, R.id.pb_system, "field 'pb_system'", ProgressBar.class);
    target.pb_ringer =
        Utils.findRequiredViewAsType(source, R.id.pb_ringer, "field 'pb_ringer'", ProgressBar.class);
    target.pb_notifications =
        Utils.findRequiredViewAsType(source, R.id.pb_notifications, "field 'pb_notifications'",
                ProgressBar.class);
    target.pb_media =
        Utils.findRequiredViewAsType(source, R.id.pb_media, "field 'pb_media'", ProgressBar.class);
    target.pb_alarm =
        Utils.findRequiredViewAsType(source, R.id.pb_alarm, "field 'pb_alarm'", ProgressBar.class);
    target.pb_incall =
        Utils.findRequiredViewAsType(source, R.id.pb_incall, "field 'pb_incall'", ProgressBar.class);
    target.pb_speakerphone =
        Utils.findRequiredViewAsType(source, R.id.pb_speakerphone, "field 'pb_speakerphone'",
                ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProfilesViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.options = null;
    target.pb_system = null;
    target.pb_ringer = null;
    target.pb_notifications = null;
    target.pb_media = null;
    target.pb_alarm = null;
    target.pb_incall = null;
    target.pb_speakerphone = null;
  }
}
