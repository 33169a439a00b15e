/*
 * Binds ProfilesWidgetSetupActivity's views. The constructor looks up the toolbar, the six slot
 * buttons and the container by id in source, and assigns each to its field. It uses
 * findRequiredViewAsType, which fails with the given field description if a view is missing or of
 * the wrong type.
 */
package com.brirotix.volumebutler.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class ProfilesWidgetSetupActivity_ViewBinding implements Unbinder {
    private ProfilesWidgetSetupActivity target;

    public ProfilesWidgetSetupActivity_ViewBinding(ProfilesWidgetSetupActivity target, View source) {
        this.target = target;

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
    public void unbind() {
        // Only drops the target reference; the activity's view fields keep their values.
        target = null;
    }
}
