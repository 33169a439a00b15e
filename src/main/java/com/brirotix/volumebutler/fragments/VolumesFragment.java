/*
 * Shows seven volume controls (system, ring, notification, media, alarm, in-call, speakerphone),
 * each made of a seek bar, a container row and a text label, and reads and writes the levels
 * through ProfileApplier. onViewCreated sets every bar's maximum and attaches one shared listener.
 * onResume and the settings-changed broadcast both call refreshVolumes, which first decides which
 * rows are visible and then copies the current levels into bars and labels. A level is written
 * only when the user releases a bar; the label is then redrawn and
 * ProfileApplier.Keys.onVolumesChanged runs. The broadcast receiver is registered on two channels
 * from onStart until onStop.
 */
package com.brirotix.volumebutler.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.utils.CallPrefs;
import com.brirotix.volumebutler.utils.DeviceQuirks;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.volumes.VolumeChangeNotifier;

public class VolumesFragment extends BaseAppFragment {

    @BindView(R.id.sb_system)
    AppCompatSeekBar mSbSystem;
    @BindView(R.id.sb_ringer)
    AppCompatSeekBar mSbRing;
    @BindView(R.id.sb_notification)
    AppCompatSeekBar mSbNotification;
    @BindView(R.id.sb_media)
    AppCompatSeekBar mSbMedia;
    @BindView(R.id.sb_alarm)
    AppCompatSeekBar mSbAlarm;
    @BindView(R.id.sb_incall)
    AppCompatSeekBar mSbIncall;
    @BindView(R.id.sb_speakerphone)
    AppCompatSeekBar mSbSpeakerphone;

    /**
     * Title above the notification bar; updateContainerVisibility switches its text depending on
     * whether the ringer row is shown.
     */
    @BindView(R.id.txt_notification_title)
    TextView mTextNotificationTitle;

    /**
     * Rows that updateContainerVisibility shows or hides together with their seek bars.
     */
    @BindView(R.id.system_container)
    View mSystemContainer;
    @BindView(R.id.ring_container)
    View mRingContainer;
    @BindView(R.id.notification_container)
    View mNotificationContainer;
    @BindView(R.id.media_container)
    View mMediaContainer;
    @BindView(R.id.alarm_container)
    View mAlarmContainer;
    @BindView(R.id.incall_container)
    View mIncallContainer;
    @BindView(R.id.speakerphone_container)
    View mSpeakerphoneContainer;

    /**
     * Each label is filled from R.string.volume, formatted with the current level and then the
     * stream maximum.
     */
    @BindView(R.id.txt_system)
    TextView mTextSystem;
    @BindView(R.id.txt_ringer)
    TextView mTextRing;
    @BindView(R.id.txt_notification)
    TextView mTextNotification;
    @BindView(R.id.txt_media)
    TextView mTextMedia;
    @BindView(R.id.txt_alarm)
    TextView mTextAlarm;
    @BindView(R.id.txt_incall)
    TextView mTextIncall;
    @BindView(R.id.txt_speakerphone)
    TextView mTextSpeakerphone;

    /**
     * Shared by the global and the local registration in onStart, so either kind of
     * settings-changed broadcast refreshes the whole screen.
     */
    private BroadcastReceiver mSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST".equals(intent.getAction())) {
                refreshVolumes();
            }
        }
    };

    /**
     * An empty arguments bundle is attached, so getArguments() returns a bundle instead of null.
     */
    public static VolumesFragment newInstance() {
        VolumesFragment volumesFragment = new VolumesFragment();
        volumesFragment.setArguments(new Bundle());
        return volumesFragment;
    }

    /**
     * Only the release callback acts, so dragging changes nothing until the finger lifts. The
     * setProgress calls in refreshVolumes reach only the empty onProgressChanged, so a refresh
     * never writes levels back.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // One listener serves all seven bars, so the bar's id picks the stream.
            switch (seekBar.getId()) {
                case R.id.sb_system:
                    new ProfileApplier().setSystemVolume(seekBar.getProgress());
                    // The label is rebuilt from the released position: releasing at 4 with a
                    // maximum of 7 formats the string with 4 and 7.
                    mTextSystem.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxSystemVolume()));
                    break;
                case R.id.sb_ringer:
                    new ProfileApplier().setRingVolume(seekBar.getProgress());
                    mTextRing.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxRingVolume()));

                    // Only the ring, notification and speakerphone cases notify
                    // VolumeChangeNotifier; the other streams skip it.
                    VolumeChangeNotifier.INSTANCE.notifyChanged();
                    break;
                case R.id.sb_notification:
                    // Raising the notification volume above zero while silent or vibrating switches the ringer mode back to normal
                    AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    // setRingerMode can throw SecurityException when the app lacks notification
                    // policy access; the exception is swallowed so the volume below is still
                    // written.
                    try {
                        // Example: in vibrate mode, releasing at 3 switches to normal first, while
                        // releasing at 0 leaves the mode as it was.
                        if ((am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                                && seekBar.getProgress() > 0) {
                            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                    } catch (SecurityException ignored) {

                    }

                    // Written after the possible mode change, so the new level is applied while
                    // the ringer is already normal.
                    new ProfileApplier().setNotificationVolume(seekBar.getProgress());
                    mTextNotification.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxNotificationVolume()));

                    VolumeChangeNotifier.INSTANCE.notifyChanged();
                    break;
                case R.id.sb_media:
                    new ProfileApplier().setMediaVolume(seekBar.getProgress());
                    mTextMedia.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxMediaVolume()));
                    break;
                case R.id.sb_alarm:
                    new ProfileApplier().setAlarmVolume(seekBar.getProgress());
                    mTextAlarm.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxAlarmVolume()));
                    break;
                case R.id.sb_incall:
                    new ProfileApplier().setIncallVolume(seekBar.getProgress());
                    mTextIncall.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxIncallVolume()));
                    break;
                case R.id.sb_speakerphone:
                    new ProfileApplier().setSpeakerphoneVolume(seekBar.getProgress());
                    mTextSpeakerphone.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxSpeakerphoneVolume()));

                    VolumeChangeNotifier.INSTANCE.notifyChanged();
                    break;
            }

            // Runs after every release, whichever bar it came from.
            ProfileApplier.Keys.onVolumesChanged();
        }
    };

    /**
     * Visibility is decided first. Then each bar and label is filled from a fresh ProfileApplier
     * read. SeekBar clamps the progress to the maximum set in onViewCreated, while the labels show
     * the value as read.
     */
    private void refreshVolumes() {
        updateContainerVisibility();

        mSbSystem.setProgress(new ProfileApplier().getSystemVolume());
        mSbRing.setProgress(new ProfileApplier().getRingVolume());
        mSbNotification.setProgress(new ProfileApplier().getNotificationVolume());
        mSbMedia.setProgress(new ProfileApplier().getMediaVolume());
        mSbAlarm.setProgress(new ProfileApplier().getAlarmVolume());
        mSbIncall.setProgress(new ProfileApplier().getIncallVolume());
        mSbSpeakerphone.setProgress(new ProfileApplier().getSpeakerphoneVolume());

        mTextSystem.setText(String.format(getContext().getString(R.string.volume), new ProfileApplier().getSystemVolume(), new ProfileApplier().getMaxSystemVolume()));
        mTextRing.setText(String.format(getContext().getString(R.string.volume), new ProfileApplier().getRingVolume(), new ProfileApplier().getMaxRingVolume()));
        mTextNotification.setText(String.format(getContext().getString(R.string.volume), new ProfileApplier().getNotificationVolume(), new ProfileApplier().getMaxNotificationVolume()));
        mTextMedia.setText(String.format(getContext().getString(R.string.volume), new ProfileApplier().getMediaVolume(), new ProfileApplier().getMaxMediaVolume()));
        mTextAlarm.setText(String.format(getContext().getString(R.string.volume), new ProfileApplier().getAlarmVolume(), new ProfileApplier().getMaxAlarmVolume()));
        mTextIncall.setText(String.format(getContext().getString(R.string.volume), new ProfileApplier().getIncallVolume(), new ProfileApplier().getMaxIncallVolume()));
        mTextSpeakerphone.setText(String.format(getContext().getString(R.string.volume), new ProfileApplier().getSpeakerphoneVolume(), new ProfileApplier().getMaxSpeakerphoneVolume()));
    }

    @Override
    void setupViews(View view) {
        // Fills the @BindView fields from the inflated layout; every other method that touches
        // those fields relies on this having run.
        ButterKnife.bind(this, view);
    }

    @Override
    int getTitleRes() {
        return R.string.title_volumes;
    }

    @Override
    int getLayoutRes() {
        return R.layout.fragment_volumes;
    }

    @Override
    public int getContainerId() {
        return R.id.volumes;
    }

    /**
     * Re-reads every level on each resume, so changes made while the fragment was paused show up.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refresh values
        refreshVolumes();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered both with the context and with LocalBroadcastManager, so the action reaches
        // the receiver whether it is sent globally or in-process. onStop must undo both
        // registrations, and the two must stay paired, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getContext().registerReceiver(mSettingsReceiver, new IntentFilter("com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSettingsReceiver, new IntentFilter("com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST"));
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the registration made after super.onStart.
        getContext().unregisterReceiver(mSettingsReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSettingsReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Maxima come from ProfileApplier before any progress is set, so a later setProgress maps
        // onto the stream's own range: level 5 shows as 5 of 7, not 5 of the default 100.
        mSbSystem.setMax(new ProfileApplier().getMaxSystemVolume());
        mSbRing.setMax(new ProfileApplier().getMaxRingVolume());
        mSbNotification.setMax(new ProfileApplier().getMaxNotificationVolume());
        mSbMedia.setMax(new ProfileApplier().getMaxMediaVolume());
        mSbAlarm.setMax(new ProfileApplier().getMaxAlarmVolume());
        mSbIncall.setMax(new ProfileApplier().getMaxIncallVolume());
        mSbSpeakerphone.setMax(new ProfileApplier().getMaxSpeakerphoneVolume());

        // Set seek bar change listener
        mSbSystem.setOnSeekBarChangeListener(mSeekBarListener);
        mSbRing.setOnSeekBarChangeListener(mSeekBarListener);
        mSbNotification.setOnSeekBarChangeListener(mSeekBarListener);
        mSbMedia.setOnSeekBarChangeListener(mSeekBarListener);
        mSbAlarm.setOnSeekBarChangeListener(mSeekBarListener);
        mSbIncall.setOnSeekBarChangeListener(mSeekBarListener);
        mSbSpeakerphone.setOnSeekBarChangeListener(mSeekBarListener);
    }

    private void updateContainerVisibility() {
        // Each of the three CallPrefs flags shows or hides its own row and bar. The in-call,
        // notification, media and alarm rows are not touched by these flags.
        if (CallPrefs.isSystemVolumeEnabled()) {
            mSystemContainer.setVisibility(View.VISIBLE);
            mSbSystem.setVisibility(View.VISIBLE);
        } else {
            mSystemContainer.setVisibility(View.GONE);
            mSbSystem.setVisibility(View.GONE);
        }

        // With the ringer row shown, the notification bar gets its own title; with the ringer row
        // hidden, R.string.volume_notification_ringer is used instead.
        if (CallPrefs.isRingerVolumeEnabled()) {
            mRingContainer.setVisibility(View.VISIBLE);
            mSbRing.setVisibility(View.VISIBLE);

            mTextNotificationTitle.setText(getContext().getString(R.string.volume_notification));
        } else {
            mRingContainer.setVisibility(View.GONE);
            mSbRing.setVisibility(View.GONE);

            mTextNotificationTitle.setText(getContext().getString(R.string.volume_notification_ringer));
        }

        if (CallPrefs.isSpeakerphoneVolumeEnabled()) {
            mSpeakerphoneContainer.setVisibility(View.VISIBLE);
            mSbSpeakerphone.setVisibility(View.VISIBLE);
        } else {
            mSpeakerphoneContainer.setVisibility(View.GONE);
            mSbSpeakerphone.setVisibility(View.GONE);
        }
        // Runs last, so it overrides the branches above. It hides the ringer, in-call and
        // speakerphone rows and writes the ringer-merge and speakerphone preferences on every
        // refresh.
        if (DeviceQuirks.isNonPhoneDevice()) {
            mRingContainer.setVisibility(View.GONE);
            mSbRing.setVisibility(View.GONE);
            Preferences.getInstance().putBoolean("ringerAndNotificationVolumesMerged", true);
            mTextNotificationTitle.setText(getContext().getString(R.string.volume_notification));

            mIncallContainer.setVisibility(View.GONE);
            mSbIncall.setVisibility(View.GONE);

            mSpeakerphoneContainer.setVisibility(View.GONE);
            mSbSpeakerphone.setVisibility(View.GONE);
            Preferences.getInstance().putBoolean("speakerphoneVolumeEnabled", false);
        }
    }
}
