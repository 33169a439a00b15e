/*
 * Shows one seek bar and one text label per audio stream (system, ringer, notification, media,
 * alarm, in-call, speakerphone) and keeps them in step with VolumeStore. initViews finds the
 * views, sets each bar's maximum from VolumeStore and wires all seven bars to one shared
 * SeekBarChangeHandler. onFinishInflate then calls updateValues, which first shows or hides the
 * optional rows and then copies every current level into its bar and label. While the view is
 * attached, a SettingsReceiver listens for the app's settings-changed broadcast, and it is
 * unregistered again on detach.
 */
package com.brirotix.volumebutler.itemview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.helpers.DeviceUtils;
import com.brirotix.volumebutler.helpers.NotificationProfileHelper;
import com.brirotix.volumebutler.helpers.PreferenceStore;
import com.brirotix.volumebutler.helpers.VolumeStore;
import com.brirotix.volumebutler.interfaces.VolumeViewListener;
import com.brirotix.volumebutler.receivers.VolumeLockReceiver;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class VolumesViewItem extends BaseRelativeLayout implements VolumeViewListener {

    /**
     * Each label shows the current and maximum level of its stream; updateValues rewrites them and
     * initViews assigns them.
     */
    TextView systemLabel;
    TextView ringerLabel;
    TextView notificationLabel;
    TextView mediaLabel;
    TextView alarmLabel;
    TextView inCallLabel;
    TextView speakerphoneLabel;

    /**
     * Row containers whose visibility applyVisibility switches; these four rows are the only ones
     * that can be hidden.
     */
    private LinearLayout systemContainer;
    private LinearLayout ringerContainer;
    private LinearLayout inCallContainer;
    private LinearLayout speakerphoneContainer;

    /**
     * Heading above the notification bar; its text switches between the
     * R.string.volume_notification and R.string.volume_notification_ringer strings.
     */
    private TextView notificationTitle;

    private DiscreteSeekBar systemSeekBar;
    private DiscreteSeekBar ringerSeekBar;
    private DiscreteSeekBar notificationSeekBar;
    private DiscreteSeekBar mediaSeekBar;
    private DiscreteSeekBar alarmSeekBar;
    private DiscreteSeekBar inCallSeekBar;
    private DiscreteSeekBar speakerphoneSeekBar;
    /**
     * A single instance, created in the constructor, is attached to all seven bars in initViews.
     */
    private DiscreteSeekBar.OnProgressChangeListener progressListener;
    /**
     * Created once in the constructor and registered again on each attach, so the same object is
     * reused across attach and detach cycles.
     */
    private BroadcastReceiver settingsReceiver;

    public VolumesViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both helpers are built here, before any attach, and each is given a reference to this
        // view.
        progressListener = new SeekBarChangeHandler(this);
        settingsReceiver = new SettingsReceiver(this);
    }

    /**
     * Each flag from NotificationProfileHelper shows or hides one row. The merged-volume check
     * runs last so it overrides the ringer and speakerphone choices made above. Example: with the
     * ringer enabled but volumes merged, the ringer row ends up gone and the title ends up on the
     * combined string.
     */
    private void applyVisibility() {

        if (NotificationProfileHelper.isSystemEnabled(getContext())) {
            systemContainer.setVisibility(VISIBLE);
        } else {
            systemContainer.setVisibility(GONE);
        }

        if (NotificationProfileHelper.isRingerEnabled(getContext())) {
            // The title depends only on whether the ringer row is shown here; the merged branch
            // below can still replace it.
            ringerContainer.setVisibility(VISIBLE);
            notificationTitle.setText(getContext().getString(R.string.volume_notification));
        } else {
            ringerContainer.setVisibility(GONE);
            notificationTitle.setText(getContext().getString(R.string.volume_notification_ringer));
        }

        if (NotificationProfileHelper.isSpeakerphoneEnabled(getContext())) {
            speakerphoneContainer.setVisibility(VISIBLE);
        } else {
            speakerphoneContainer.setVisibility(GONE);
        }

        // When the device merges volumes, the ringer, in-call and speakerphone rows are all
        // hidden. The state is also written back to preferences: the merged flag is set true and
        // the speakerphone volume flag false, so later reads of those keys see the merged layout.
        if (DeviceUtils.isVolumesMerged(getContext())) {
            ringerContainer.setVisibility(GONE);
            PreferenceStore.from(getContext()).putBoolean("ringerAndNotificationVolumesMerged", true);
            notificationTitle.setText(getContext().getString(R.string.volume_notification_ringer));

            inCallContainer.setVisibility(GONE);
            speakerphoneContainer.setVisibility(GONE);
            PreferenceStore.from(getContext()).putBoolean("speakerphoneVolumeEnabled", false);
        }
    }

    /**
     * Visibility is applied before the values so the rows are settled first. Every level is read
     * fresh from VolumeStore, and hidden rows are filled as well. It needs initViews to have run,
     * since every bar and label it touches is assigned there. Each label gets the R.string.volume
     * pattern formatted with two arguments, the current level and then the maximum, for example 4
     * and 7 for a ringer at 4 of 7.
     */
    final void updateValues() {
        applyVisibility();

        systemSeekBar.setProgress(VolumeStore.from(getContext()).getSystemVolume());
        ringerSeekBar.setProgress(VolumeStore.from(getContext()).getRingerVolume());
        notificationSeekBar.setProgress(VolumeStore.from(getContext()).getNotificationVolume());
        mediaSeekBar.setProgress(VolumeStore.from(getContext()).getMediaVolume());
        alarmSeekBar.setProgress(VolumeStore.from(getContext()).getAlarmVolume());
        inCallSeekBar.setProgress(VolumeStore.from(getContext()).getInCallVolume());
        speakerphoneSeekBar.setProgress(VolumeStore.from(getContext()).getSpeakerphoneVolume());

        systemLabel.setText(String.format(getContext().getString(R.string.volume), VolumeStore.from(getContext()).getSystemVolume(), VolumeStore.from(getContext()).getSystemMaxVolume()));
        ringerLabel.setText(String.format(getContext().getString(R.string.volume), VolumeStore.from(getContext()).getRingerVolume(), VolumeStore.from(getContext()).getRingerMaxVolume()));
        notificationLabel.setText(String.format(getContext().getString(R.string.volume), VolumeStore.from(getContext()).getNotificationVolume(), VolumeStore.from(getContext()).getNotificationMaxVolume()));
        mediaLabel.setText(String.format(getContext().getString(R.string.volume), VolumeStore.from(getContext()).getMediaVolume(), VolumeStore.from(getContext()).getMediaMaxVolume()));
        alarmLabel.setText(String.format(getContext().getString(R.string.volume), VolumeStore.from(getContext()).getAlarmVolume(), VolumeStore.from(getContext()).getAlarmMaxVolume()));
        inCallLabel.setText(String.format(getContext().getString(R.string.volume), VolumeStore.from(getContext()).getInCallVolume(), VolumeStore.from(getContext()).getInCallMaxVolume()));
        speakerphoneLabel.setText(String.format(getContext().getString(R.string.volume), VolumeStore.from(getContext()).getSpeakerphoneVolume(), VolumeStore.from(getContext()).getSpeakerphoneMaxVolume()));
    }

    /**
     * Delegates to VolumeLockReceiver.lock with a fixed tag string and this view's context.
     */
    final void lockVolumes() {
        VolumeLockReceiver.lock(getContext(), "FragmentVolumesBase:VolumeLock");
    }

    /**
     * The incoming level is stored only as the in-call volume, whichever stream triggered it; the
     * bars and labels are not refreshed here.
     */
    @Override
    public void setVolume(int volume) {
        VolumeStore.from(getContext()).setInCallVolume(volume);
    }

    @Override
    public void onSettingChanged(String key, String value) {
    }

    /**
     * Returns true without inflating anything into the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return true;
    }

    /**
     * Looks up every view, caps each bar at its stream's maximum from VolumeStore and attaches the
     * shared listener. The maxima are set only here, so a bar's range stays the same even when
     * updateValues runs again.
     */
    @Override
    protected void initViews() {
        systemContainer = (LinearLayout) findViewById(R.id.ll_container_system);
        ringerContainer = (LinearLayout) findViewById(R.id.ll_container_ringer);
        inCallContainer = (LinearLayout) findViewById(R.id.ll_container_incall);
        speakerphoneContainer = (LinearLayout) findViewById(R.id.ll_container_speakerphone);

        systemLabel = (TextView) findViewById(R.id.txt_system);
        ringerLabel = (TextView) findViewById(R.id.txt_ringer);
        notificationLabel = (TextView) findViewById(R.id.txt_notification);
        mediaLabel = (TextView) findViewById(R.id.txt_media);
        alarmLabel = (TextView) findViewById(R.id.txt_alarm);
        inCallLabel = (TextView) findViewById(R.id.txt_incall);
        speakerphoneLabel = (TextView) findViewById(R.id.txt_speakerphone);

        notificationTitle = (TextView) findViewById(R.id.txt_notification_title);

        systemSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_system);
        ringerSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_ringer);
        notificationSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_notification);
        mediaSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_media);
        alarmSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_alarm);
        inCallSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_incall);
        speakerphoneSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_speakerphone);

        systemSeekBar.setMax(VolumeStore.from(getContext()).getSystemMaxVolume());
        ringerSeekBar.setMax(VolumeStore.from(getContext()).getRingerMaxVolume());
        notificationSeekBar.setMax(VolumeStore.from(getContext()).getNotificationMaxVolume());
        mediaSeekBar.setMax(VolumeStore.from(getContext()).getMediaMaxVolume());
        alarmSeekBar.setMax(VolumeStore.from(getContext()).getAlarmMaxVolume());
        inCallSeekBar.setMax(VolumeStore.from(getContext()).getInCallMaxVolume());
        speakerphoneSeekBar.setMax(VolumeStore.from(getContext()).getSpeakerphoneMaxVolume());

        systemSeekBar.setOnProgressChangeListener(progressListener);
        ringerSeekBar.setOnProgressChangeListener(progressListener);
        notificationSeekBar.setOnProgressChangeListener(progressListener);
        mediaSeekBar.setOnProgressChangeListener(progressListener);
        alarmSeekBar.setOnProgressChangeListener(progressListener);
        inCallSeekBar.setOnProgressChangeListener(progressListener);
        speakerphoneSeekBar.setOnProgressChangeListener(progressListener);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_volumes);
    }

    /**
     * The filter matches only the app's own SETTINGS_CHANGED action; this registration is paired
     * with the unregister in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(settingsReceiver, new IntentFilter("com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST"));
    }

    /**
     * super runs first, then the receiver registered on attach is removed. The two calls must stay
     * paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (settingsReceiver != null) {
            getContext().unregisterReceiver(settingsReceiver);
        }
    }

    /**
     * Fills the bars and labels as soon as inflation completes, so the stored levels are in place
     * before the view is attached.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateValues();
    }
}
