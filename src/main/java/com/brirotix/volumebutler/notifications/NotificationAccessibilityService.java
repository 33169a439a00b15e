/*
 * Responds to notification-state accessibility events raised by other apps, ignoring toasts. The
 * posting package and the current profile id are used to fetch stored notification settings from
 * NotificationDao. If the first match is enabled, the device vibrates with the pattern parsed from
 * its message field and plays the sound whose URI is in its summary field. Any exception during
 * the lookup and handling is caught and logged. Each sound gets its own MediaPlayer, which is
 * released on completion, on seek completion or on failure.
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

public class NotificationAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Toasts raise the same event type, so their class name is used to skip them.
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED && !event.getClassName().toString().contains("android.widget.Toast")) {
            try {
                String profileId = CurrentProfile.getCurrentId();
                String packageName = event.getPackageName().toString();

                // The lookup is keyed by both profile and package; only the first entry is acted
                // on.
                ArrayList<Notifications> notifications = NotificationDao.getNotifications(getApplicationContext(), profileId, packageName);
                if (notifications != null && notifications.size() > 0) {
                    Notifications notification = notifications.get(0);

                    // A disabled entry suppresses both the vibration and the sound.
                    if (notification.enabled) {
                        // Vibrate device if we have a set pattern
                        long[] pattern = Utils.parseVibrate(notification.message);
                        if (pattern != null)
                            vibrate(pattern);

                        // Play notification sound
                        if (!TextUtils.isEmpty(notification.summary))
                            playRingtone(Uri.parse(notification.summary));
                    }
                }

            } catch (Exception e) {
                // Exceptions are logged here rather than thrown out of the event callback.
                Logger.log("error with accessibilityEvent: " + e);
            }
        }
    }

    /**
     * Empty: an interrupt does not stop a vibration or sound already started.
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
        // A repeat index of -1 plays the pattern once.
        v.vibrate(pattern, -1);
    }

    /**
     * Play ringtone for notification
     *
     * @param uri
     */
    private void playRingtone(final Uri uri) {
        // A new player for each sound; the listeners reach it through this final local.
        final MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(getApplicationContext(), uri);
            // The stream type must be set before prepare for it to apply.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends, the player is stopped and released, so it is not used
                    // again.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Seek completion releases the player the same way as completion.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });

            // prepare is synchronous, so the event thread waits until the source is ready; an
            // unreadable URI fails here and goes to the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            // reset, unlike stop, holds in every state, also before the player is prepared.
            mediaPlayer.reset();
            // Releasing after reset frees the player's resources in every failure case.
            mediaPlayer.release();
        }
    }
}
