/*
 * Lets the user pick a profile's sound and vibrate options and hands them to the hosting activity
 * through ProfileDataListener. onAttach stores that listener, and onViewCreated runs setupViews.
 * setupViews fills the sound button and checkboxes, using the profile when eventType is 2, wires
 * the listeners and the ringtone picker, then calls discard to show or hide the
 * vibrate-when-possible row. The picker's answer arrives in onActivityResult and updates
 * ringtoneUri and the button label. save writes the ringing checkbox, ringtoneUri and a vibrate
 * mode of 0, 1 or 2 chosen from the profile's ring and notification volumes.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.interfaces.ProfileDataListener;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.RingtoneUtils;
import com.brirotix.volumebutler.utils.CallPrefs;
import com.brirotix.volumebutler.utils.ProfileApplier;

/**
 * Wizard step for choosing the vibrate settings and sound of a profile.
 */

public class X_ProfileCreateFragment_Step2 extends X_BaseCreateFragment<Profile> implements WizardStep {
    /**
     * Set in onAttach. save skips writing while it is null.
     */
    private ProfileDataListener profileOutput;
    /**
     * Sound for the profile as a URI string. onActivityResult sets it to "" when the picker
     * returns no URI, and setupViews treats null or empty as unset.
     */
    private String ringtoneUri;

    /**
     * ButterKnife.bind fills these in onCreateView, so setupViews must run after binding, which
     * onViewCreated guarantees.
     */
    @BindView(R.id.btn_profile_sound) Button btn_profile_sound;
    @BindView(R.id.cb_vibrate_when_possible) CheckBox cb_vibrate_when_possible;
    @BindView(R.id.cb_vibrate_when_ringing) CheckBox cb_vibrate_when_ringing;
    @BindView(R.id.ll_vibrate_when_possible) LinearLayout ll_vibrate_when_possible;
    @BindView(R.id.ll_vibrate_when_ringing) LinearLayout ll_vibrate_when_ringing;

    public static X_ProfileCreateFragment_Step2 newInstance(int eventType, Profile profile) {
        X_ProfileCreateFragment_Step2 fragment = new X_ProfileCreateFragment_Step2();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", profile);
        fragment.setArguments(args);
        return fragment;
    }

    private void setSoundLabel(String title) {
        btn_profile_sound.setText(title);
    }

    public X_ProfileCreateFragment_Step2() {
        // Required empty public constructor
    }

    private void setupViews() {
        // A null or empty URI is replaced by the default ringtone. If that is empty too, the
        // button shows the do-nothing string; if the URI has no title, it shows the silence
        // string.
        if (TextUtils.isEmpty(ringtoneUri)) {
            ringtoneUri = RingtoneUtils
                    .getDefaultRingtoneUri(getActivity());
        }
        if (!TextUtils.isEmpty(ringtoneUri)) {
            String ringtoneTitle = RingtoneUtils.getRingtoneTitle(
                    getActivity(), ringtoneUri);

            if (ringtoneTitle == null) {
                btn_profile_sound.setText(getActivity().getString(
                        R.string.ringtone_silence));
            } else {
                btn_profile_sound.setText(ringtoneTitle);
            }

        } else {
            btn_profile_sound.setText(getActivity().getString(
                    R.string.common_do_nothing));
        }

        updateVibrateRingingVisibility();

        // Event type 2: show the values of the given profile
        if (eventType == 2) {
            // When editing, the profile's values replace what was set above; a vibrate value of 1
            // checks the box, and any other value leaves it unchecked.
            cb_vibrate_when_ringing.setChecked(item.vibrateWhenRinging);
            cb_vibrate_when_possible.setChecked(item.vibrate == 1);
            // Editing keeps the profile's own sound unless another is picked.
            ringtoneUri = item.ringtoneUri;

            // The title is looked up from the profile's own URI, so a URI without a title shows
            // the silence label.
            String uriTitle = RingtoneUtils.getRingtoneTitle(getActivity(), item.ringtoneUri);

            if (uriTitle == null) {
                btn_profile_sound.setText(getActivity().getString(R.string.ringtone_silence));
            } else {
                btn_profile_sound.setText(uriTitle);
            }
        }

        // Attached only after the checkboxes were set above, so loading a profile makes no
        // setVibrateWhenRinging call on ProfileApplier.
        cb_vibrate_when_ringing
                .setOnCheckedChangeListener(vibrateCheckListener);
        cb_vibrate_when_possible
                .setOnCheckedChangeListener(vibrateCheckListener);

        btn_profile_sound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the ringtone picker with a silent entry and no default entry, and the
                // result returns to onActivityResult under request code 7806.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_TITLE,
                        getString(R.string.ringtone_profile));
                intent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                intent.putExtra(
                        RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_RINGTONE);
                startActivityForResult(intent, 7806);
            }
        });
        // Runs last to set the vibrate-when-possible row from the profile's current volumes.
        // discard reads profileOutput, so onAttach must already have run.
        discard();
    }

    private void updateVibrateRingingVisibility() {
        // The vibrate-when-ringing row is shown only on API 16 and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            ll_vibrate_when_ringing.setVisibility(View.VISIBLE);
        else {
            ll_vibrate_when_ringing.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the device default ringtone and updates the label and ringtoneUri together,
     * keeping them consistent.
     */
    private void useDefaultRingtone() {
        String defaultRingtoneUri = RingtoneUtils.getDefaultRingtoneUri(getActivity());
        setSoundLabel(RingtoneUtils.getRingtoneTitle(getActivity(), defaultRingtoneUri));
        ringtoneUri = defaultRingtoneUri;
    }

    /**
     * Only the ringing checkbox acts at once, writing to ProfileApplier. Vibrate-when-possible is
     * read only in save. Re-checking with the same value fires no second callback.
     */
    private CompoundButton.OnCheckedChangeListener vibrateCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.cb_vibrate_when_ringing:
                    new ProfileApplier().setVibrateWhenRinging(isChecked);
                    cb_vibrate_when_ringing.setChecked(isChecked);
                    break;
            }
        }
    };

    /**
     * The checkbox counts when ringer control is on and ringVolume is 0, or otherwise when
     * notificationVolume is 0: checked gives 1 and unchecked gives 0. In every other case the mode
     * is 2 and the checkbox is ignored.
     */
    @Override
    public void save() {
        // Writes nothing until onAttach has stored the listener.
        if (profileOutput != null) {
            profileOutput.setVibrateWhenRinging(cb_vibrate_when_ringing
                    .isChecked());
            profileOutput.setRingtoneUri(ringtoneUri);
            // Reads the volumes already in the listener's profile, so they must be set before save
            // runs for the mode to match them.
            if (CallPrefs.isRingerVolumeEnabled() && profileOutput.getProfile().ringVolume == 0) {
                profileOutput.setVibrateMode(cb_vibrate_when_possible
                        .isChecked() ? 1
                        : 0);
            } else {
                // Example: ringer on, ringVolume 3, notificationVolume 0, box checked; the first
                // test fails, this one passes, and the mode is 1.
                if (profileOutput.getProfile().notificationVolume == 0) {
                    profileOutput.setVibrateMode(cb_vibrate_when_possible
                            .isChecked() ? 1
                            : 0);
                } else
                    profileOutput
                            .setVibrateMode(2);
            }
        }
    }

    /**
     * Changes no stored value; it only updates the vibrate-when-possible row's visibility.
     */
    @Override
    public void discard() {
        // Same condition as save. Keep the two in step, so the row is visible exactly when
        // its value is used.
        if (CallPrefs.isRingerVolumeEnabled() && profileOutput.getProfile().ringVolume == 0) {
            ll_vibrate_when_possible.setVisibility(View.VISIBLE);
        } else {
            if (profileOutput.getProfile().notificationVolume == 0) {
                ll_vibrate_when_possible.setVisibility(View.VISIBLE);
            } else {
                ll_vibrate_when_possible.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 7806 with RESULT_OK and non-null data.
        if (requestCode == 7806 && resultCode == Activity.RESULT_OK && data != null) {
            // A ringtone was picked

            // Get selected ringtone
            Uri val = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), val);
            String title = RingtoneUtils.getRingtoneTitle(getActivity(), val, ringtone);

            // A URI with a ringtone object is stored as picked. No URI but a ringtone object
            // stores "" with the do-nothing label, and any other outcome falls back to the default
            // ringtone.
            if (val != null && ringtone != null) {
                setSoundLabel(title);
                ringtoneUri = val.toString();
            } else if (val == null && ringtone != null) {
                // If setupViews runs again on this instance while eventType is not 2, this empty
                // value is replaced by the default ringtone.
                ringtoneUri = "";
                setSoundLabel(getString(R.string.common_do_nothing));
            } else {
                useDefaultRingtone();
            }
        }
        // Cancelling the picker keeps the sound chosen before.
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ProfileDataListener, or this cast throws
        // ClassCastException.
        profileOutput = (ProfileDataListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_profile_step_two, container, false);
        // Binding must come before setupViews, which onViewCreated calls after this method
        // returns.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

}
