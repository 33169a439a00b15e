/*
 * Shows seven volume sliders for a profile, one per audio stream, and passes their values to the
 * hosting activity through ProfileHost. onAttach stores the host and onCreateView binds the views.
 * onViewCreated then sets each bar's maximum from ProfileApplier, attaches one shared listener,
 * and fills bars and labels. The values come from the profile when eventType is 2 and from
 * ProfileApplier's getters otherwise. CallPrefs and DeviceQuirks decide which rows are shown. When
 * a drag ends, the listener refreshes that bar's label and calls save, which copies all seven bars
 * to the host.
 */
package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.interfaces.ProfileHost;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.CallPrefs;
import com.brirotix.volumebutler.utils.DeviceQuirks;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;

/**
 * Wizard step for choosing the volumes of a profile.
 */

public class X_ProfileCreateFragment_Step1 extends X_BaseCreateFragment<Profile> implements WizardStep {
    /**
     * Set in onAttach. save does nothing while it is null.
     */
    private ProfileHost host;

    /**
     * ButterKnife.bind fills these fields in onCreateView, and they are null before that, so every
     * method that touches them must run after onCreateView.
     */
    @BindView(R.id.sb_ringer) AppCompatSeekBar mSbRing;
    @BindView(R.id.sb_notification) AppCompatSeekBar mSbNotification;
    @BindView(R.id.sb_media) AppCompatSeekBar mSbMedia;
    @BindView(R.id.sb_alarm) AppCompatSeekBar mSbAlarm;
    @BindView(R.id.sb_incall) AppCompatSeekBar mSbIncall;
    @BindView(R.id.sb_speakerphone) AppCompatSeekBar mSbSpeakerphone;
    @BindView(R.id.sb_system) AppCompatSeekBar mSbSystem;

    /**
     * Its text switches between the notification-only string and the combined
     * notification-and-ringer string, depending on whether the ring row is shown.
     */
    @BindView(R.id.txt_notification_title) TextView mTextNotificationTitle;
    /**
     * Containers are the rows that updateVisibility shows or hides; the notification, media and
     * alarm rows are never hidden there.
     */
    @BindView(R.id.system_container) View mSystemContainer;
    @BindView(R.id.ring_container) View mRingContainer;
    @BindView(R.id.notification_container) View mNotificationContainer;
    @BindView(R.id.media_container) View mMediaContainer;
    @BindView(R.id.alarm_container) View mAlarmContainer;
    @BindView(R.id.incall_container) View mIncallContainer;
    @BindView(R.id.speakerphone_container) View mSpeakerphoneContainer;

    @BindView(R.id.txt_system) TextView mTextSystem;
    @BindView(R.id.txt_ringer) TextView mTextRing;
    @BindView(R.id.txt_notification) TextView mTextNotification;
    @BindView(R.id.txt_media) TextView mTextMedia;
    @BindView(R.id.txt_alarm) TextView mTextAlarm;
    @BindView(R.id.txt_incall) TextView mTextIncall;
    @BindView(R.id.txt_speakerphone) TextView mTextSpeakerphone;

    /**
     * One listener serves all seven bars and tells them apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Left empty, so setProgress during setup changes no label and calls no save.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Runs once a drag ends. The moved bar's label is rebuilt from the R.string.volume format
        // with its progress and the stream's maximum. For example, a media bar released at 4 where
        // getMaxMediaVolume returns 15 formats 4 and 15 into the label.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.sb_ringer:
                    mTextRing.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxRingVolume()));
                    break;
                case R.id.sb_notification:
                    mTextNotification.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxNotificationVolume()));
                    break;
                case R.id.sb_media:
                    mTextMedia.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxMediaVolume()));
                    break;
                case R.id.sb_alarm:
                    mTextAlarm.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxAlarmVolume()));
                    break;
                case R.id.sb_incall:
                    mTextIncall.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxIncallVolume()));
                    break;
                case R.id.sb_speakerphone:
                    mTextSpeakerphone.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), (new ProfileApplier()).getMaxSpeakerphoneVolume()));
                    break;
                case R.id.sb_system:
                    mTextSystem.setText(String.format(getContext().getString(R.string.volume), seekBar.getProgress(), new ProfileApplier().getMaxSystemVolume()));
                    break;
            }
            // The profile holds the bars' values at once, so Step2 sees the volumes chosen here.
            save();
        }

    };

    /**
     * Stores eventType and the profile under "eventType" and "item", the keys shared with the
     * other wizard factories.
     */
    public static X_ProfileCreateFragment_Step1 newInstance(int eventType, Profile profile) {
        X_ProfileCreateFragment_Step1 fragment = new X_ProfileCreateFragment_Step1();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", profile);
        fragment.setArguments(args);
        return fragment;
    }

    public X_ProfileCreateFragment_Step1() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ProfileHost, or this cast throws ClassCastException.
        host = (ProfileHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_volumes, container, false);
        // Binding here, before the view is returned, makes the fields usable from onViewCreated
        // on.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The maximums are set before updateVolumeViews, so each setProgress is clamped to that
        // stream's range rather than to the SeekBar default maximum of 100.
        mSbSystem.setMax(new ProfileApplier().getMaxSystemVolume());
        mSbRing.setMax(new ProfileApplier().getMaxRingVolume());
        mSbNotification.setMax(new ProfileApplier().getMaxNotificationVolume());
        mSbMedia.setMax(new ProfileApplier().getMaxMediaVolume());
        mSbAlarm.setMax(new ProfileApplier().getMaxAlarmVolume());
        mSbIncall.setMax(new ProfileApplier().getMaxIncallVolume());
        mSbSpeakerphone.setMax(new ProfileApplier().getMaxSpeakerphoneVolume());

        // Attaching listeners before the values are filled does no harm. setProgress only reaches
        // the empty onProgressChanged and never onStopTrackingTouch, so setup never calls save.
        mSbSystem.setOnSeekBarChangeListener(seekBarListener);
        mSbRing.setOnSeekBarChangeListener(seekBarListener);
        mSbNotification.setOnSeekBarChangeListener(seekBarListener);
        mSbMedia.setOnSeekBarChangeListener(seekBarListener);
        mSbAlarm.setOnSeekBarChangeListener(seekBarListener);
        mSbIncall.setOnSeekBarChangeListener(seekBarListener);

        mSbSpeakerphone.setOnSeekBarChangeListener(seekBarListener);

        updateVolumeViews();
    }

    /**
     * Visibility is settled first, then every bar and label gets a value, including bars that
     * updateVisibility hid. save therefore still reads a value set here from a hidden bar.
     */
    private void updateVolumeViews() {
        updateVisibility();
        ProfileApplier profileApplier = new ProfileApplier();

        // Event type 2: show the values of the given profile
        if (eventType == 2 && item != null) {
            // In this branch the progress comes from the profile's own fields, and ProfileApplier
            // supplies only the maximums.
            mSbSystem.setProgress(item.systemVolume);
            mSbRing.setProgress(item.ringVolume);
            mSbNotification.setProgress(item.notificationVolume);
            mSbMedia.setProgress(item.mediaVolume);
            mSbAlarm.setProgress(item.alarmVolume);
            mSbIncall.setProgress(item.inCallVolume);
            mSbSpeakerphone.setProgress(item.speakerphoneVolume);

            mTextSystem.setText(String.format(getContext().getString(R.string.volume), item.systemVolume, profileApplier.getMaxSystemVolume()));
            mTextRing.setText(String.format(getContext().getString(R.string.volume), item.ringVolume, profileApplier.getMaxRingVolume()));
            mTextNotification.setText(String.format(getContext().getString(R.string.volume), item.notificationVolume, profileApplier.getMaxNotificationVolume()));
            mTextMedia.setText(String.format(getContext().getString(R.string.volume), item.mediaVolume, profileApplier.getMaxMediaVolume()));
            mTextAlarm.setText(String.format(getContext().getString(R.string.volume), item.alarmVolume, profileApplier.getMaxAlarmVolume()));
            mTextIncall.setText(String.format(getContext().getString(R.string.volume), item.inCallVolume, profileApplier.getMaxIncallVolume()));
            mTextSpeakerphone.setText(String.format(getContext().getString(R.string.volume), item.speakerphoneVolume, profileApplier.getMaxSpeakerphoneVolume()));
        } else {
            // Also taken when eventType is 2 but item is null, so the bars start from
            // ProfileApplier's getters instead of dereferencing item.
            mSbSystem.setProgress(profileApplier.getSystemVolume());
            mSbRing.setProgress(profileApplier.getRingVolume());
            mSbNotification.setProgress(profileApplier.getNotificationVolume());
            mSbMedia.setProgress(profileApplier.getMediaVolume());
            mSbAlarm.setProgress(profileApplier.getAlarmVolume());
            mSbIncall.setProgress(profileApplier.getIncallVolume());
            mSbSpeakerphone.setProgress(profileApplier.getSpeakerphoneVolume());

            mTextSystem.setText(String.format(getContext().getString(R.string.volume), profileApplier.getSystemVolume(), profileApplier.getMaxSystemVolume()));
            mTextRing.setText(String.format(getContext().getString(R.string.volume), profileApplier.getRingVolume(), profileApplier.getMaxRingVolume()));
            mTextNotification.setText(String.format(getContext().getString(R.string.volume), profileApplier.getNotificationVolume(), profileApplier.getMaxNotificationVolume()));
            mTextMedia.setText(String.format(getContext().getString(R.string.volume), profileApplier.getMediaVolume(), profileApplier.getMaxMediaVolume()));
            mTextAlarm.setText(String.format(getContext().getString(R.string.volume), profileApplier.getAlarmVolume(), profileApplier.getMaxAlarmVolume()));
            mTextIncall.setText(String.format(getContext().getString(R.string.volume), profileApplier.getIncallVolume(), profileApplier.getMaxIncallVolume()));
            mTextSpeakerphone.setText(String.format(getContext().getString(R.string.volume), profileApplier.getSpeakerphoneVolume(), profileApplier.getMaxSpeakerphoneVolume()));
        }
    }

    /**
     * Each CallPrefs flag shows or hides one row. The non-phone check runs last, so on such
     * devices it hides the ring, in-call and speakerphone rows whatever the flags returned.
     */
    private void updateVisibility() {
        if (CallPrefs.isSystemVolumeEnabled()) {
            mSystemContainer.setVisibility(View.VISIBLE);
            mSbSystem.setVisibility(View.VISIBLE);
        } else {
            mSystemContainer.setVisibility(View.GONE);
            mSbSystem.setVisibility(View.GONE);
        }

        if (CallPrefs.isRingerVolumeEnabled()) {
            mRingContainer.setVisibility(View.VISIBLE);
            mSbRing.setVisibility(View.VISIBLE);
            // While the ring row is visible, the notification row is titled for notifications
            // alone; when it is hidden, the title covers both notification and ringer.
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

        //If ringer and notification streams are merged, hide ring, in-call and speakerphone volume controls
        if (DeviceQuirks.isNonPhoneDevice()) {
            mRingContainer.setVisibility(View.GONE);
            mSbRing.setVisibility(View.GONE);
            // On non-phone devices this runs on every view creation. It sets
            // "ringerAndNotificationVolumesMerged" to true here and "speakerphoneVolumeEnabled" to
            // false below.
            Preferences.getInstance().putBoolean("ringerAndNotificationVolumesMerged", true);
            // Replaces the combined title that the ringer-off branch may have set, giving the
            // notification-only title even though the ring row is hidden.
            mTextNotificationTitle.setText(getContext().getString(R.string.volume_notification));
            mIncallContainer.setVisibility(View.GONE);
            mSbIncall.setVisibility(View.GONE);
            mSpeakerphoneContainer.setVisibility(View.GONE);
            mSbSpeakerphone.setVisibility(View.GONE);
            Preferences.getInstance().putBoolean("speakerphoneVolumeEnabled", false);
        }
    }

    /**
     * Left empty; the bars keep their positions, and the host keeps whatever save has already
     * sent.
     */
    @Override
    public void discard() {

    }

    @Override
    public void save() {
        // Sends nothing until onAttach has stored the host.
        if (host != null) {
            // All seven bars are sent, hidden ones included, each with the value that
            // updateVolumeViews or the user last gave it.
            host.setSystemVolume(mSbSystem.getProgress());
            host.setRingVolume(mSbRing.getProgress());
            host.setNotificationVolume(mSbNotification.getProgress());
            host.setMediaVolume(mSbMedia.getProgress());
            host.setAlarmVolume(mSbAlarm.getProgress());
            host.setInCallVolume(mSbIncall.getProgress());
            host.setSpeakerphoneVolume(mSbSpeakerphone.getProgress());
        }
    }
}
