/*
 * Binds SettingsActivity to its layout. The constructor finds each view in source by id and stores
 * it in the matching package-private field of the activity, and unbind sets all those fields back
 * to null. findRequiredView and findRequiredViewAsType throw when an id is missing or a view has
 * the wrong type, and the message names the quoted field. The binding keeps a reference to the
 * activity until unbind, which may run only once. A field added to SettingsActivity has to be
 * looked up here and cleared in unbind in the same way.
 */
package com.brirotix.volumebutler.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * unbind clears this field, so null marks a released binding.
     */
    private SettingsActivity target;

    /**
     * source is the view tree to search. For ButterKnife.bind(activity) it is the window's decor
     * view.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Typed lookups check the view against the given class before returning it.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mBtnBackBackground = Utils.findRequiredViewAsType(source, R.id.btn_back_background, "field 'mBtnBackBackground'", Button.class);
        target.mBtnForeground = Utils.findRequiredViewAsType(source, R.id.btn_foreground, "field 'mBtnForeground'", Button.class);
        target.mBtnBackground = Utils.findRequiredViewAsType(source, R.id.btn_background, "field 'mBtnBackground'", Button.class);
        target.mBtnIconColor = Utils.findRequiredViewAsType(source, R.id.btn_icon_color, "field 'mBtnIconColor'", Button.class);
        // Untyped lookups return a plain View, and they are used for the swatches, cards and
        // clickable rows, which are only coloured, hidden or clicked.
        target.mBtnBack1 = Utils.findRequiredView(source, R.id.btn_back1, "field 'mBtnBack1'");
        target.mBtnBack2 = Utils.findRequiredView(source, R.id.btn_back2, "field 'mBtnBack2'");
        target.mBtnBack3 = Utils.findRequiredView(source, R.id.btn_back3, "field 'mBtnBack3'");
        target.mBtnBack4 = Utils.findRequiredView(source, R.id.btn_back4, "field 'mBtnBack4'");
        target.mBtnBack5 = Utils.findRequiredView(source, R.id.btn_back5, "field 'mBtnBack5'");
        target.mBtnFore1 = Utils.findRequiredView(source, R.id.btn_fore1, "field 'mBtnFore1'");
        target.mBtnFore2 = Utils.findRequiredView(source, R.id.btn_fore2, "field 'mBtnFore2'");
        target.mBtnFore3 = Utils.findRequiredView(source, R.id.btn_fore3, "field 'mBtnFore3'");
        target.mBtnFore4 = Utils.findRequiredView(source, R.id.btn_fore4, "field 'mBtnFore4'");
        target.mBtnFore5 = Utils.findRequiredView(source, R.id.btn_fore5, "field 'mBtnFore5'");
        target.mBtnAdvanced = Utils.findRequiredViewAsType(source, R.id.btn_advanced, "field 'mBtnAdvanced'", Button.class);
        target.mBtnBackup = Utils.findRequiredViewAsType(source, R.id.btn_backup, "field 'mBtnBackup'", Button.class);
        target.mBtnRestore = Utils.findRequiredViewAsType(source, R.id.btn_restore, "field 'mBtnRestore'", Button.class);
        target.mDisplayBackground = Utils.findRequiredViewAsType(source, R.id.rl_background_color, "field 'mDisplayBackground'", RelativeLayout.class);
        target.mCbCustomRinger = Utils.findRequiredViewAsType(source, R.id.sw_custom_ringer, "field 'mCbCustomRinger'", CheckBox.class);
        target.mCbSpeakerphone = Utils.findRequiredViewAsType(source, R.id.sw_speakerphone, "field 'mCbSpeakerphone'", CheckBox.class);
        target.mCbNotifications = Utils.findRequiredViewAsType(source, R.id.sw_notifications, "field 'mCbNotifications'", CheckBox.class);
        target.mCbNotificationIcon = Utils.findRequiredViewAsType(source, R.id.sw_notification_icon, "field 'mCbNotificationIcon'", CheckBox.class);
        // Each lookup is independent, so the order here does not have to follow the field order in
        // SettingsActivity.
        target.mCardVolumes = Utils.findRequiredView(source, R.id.card_volumes, "field 'mCardVolumes'");
        target.mResetColors = Utils.findRequiredView(source, R.id.resetColors, "field 'mResetColors'");
        target.notificationsCard = Utils.findRequiredView(source, R.id.notificationsCard, "field 'notificationsCard'");
        target.mNotificationSetup = Utils.findRequiredViewAsType(source, R.id.btn_notification_setup, "field 'mNotificationSetup'", TextView.class);
        target.mVolumesInNotification = Utils.findRequiredViewAsType(source, R.id.cb_volumes_visible, "field 'mVolumesInNotification'", CheckBox.class);
        target.mVolumeVisibleWrapper = Utils.findRequiredView(source, R.id.cb_volumes_visible_wrapper, "field 'mVolumeVisibleWrapper'");
        target.mHideNotificationIcon = Utils.findRequiredView(source, R.id.hide_notification, "field 'mHideNotificationIcon'");
        target.mHideNotificationIconCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_hide_notification, "field 'mHideNotificationIconCheckBox'", CheckBox.class);
        target.mDefaultScreenSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_default_screen, "field 'mDefaultScreenSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released first, so this binding no longer references the activity even
        // while the fields are being cleared.
        this.target = null;

        // Clearing each field lets the views be garbage-collected even if the activity object is
        // kept.
        target.mToolbar = null;
        target.mBtnBackBackground = null;
        target.mBtnForeground = null;
        target.mBtnBackground = null;
        target.mBtnIconColor = null;
        target.mBtnBack1 = null;
        target.mBtnBack2 = null;
        target.mBtnBack3 = null;
        target.mBtnBack4 = null;
        target.mBtnBack5 = null;
        target.mBtnFore1 = null;
        target.mBtnFore2 = null;
        target.mBtnFore3 = null;
        target.mBtnFore4 = null;
        target.mBtnFore5 = null;
        target.mBtnAdvanced = null;
        target.mBtnBackup = null;
        target.mBtnRestore = null;
        target.mDisplayBackground = null;
        target.mCbCustomRinger = null;
        target.mCbSpeakerphone = null;
        target.mCbNotifications = null;
        target.mCbNotificationIcon = null;
        target.mCardVolumes = null;
        target.mResetColors = null;
        target.notificationsCard = null;
        target.mNotificationSetup = null;
        target.mVolumesInNotification = null;
        target.mVolumeVisibleWrapper = null;
        target.mHideNotificationIcon = null;
        target.mHideNotificationIconCheckBox = null;
        target.mDefaultScreenSpinner = null;
    }
}
