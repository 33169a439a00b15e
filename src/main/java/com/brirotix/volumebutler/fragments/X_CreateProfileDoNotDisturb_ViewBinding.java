/*
 * Connects the Do Not Disturb fragment to its layout under ButterKnife's Unbinder contract. The
 * constructor assigns the warning text, the radio group and its five buttons, the permission card
 * and the wrapper view from the given root view. unbind() nulls all nine fields again.
 */
package com.brirotix.volumebutler.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class X_CreateProfileDoNotDisturb_ViewBinding implements Unbinder {
    private X_CreateProfileDoNotDisturb target;

    public X_CreateProfileDoNotDisturb_ViewBinding(X_CreateProfileDoNotDisturb target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is absent or, for the
        // typed lookups, has another view type.
        target.mWarning = Utils.findRequiredViewAsType(source, R.id.warning, "field 'mWarning'", TextView.class);
        target.mGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'mGroup'", RadioGroup.class);
        target.mRbDoNothing = Utils.findRequiredViewAsType(source, R.id.rb_do_nothing, "field 'mRbDoNothing'", RadioButton.class);
        target.mRbAlarms = Utils.findRequiredViewAsType(source, R.id.rb_alarms, "field 'mRbAlarms'", RadioButton.class);
        target.mRbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'mRbAll'", RadioButton.class);
        target.mRbNone = Utils.findRequiredViewAsType(source, R.id.rb_none, "field 'mRbNone'", RadioButton.class);
        target.mRbPriority = Utils.findRequiredViewAsType(source, R.id.rb_priority, "field 'mRbPriority'", RadioButton.class);
        target.mPermissionsRequestButton = Utils.findRequiredViewAsType(source, R.id.permissionsRequestButton, "field 'mPermissionsRequestButton'", CardView.class);
        // The wrapper is found as a plain View with no type check, which is enough for the
        // visibility switching the fragment does with it.
        target.mDndWrapper = Utils.findRequiredView(source, R.id.dndWrapper, "field 'mDndWrapper'");
    }

    @Override
    public void unbind() {
        X_CreateProfileDoNotDisturb target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind() hit the exception above.
        this.target = null;

        target.mWarning = null;
        target.mGroup = null;
        target.mRbDoNothing = null;
        target.mRbAlarms = null;
        target.mRbAll = null;
        target.mRbNone = null;
        target.mRbPriority = null;
        target.mPermissionsRequestButton = null;
        target.mDndWrapper = null;
    }
}
