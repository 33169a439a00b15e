/*
 * A popup activity that shows and sets one audio stream's volume. The stream is chosen by the int
 * extra "resId", which must match one of the widget button ids. updateVolumeDisplay reads the
 * extra into currentResId, sets the icon and title, shows "current/max" text, and sizes the seek
 * bar. When the user releases the seek bar, onStopTrackingTouch writes the new level to the stream
 * picked by currentResId and updates the text. The two buttons open the main app or the profile
 * picker and close at once. Back presses and taps on the container play an exit animation first
 * and then finish with a fade.
 */
package com.brirotix.volumebutler.widgets;

import android.animation.Animator;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.InitActivity;
import com.brirotix.volumebutler.activities.ProfilePickerActivityExternal;
import com.brirotix.volumebutler.utils.AnimatorUtils;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.volumes.VolumeChangeNotifier;

public class WidgetCirclesPopup extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Shared between the display and the seek-bar handler. It stays 0 when the extra is missing or
     * unknown, so no volume case matches on release.
     */
    int currentResId = 0;

    /**
     * ButterKnife fills these views in onCreate; they are null before bind runs.
     */
    @BindView(R.id.appButton)
    Button appButton;
    @BindView(R.id.profilesButton)
    Button profilesButton;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.txt_volumes)
    TextView txt_volumes;
    @BindView(R.id.iv_icon)
    ImageView iv;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.card)
    CardView mCard;

    /**
     * Every way of closing goes through here, so each exit gets the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only when the exit animation ends.
        hideWithAnimation();
    }

    /**
     * Precondition: the intent's extras are not null; both callers check this. getInt returns 0
     * when "resId" is absent, so the views keep their layout defaults.
     */
    private void updateVolumeDisplay() {
        currentResId = getIntent().getExtras().getInt("resId");

        switch (currentResId) {

            case R.id.ib_ringer:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.vd_ring));
                txt_title.setText(getResources().getString(R.string.volume_ringer));

                int currentRinger = new ProfileApplier().getRingVolume();
                int maxRinger = new ProfileApplier().getMaxRingVolume();

                // The format receives the current level and the maximum, for example 5 and 7.
                txt_volumes.setText(String.format(getString(R.string.volume),
                        currentRinger,
                        maxRinger));

                // The max is set before the progress because SeekBar clamps progress to its
                // current max. If the max were still 7 from an earlier stream, setting a new
                // progress of 12 first would store 7, even with a new max of 15.
                seekbar.setMax(maxRinger);
                seekbar.setProgress(currentRinger);
                break;

            case R.id.ib_alarm:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.vd_alarm));
                txt_title.setText(getResources().getString(R.string.volume_alarm));

                int currentAlarm = new ProfileApplier().getAlarmVolume();
                int maxAlarm = new ProfileApplier().getMaxAlarmVolume();

                txt_volumes.setText(
                        String.format(getString(R.string.volume), currentAlarm, maxAlarm));

                seekbar.setMax(maxAlarm);
                seekbar.setProgress(currentAlarm);
                break;

            case R.id.ib_system:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.vd_system));
                txt_title.setText(getResources().getString(R.string.volume_system));

                int currentSystem = new ProfileApplier().getSystemVolume();
                int maxSystem = new ProfileApplier().getMaxSystemVolume();

                txt_volumes.setText(
                        String.format(getString(R.string.volume), currentSystem, maxSystem));

                seekbar.setMax(maxSystem);
                seekbar.setProgress(currentSystem);
                break;

            case R.id.ib_notification:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.vd_notification));
                txt_title.setText(getResources().getString(R.string.volume_notification));

                int currentNotification = new ProfileApplier().getNotificationVolume();
                int maxNotification = new ProfileApplier().getMaxNotificationVolume();

                txt_volumes.setText(String.format(getString(R.string.volume),
                        currentNotification,
                        maxNotification));

                seekbar.setMax(maxNotification);
                seekbar.setProgress(currentNotification);
                break;

            case R.id.ib_media:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.vd_media));
                txt_title.setText(getResources().getString(R.string.volume_media));

                int currentMusic = new ProfileApplier().getMediaVolume();
                int maxMusic = new ProfileApplier().getMaxMediaVolume();

                txt_volumes.setText(
                        String.format(getString(R.string.volume), currentMusic, maxMusic));

                seekbar.setMax(maxMusic);
                seekbar.setProgress(currentMusic);
                break;

            case R.id.ib_incall:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.vd_incall));
                txt_title.setText(getResources().getString(R.string.volume_incall));

                int currentIncall = new ProfileApplier().getIncallVolume();
                int maxIncall = new ProfileApplier().getMaxIncallVolume();

                txt_volumes.setText(String.format(getString(R.string.volume),
                        currentIncall,
                        maxIncall));

                seekbar.setMax(maxIncall);
                seekbar.setProgress(currentIncall);
                break;

            case R.id.ib_speakerphone:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.vd_speakerphone));
                txt_title.setText(getResources().getString(R.string.volume_speakerphone));

                int currentSpeaker = new ProfileApplier().getSpeakerphoneVolume();
                int maxSpeaker = new ProfileApplier().getMaxSpeakerphoneVolume();

                txt_volumes.setText(String.format(getString(R.string.volume),
                        currentSpeaker,
                        maxSpeaker));

                seekbar.setMax(maxSpeaker);
                seekbar.setProgress(currentSpeaker);
                break;
        }
    }

    private void hideWithAnimation() {
        // The card's exit animation runs for 230 ms.
        Animator animator = AnimatorUtils.createExitAnimator(mCard, 230L);

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // finish is called only from onAnimationEnd, after the card has animated out.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });

        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Both navigation buttons start their target with NEW_TASK | CLEAR_TOP and finish
        // immediately, without the exit animation.
        if (v.getId() == R.id.appButton) {
            Intent i = new Intent(this, InitActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (v.getId() == R.id.profilesButton) {
            Intent i = ProfilePickerActivityExternal.createIntent(this, 4);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (v.getId() == R.id.ll_container) {
            // Tapping the container dismisses the popup the same way as the back button.
            hideWithAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_circles_popup);
        // Must run before the listeners are set, because it is what gives the view fields their
        // values.
        ButterKnife.bind(this);

        ll_container.setOnClickListener(this);
        appButton.setOnClickListener(this);
        profilesButton.setOnClickListener(this);

        seekbar.setOnSeekBarChangeListener(this);

        // With no extras there is no stream to show, so the popup closes straight away.
        if (getIntent() != null && getIntent().getExtras() != null) {
            updateVolumeDisplay();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent without extras is ignored, so the stream already on screen stays. setIntent
        // runs first because updateVolumeDisplay reads getIntent().
        if (intent != null && intent.getExtras() != null) {
            setIntent(intent);
            updateVolumeDisplay();
        }
    }

    /**
     * Levels are not applied while dragging; the volume is written only when the touch is
     * released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The text is rebuilt from the seek-bar position and a fresh maximum, not read back from
        // the stream.
        switch (currentResId) {
            case R.id.ib_ringer:
                new ProfileApplier().setRingVolume(seekBar.getProgress());
                txt_volumes.setText(String.format(getString(R.string.volume),
                        seekBar.getProgress(),
                        (new ProfileApplier().getMaxRingVolume())));
                // notifyChanged is called only for the ringer, notification and speakerphone
                // cases.
                VolumeChangeNotifier.INSTANCE.notifyChanged();
                break;

            case R.id.ib_notification:
                AudioManager am = new ProfileApplier().getAudioManager();

                try {
                    // In silent or vibrate mode, any notification level above 0 first switches the
                    // ringer back to normal. A SecurityException from that switch is caught and
                    // ignored, so the volume below is still set.
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        if (seekBar.getProgress() > 0) {
                            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                    }
                } catch (SecurityException e) {
                }

                new ProfileApplier().setNotificationVolume(seekBar.getProgress());
                txt_volumes.setText(String.format(getString(R.string.volume),
                        seekBar.getProgress(),
                        (new ProfileApplier().getMaxNotificationVolume())));
                VolumeChangeNotifier.INSTANCE.notifyChanged();
                break;

            case R.id.ib_system:
                new ProfileApplier().setSystemVolume(seekBar.getProgress());
                txt_volumes.setText(String.format(getString(R.string.volume),
                        seekBar.getProgress(),
                        (new ProfileApplier().getMaxSystemVolume())));
                break;

            case R.id.ib_incall:
                new ProfileApplier().setIncallVolume(seekBar.getProgress());
                txt_volumes.setText(String.format(getString(R.string.volume),
                        seekBar.getProgress(),
                        (new ProfileApplier().getMaxIncallVolume())));
                break;

            case R.id.ib_speakerphone:
                new ProfileApplier().setSpeakerphoneVolume(seekBar.getProgress());
                txt_volumes.setText(String.format(getString(R.string.volume),
                        seekBar.getProgress(),
                        (new ProfileApplier().getMaxSpeakerphoneVolume())));
                VolumeChangeNotifier.INSTANCE.notifyChanged();
                break;

            case R.id.ib_media:
                new ProfileApplier().setMediaVolume(seekBar.getProgress());
                txt_volumes.setText(String.format(getString(R.string.volume),
                        seekBar.getProgress(),
                        (new ProfileApplier().getMaxMediaVolume())));
                break;


            case R.id.ib_alarm:
                new ProfileApplier().setAlarmVolume(seekBar.getProgress());
                txt_volumes.setText(String.format(getString(R.string.volume),
                        seekBar.getProgress(),
                        (new ProfileApplier().getMaxAlarmVolume())));
                break;
        }

        // Runs after every release, including when currentResId matched no case.
        ProfileApplier.Keys.onVolumesChanged();
    }
}
