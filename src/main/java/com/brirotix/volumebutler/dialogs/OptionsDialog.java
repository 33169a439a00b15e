/*
 * Lets the user pick a ringer mode (normal, silent or vibrate), toggle vibrate when ringing, and
 * receive a chosen ringtone, then reports each change to the host activity through
 * OptionsListener. onAttach requires the host to implement that listener, and onCreate takes the
 * starting mode from the "ringerMode" argument. The click listener sets the mode or the vibrate
 * setting, calls VolumeDefaults.refresh and then redraws the widgets with updateViews. A ringtone
 * picker result returned under request code 7806 reaches onActivityResult, which stores and
 * reports the picked sound or falls back to the default ringtone.
 */
package com.brirotix.volumebutler.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.callbacks.OptionsListener;
import com.brirotix.volumebutler.util.DefaultRingtone;
import com.brirotix.volumebutler.util.DebugLog;
import com.brirotix.volumebutler.util.ProfileApplier;
import com.brirotix.volumebutler.volumes.VolumeDefaults;

/**
 *
 * Displays quick options dialog with 3 modes: Normal, Mute, Vibrate
 * Also displays extra option for Vibrate when ringing
 *
 */
public class OptionsDialog extends DialogFragment {

    /**
     * The host activity, set in onAttach; every callback is still guarded against null.
     */
    private OptionsListener listener;

    private RadioButton normalRadio, silentRadio, vibrateRadio;
    private CheckBox vibrateCheckBox;
    private Button ringtoneButton;
    private LinearLayout vibrateLayout;

    /**
     * The mode the widgets show: NORMAL unless the arguments override it, and changed only by
     * setRingerMode.
     */
    private int ringerMode = AudioManager.RINGER_MODE_NORMAL;

    /**
     *
     * Listen for click events
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row layout (ll_) and its radio button (rb_) map to the same mode, so tapping
            // either has the same effect.
            switch (v.getId()) {
                case R.id.ll_ringer_normal:
                    setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
                case R.id.rb_ringer_normal:
                    setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
                case R.id.ll_ringer_silent:
                    setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    break;
                case R.id.rb_ringer_silent:
                    setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    break;
                case R.id.ll_ringer_vibrate:
                    setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    break;
                case R.id.rb_ringer_vibrate:
                    setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    break;
                case R.id.ll_vibrate_when_ringing:
                    // A tap on the row leaves the checkbox untouched, so the new value is the
                    // inverse of its state; it is saved first and then shown.
                    boolean newChecked = !vibrateCheckBox.isChecked();
                    ProfileApplier prof = new ProfileApplier(getActivity());
                    prof.setVibrateWhenRinging(newChecked);
                    vibrateCheckBox.setChecked(newChecked);
                    break;
                case R.id.cb_vibrate_when_ringing:
                    // A tap on the checkbox has already toggled it, so its current state is the
                    // new value to save.
                    boolean isChecked = vibrateCheckBox.isChecked();
                    ProfileApplier prof1 = new ProfileApplier(getActivity());
                    prof1.setVibrateWhenRinging(isChecked);
                    vibrateCheckBox.setChecked(isChecked);
                    break;
                default:
                    break;
            }

            // Runs after every click, including ids that no case matches.
            VolumeDefaults.refresh(getActivity());

            // Update views
            updateViews();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return (Dialog) new Object();
    }

    /**
     * Set ringer mode to new mode
     *
     * @param ringerMode
     */
    private void setRingerMode(int ringerMode) {
        // The mode is only recorded and reported here; the widgets are redrawn by the updateViews
        // call that follows in the click listener.
        this.ringerMode = ringerMode;

        if (listener != null)
            listener.onRingerModeChanged(ringerMode);
    }

    /**
     * Set ringtone name in interface
     *
     * @param ringtoneName
     */
    private void setRingtoneName(String ringtoneName) {
        ringtoneButton.setText(ringtoneName);
    }

    /**
     * Update views to current internal values
     */
    private void updateViews() {
        // A value other than the three modes leaves the radio buttons as they were.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                normalRadio.setChecked(false);
                silentRadio.setChecked(true);
                vibrateRadio.setChecked(false);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                normalRadio.setChecked(false);
                silentRadio.setChecked(false);
                vibrateRadio.setChecked(true);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                normalRadio.setChecked(true);
                silentRadio.setChecked(false);
                vibrateRadio.setChecked(false);
                break;
        }

        // Only display vibrate when ringing option on Jelly Bean and newer
        if (DebugLog.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            vibrateLayout.setVisibility(View.VISIBLE);

            ProfileApplier prof = new ProfileApplier(getActivity());
            // Reloaded from the stored setting on each redraw, so the box shows what
            // ProfileApplier holds rather than the widget's own state.
            vibrateCheckBox.setChecked(prof.getVibrateWhenRinging());
        } else {
            vibrateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Load default ringtone
     */
    private void loadDefaultRingtone() {
        // The default sound's URI is looked up first, and its display name is derived from it, so
        // the listener gets a matching pair.
        String ringtoneUri = DefaultRingtone.getDefaultUri(getActivity());
        String ringtoneName = DefaultRingtone.getName(getActivity(), ringtoneUri);

        // Set ringtone name in views
        setRingtoneName(ringtoneName);

        if (listener != null)
            listener.onRingtoneChanged(ringtoneName, ringtoneUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 7806 is handled. For example, RESULT_OK with null data matches neither
        // branch, because the second branch needs RESULT_CANCELED, so nothing changes.
        if (requestCode == 7806 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A ringtone that can't be opened comes back null, which is checked together with the
            // URI below.
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);

            if (uri != null && ringtone != null) {
                String ringtoneName = DefaultRingtone.getTitle(getActivity(), uri, ringtone);

                ProfileApplier profile = new ProfileApplier(getActivity());
                // The pick is stored as a string before the button text and the listener are
                // updated.
                profile.setRingtone(uri.toString());

                setRingtoneName(ringtoneName);

                if (listener != null)
                    listener.onRingtoneChanged(ringtoneName, uri.toString());
            } else {
                // A null URI or an unreadable ringtone reverts to the default rather than keeping
                // the previous name.
                loadDefaultRingtone();
            }
        } else if (requestCode == 7806 && resultCode == Activity.RESULT_CANCELED) {
            loadDefaultRingtone();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OptionsListener)
            listener = (OptionsListener) activity;

        // A host that doesn't implement OptionsListener leaves listener null, so attaching fails
        // at once.
        if (listener == null)
            throw new ClassCastException("Options Callback not implemented");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps RINGER_MODE_NORMAL.
            ringerMode = bundle.getInt("ringerMode", AudioManager.RINGER_MODE_NORMAL);
        }
    }
}
