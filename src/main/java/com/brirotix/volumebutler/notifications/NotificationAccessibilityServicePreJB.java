/*
 * Handles notification-state accessibility events the same way as the Jelly Bean service, as a
 * separate service class. Toasts are ignored. The posting package is looked up under the current
 * profile in NotificationDao, and the first enabled entry drives both a vibration from its message
 * field and a sound from the URI in its summary field. Failures during handling are logged, not
 * thrown. Each sound is played by a fresh MediaPlayer that releases itself when playback ends, a
 * seek completes or setup fails.
 */
package com.brirotix.volumebutler.notifications;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.brirotix.volumebutler.storage.NotificationDao;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.resource.Utils;

import java.util.ArrayList;

public class NotificationAccessibilityServicePreJB extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only TYPE_NOTIFICATION_STATE_CHANGED events are handled, and toast class names are
        // excluded because toasts raise that type too.
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED && !event.getClassName().toString().contains("android.widget.Toast")) {
            try {
                String profileId = CurrentProfile.getCurrentId();
                String packageName = event.getPackageName().toString();

                // Settings are per profile and per package; extra entries after the first are
                // ignored.
                ArrayList<Notifications> notifications = NotificationDao.getNotifications(getApplicationContext(), profileId, packageName);
                if (notifications != null && notifications.size() > 0) {
                    Notifications notification = notifications.get(0);

                    // When the entry is disabled, nothing is played and the device does not
                    // vibrate.
                    if (notification.enabled) {
                        // Vibrate device if we have a set pattern
                        long[] pattern = Utils.parseVibrate(notification.message);
                        // A null result from parseVibrate means no vibration; the sound check
                        // below is independent of it.
                        if (pattern != null)
                            vibrate(pattern);

                        // Play notification sound
                        if (!TextUtils.isEmpty(notification.summary))
                            playRingtone(Uri.parse(notification.summary));
                    }
                }

            } catch (Exception e) {
                // Catches everything in the lookup and playback setup so that no exception leaves
                // the callback.
                Logger.log("error with accessibilityEvent: "+e);
            }
        }
    }

    /**
     * Empty: an ongoing vibration or sound keeps going after an interrupt.
     */
    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
    }

    /**
     * Vibrate device with pattern
     *
     * @param pattern
     */
    private void vibrate(long[] pattern) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // -1 means the pattern runs once without repeating.
        v.vibrate(pattern, -1);
    }

    /**
     * Play ringtone for notification
     *
     * @param uri
     */
    private void playRingtone(final Uri uri) {
        // Each call makes its own player; the final local lets the listeners release this exact
        // instance.
        final MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(getApplicationContext(), uri);
            // Set before prepare, since a stream type set later has no effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // End of playback stops the player and then releases it.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // The same release is done when a seek completes.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });

            // A blocking prepare: a bad or unreachable URI throws here and is handled in the
            // catch.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            // reset, unlike stop, holds in every state, also before the player is prepared.
            mediaPlayer.reset();
            // reset followed by release frees the player whatever state the failure left it in.
            mediaPlayer.release();
        }
    }
}
