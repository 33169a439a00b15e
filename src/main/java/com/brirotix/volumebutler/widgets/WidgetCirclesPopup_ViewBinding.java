/*
 * Binds the views of a WidgetCirclesPopup layout to that popup's fields through Butter Knife's
 * Unbinder contract. The constructor looks each view up once, and unbind later clears them. The
 * binding holds the target only between those two calls.
 */
package com.brirotix.volumebutler.widgets;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class WidgetCirclesPopup_ViewBinding implements Unbinder {
    private WidgetCirclesPopup target;

    public WidgetCirclesPopup_ViewBinding(WidgetCirclesPopup target, View source) {
        this.target = target;

        // Each lookup searches source by resource id and casts the result to the given class.
        // Butter Knife's findRequiredViewAsType throws, naming the quoted field, when the view is
        // absent or has another type.
        target.mCard = Utils.findRequiredViewAsType(source, R.id.card, "field 'mCard'", CardView.class);
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        target.txt_volumes = Utils.findRequiredViewAsType(source, R.id.txt_volumes, "field 'txt_volumes'", TextView.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv'", ImageView.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
        target.appButton = Utils.findRequiredViewAsType(source, R.id.appButton, "field 'appButton'", Button.class);
        target.profilesButton = Utils.findRequiredViewAsType(source, R.id.profilesButton, "field 'profilesButton'", Button.class);
    }

    @Override
    public void unbind() {
        WidgetCirclesPopup target = this.target;
        if (target == null) {
            return;
        }
        // Clearing the target before the fields makes a second unbind call return early at the
        // null check.
        this.target = null;

        target.mCard = null;
        target.txt_title = null;
        target.txt_volumes = null;
        target.iv = null;
        target.seekbar = null;
        target.ll_container = null;
        target.appButton = null;
        target.profilesButton = null;
    }
}
