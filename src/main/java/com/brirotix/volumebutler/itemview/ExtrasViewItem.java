/*
 * Builds the extras settings panel: a driving trigger and a volume lock, each with a chosen
 * profile, a notification-profiles switch, and a button to the shortcuts screen. initViews looks
 * up the widgets, and loadSettings restores each section from PreferenceStore, setting checkbox
 * state before listeners are attached so restoring never writes back. Profile buttons launch
 * X_ProfileSelectActivity through the hosting ActivityCallbacks with one request code per trigger,
 * and onActivityResult uses that code to store the chosen profile id and refresh the matching
 * button. Toggling the volume lock also starts or stops it through NotificationHelper, and picking
 * a new lock profile applies that start or stop again.
 */
package com.brirotix.volumebutler.itemview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.X_ProfileSelectActivity;
import com.brirotix.volumebutler.db.ProfileLookup;
import com.brirotix.volumebutler.interfaces.ActivityCallbacks;
import com.brirotix.volumebutler.model.M_Profile;
import com.brirotix.volumebutler.shortcuts.ShortcutsActivity;
import com.brirotix.volumebutler.util.DebugLog;
import com.brirotix.volumebutler.util.ImageHelper;
import com.brirotix.volumebutler.util.NotificationHelper;
import com.brirotix.volumebutler.util.NotificationProfileHelper;
import com.brirotix.volumebutler.util.PreferenceStore;

public class ExtrasViewItem extends BaseRelativeLayout {
    Button btnDrivingProfile;
    private Button btnNotificationSetup;
    private ImageView ivVolumeLockIcon, ivDrivingIcon;
    private CheckBox cbVolumeLock, cbDriving, cbNotificationProfiles;
    Button btnVolumeLockProfile;

    public ExtrasViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_extras);
    }

    @Override
    protected void initViews() {
        ((ImageButton) findViewById(R.id.ib_shortcuts)).setOnClickListener(profileClickListener);
        cbVolumeLock = (CheckBox) findViewById(R.id.cb_volume_lock);
        btnVolumeLockProfile = (Button) findViewById(R.id.btn_volume_lock);
        ivVolumeLockIcon = (ImageView) findViewById(R.id.iv_icon_volume_lock);
        ivDrivingIcon = (ImageView) findViewById(R.id.iv_icon_driving);
        cbDriving = (CheckBox) findViewById(R.id.cb_driving);
        btnDrivingProfile = (Button) findViewById(R.id.btn_profile_driving);
        cbNotificationProfiles = (CheckBox) findViewById(R.id.cb_notification_profiles);
        btnNotificationSetup = (Button) findViewById(R.id.btn_notification_setup);

        // Every widget above must be found before loadSettings runs, because each loader reads
        // from and writes to them.
        loadSettings();
    }

    /**
     * Public, so a caller can refresh all three sections from the stored values again after
     * initViews.
     */
    public void loadSettings() {
        loadDrivingSettings();
        loadVolumeLockSettings();
        loadNotificationProfilesSettings();
    }

    private void loadDrivingSettings() {
        boolean isDrivingEnabled = PreferenceStore.getInstance(getContext()).getBoolean("motionDrivingOnOff", false);
        cbDriving.setChecked(isDrivingEnabled);
        btnDrivingProfile.setEnabled(isDrivingEnabled);

        // An empty id shows the default label and "ic_launcher" icon. A non-empty id whose profile
        // is not found leaves the button as the layout defined it.
        String profileId = PreferenceStore.getInstance(getContext()).getString("motionDrivingProifleId", "");
        if(!TextUtils.isEmpty(profileId)) {
            M_Profile profile = ProfileLookup.getProfile(getContext(), profileId);
            if (profile != null) {
                setDrivingProfile(profile.name, profile.icon);
            }
        } else {
            setDrivingProfile(getContext().getString(R.string.common_profile), "ic_launcher");
        }

        btnDrivingProfile.setOnClickListener(profileClickListener);
        cbDriving.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void loadVolumeLockSettings() {
        // The lock flag sets only the checkbox and button here. The lock itself is started or
        // stopped only in checkedChangeListener and onActivityResult.
        boolean isVolumeLockEnabled = PreferenceStore.getInstance(getContext()).getBoolean("lockOnOff", false);
        cbVolumeLock.setChecked(isVolumeLockEnabled);
        btnVolumeLockProfile.setEnabled(isVolumeLockEnabled);

        String profileId = PreferenceStore.getInstance(getContext()).getString("lockProfileId", "");
        if(!TextUtils.isEmpty(profileId)) {
            M_Profile profile = ProfileLookup.getProfile(getContext(), profileId);
            if (profile != null) {
                setVolumeLockProfile(profile.name, profile.icon);
            }
        } else {
            setVolumeLockProfile(getContext().getString(R.string.common_profile), "ic_launcher");
        }

        btnVolumeLockProfile.setOnClickListener(profileClickListener);
        cbVolumeLock.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void loadNotificationProfilesSettings() {
        // Below Jelly Bean the whole notification-profiles container is hidden, and its checkbox
        // and setup button never get listeners. The SDK level is read through
        // DebugLog.getSdkVersion().
        if (DebugLog.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
            findViewById(R.id.notification_profiles_container).setVisibility(View.GONE);
        } else {
            // The checkbox mirrors NotificationProfileHelper.isEnabled rather than a key kept in
            // this class.
            cbNotificationProfiles.setChecked(NotificationProfileHelper.isEnabled(getContext()));

            cbNotificationProfiles.setOnCheckedChangeListener(checkedChangeListener);
            btnNotificationSetup.setOnClickListener(profileClickListener);
        }
    }

    public void setDrivingProfile(String profileName, String profileIcon) {
        ivDrivingIcon.setImageDrawable(ImageHelper.getIconDrawable(getContext(), profileIcon));
        btnDrivingProfile.setText(profileName);
    }

    public void setVolumeLockProfile(String profileName, String profileIcon) {
        ivVolumeLockIcon.setImageDrawable(ImageHelper.getIconDrawable(getContext(), profileIcon));
        btnVolumeLockProfile.setText(profileName);
    }

    /**
     * One listener serves four controls, dispatched by view id. The hosting context must implement
     * ActivityCallbacks for the profile and setup cases.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_profile_driving:
                    Intent drivingIntent = new Intent(getContext(), X_ProfileSelectActivity.class);
                    drivingIntent.putExtra("eventType", 1);
                    ((ActivityCallbacks) getContext()).startForResult(drivingIntent, 1928);
                    break;
                case R.id.btn_volume_lock:
                    Intent lockIntent = new Intent(getContext(), X_ProfileSelectActivity.class);
                    lockIntent.putExtra("eventType", 1);
                    ((ActivityCallbacks) getContext()).startForResult(lockIntent, 1929);
                    break;
                case R.id.btn_notification_setup:
                    // Opens the system notification listener settings under request code 1005.
                    // This class's onActivityResult has no branch for that code, so returning
                    // changes nothing here.
                    Intent packageIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    ((ActivityCallbacks) getContext()).startForResult(packageIntent, 1005);

                    Toast.makeText(getContext(), getContext().getString(R.string.notification_listener_message, getContext().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                    break;
                case R.id.ib_shortcuts:
                    // Shortcuts need no result, so a plain startActivity is used instead of
                    // startForResult.
                    getContext().startActivity(new Intent(getContext(), ShortcutsActivity.class));
                    break;
            }
        }
    };

    /**
     * Dispatches on view id with if/else. Driving and volume lock save their flag under their own
     * keys and enable or disable their profile button. Notification profiles go to
     * NotificationProfileHelper.setSettingsEnabled.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();

            if (id == R.id.cb_driving) {
                PreferenceStore.getInstance(getContext()).putBoolean("motionDrivingOnOff", isChecked);
                btnDrivingProfile.setEnabled(isChecked);

            } else if (id == R.id.cb_volume_lock) {
                PreferenceStore.getInstance(getContext()).putBoolean("lockOnOff", isChecked);
                // The flag is saved before startLock or stopLock runs, so the stored value already
                // matches the checkbox when the lock changes.
                if (isChecked) {
                    NotificationHelper.startLock(getContext());
                } else {
                    NotificationHelper.stopLock(getContext());
                }
                btnVolumeLockProfile.setEnabled(isChecked);

            } else if (id == R.id.cb_notification_profiles) {
                NotificationProfileHelper.setSettingsEnabled(getContext(), isChecked);
            }
        }
    };

    /**
     * 1928 answers the driving button and 1929 the volume lock button. A RESULT_OK with data
     * stores the profile, a RESULT_OK without data resets to the default, and other result codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1928) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                M_Profile profile = data.getParcelableExtra("item");
                PreferenceStore.getInstance(getContext()).putString("motionDrivingProifleId", profile.id);
                setDrivingProfile(profile.name, profile.icon);
            } else if (resultCode == Activity.RESULT_OK) {
                PreferenceStore.getInstance(getContext()).putString("motionDrivingProifleId", "");
                setDrivingProfile(getContext().getString(R.string.common_profile), "ic_launcher");
            }

        } else if (requestCode == 1929) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                M_Profile profile = data.getParcelableExtra("item");
                PreferenceStore.getInstance(getContext()).putString("lockProfileId", profile.id);
                setVolumeLockProfile(profile.name, profile.icon);

                // After the new lock profile id is saved, the lock is started or stopped again
                // according to the stored "lockOnOff" flag. Clearing the profile in the branch
                // below does not touch the lock.
                if (PreferenceStore.getInstance(getContext()).getBoolean("lockOnOff", false)) {
                    NotificationHelper.startLock(getContext());
                } else {
                    NotificationHelper.stopLock(getContext());
                }
            } else if (resultCode == Activity.RESULT_OK) {
                PreferenceStore.getInstance(getContext()).putString("lockProfileId", "");
                setVolumeLockProfile(getContext().getString(R.string.common_profile), "ic_launcher");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
