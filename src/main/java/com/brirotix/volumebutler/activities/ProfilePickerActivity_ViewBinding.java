/*
 * Finds the toolbar in the given root view and stores it in the activity's field. unbind clears it
 * again, and calling unbind twice throws IllegalStateException because the target is already null.
 */
package com.brirotix.volumebutler.activities;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class ProfilePickerActivity_ViewBinding implements Unbinder {
    private ProfilePickerActivity target;

    public ProfilePickerActivity_ViewBinding(ProfilePickerActivity target, View source) {
        this.target = target;

        // Throws if the layout holds no view with this id or the view is not a Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfilePickerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
