/*
 * Finds the continue button in the given root view and assigns it to the activity's field. unbind
 * nulls that field and this binding's own target, and a second unbind throws
 * IllegalStateException.
 */
package com.brirotix.volumebutler.activities;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class PermissionsActivity_ViewBinding implements Unbinder {
    private PermissionsActivity target;

    public PermissionsActivity_ViewBinding(PermissionsActivity target, View source) {
        this.target = target;

        // Throws at bind time if the layout has no view with this id or the view is not an
        // AppCompatButton.
        target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.continueButton, "field 'mContinueButton'", AppCompatButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContinueButton = null;
    }
}
