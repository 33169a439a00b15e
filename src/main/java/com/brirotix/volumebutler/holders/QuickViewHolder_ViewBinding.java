/*
 * Binds and unbinds the six view fields of a QuickViewHolder. The constructor fills each field
 * from source by resource id and widget type, and unbind nulls the same six after dropping its
 * holder reference. A new field must be added to both the constructor and unbind.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class QuickViewHolder_ViewBinding implements Unbinder {
  private QuickViewHolder target;

  public QuickViewHolder_ViewBinding(QuickViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type throws IllegalStateException naming the quoted field.
    target.options =
        Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", ImageView.class);
    target.txt_quick_name =
        Utils.findRequiredViewAsType(source, R.id.txt_quick_name, "field 'txt_quick_name'", TextView.class);
    target.txt_profile_name =
        Utils.findRequiredViewAsType(source, R.id.txt_profile_name, "field 'txt_profile_name'", TextView.class);
    target.txt_time =
        Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.iv_profile_icon =
        Utils.findRequiredViewAsType(source, R.id.iv_profile_icon, "field 'iv_profile_icon'", ImageView.class);
    target.iv_onOff =
        Utils.findRequiredViewAsType(source, R.id.iv_onOff, "field 'iv_onOff'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuickViewHolder target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.options = null;
    target.txt_quick_name = null;
    target.txt_profile_name = null;
    target.txt_time = null;
    target.iv_profile_icon = null;
    target.iv_onOff = null;
  }
}
