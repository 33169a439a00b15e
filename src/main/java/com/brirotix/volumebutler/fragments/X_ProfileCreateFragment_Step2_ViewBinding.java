/*
 * Assigns the five view fields of X_ProfileCreateFragment_Step2 from the inflated layout and
 * clears them on unbind, in the same way as the Step1 binding. Every lookup is typed, including
 * the two LinearLayout rows, so a view of another class fails at binding rather than later when it
 * is used.
 */
package com.brirotix.volumebutler.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class X_ProfileCreateFragment_Step2_ViewBinding implements Unbinder {
    private X_ProfileCreateFragment_Step2 target;

    /**
     * Each quoted text names the field in the exception raised when its id is missing from source
     * or has another type.
     */
    public X_ProfileCreateFragment_Step2_ViewBinding(X_ProfileCreateFragment_Step2 target, View source) {
        this.target = target;

        target.btn_profile_sound = Utils.findRequiredViewAsType(source, R.id.btn_profile_sound, "field 'btn_profile_sound'", Button.class);
        target.cb_vibrate_when_ringing = Utils.findRequiredViewAsType(source, R.id.cb_vibrate_when_ringing, "field 'cb_vibrate_when_ringing'", CheckBox.class);
        target.cb_vibrate_when_possible = Utils.findRequiredViewAsType(source, R.id.cb_vibrate_when_possible, "field 'cb_vibrate_when_possible'", CheckBox.class);
        target.ll_vibrate_when_ringing = Utils.findRequiredViewAsType(source, R.id.ll_vibrate_when_ringing, "field 'll_vibrate_when_ringing'", LinearLayout.class);
        target.ll_vibrate_when_possible = Utils.findRequiredViewAsType(source, R.id.ll_vibrate_when_possible, "field 'll_vibrate_when_possible'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields makes a repeated call return at once without doing
        // anything.
        X_ProfileCreateFragment_Step2 target = this.target;
        if (target == null)
            return;
        this.target = null;

        // After this, any use of these fields in the fragment throws a NullPointerException until
        // it is bound again.
        target.btn_profile_sound = null;
        target.cb_vibrate_when_ringing = null;
        target.cb_vibrate_when_possible = null;
        target.ll_vibrate_when_ringing = null;
        target.ll_vibrate_when_possible = null;
    }
}
