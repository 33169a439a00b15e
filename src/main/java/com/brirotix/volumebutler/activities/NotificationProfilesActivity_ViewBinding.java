/*
 * Looks up the toolbar, six image buttons and the container frame in the given root view by
 * resource id and stores each in the matching activity field. The constructor binds everything at
 * once, and unbind later nulls all eight fields.
 */
package com.brirotix.volumebutler.activities;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class NotificationProfilesActivity_ViewBinding implements Unbinder {
    private NotificationProfilesActivity target;

    public NotificationProfilesActivity_ViewBinding(NotificationProfilesActivity target, View source) {
        this.target = target;

        // Each typed lookup throws, naming the field, if the layout lacks the id or holds a view
        // of another class, so removing or retyping one of these views fails here at bind time.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mBtn1 = Utils.findRequiredViewAsType(source, R.id.ib_one, "field 'mBtn1'", ImageView.class);
        target.mBtn2 = Utils.findRequiredViewAsType(source, R.id.ib_two, "field 'mBtn2'", ImageView.class);
        target.mBtn3 = Utils.findRequiredViewAsType(source, R.id.ib_three, "field 'mBtn3'", ImageView.class);
        target.mBtn4 = Utils.findRequiredViewAsType(source, R.id.ib_four, "field 'mBtn4'", ImageView.class);
        target.mBtn5 = Utils.findRequiredViewAsType(source, R.id.ib_five, "field 'mBtn5'", ImageView.class);
        target.mBtn6 = Utils.findRequiredViewAsType(source, R.id.ib_six, "field 'mBtn6'", ImageView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationProfilesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields so that a second unbind call hits the check
        // above and throws.
        this.target = null;

        target.mToolbar = null;
        target.mBtn1 = null;
        target.mBtn2 = null;
        target.mBtn3 = null;
        target.mBtn4 = null;
        target.mBtn5 = null;
        target.mBtn6 = null;
        target.mContainer = null;
    }
}
