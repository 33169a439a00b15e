package com.brirotix.volumebutler.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.brirotix.volumebutler.storage.NotificationDao;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.resource.Utils;
import com.brirotix.volumebutler.wear.WearVibrateService;

import java.util.ArrayList;

/**
 * Handles the PLAY_NOTIFICATION broadcast by applying the stored vibrate pattern and sound for the
 * package named in the "packageName" extra.
 */
public class PlayNotificationReceiver extends BroadcastReceiver {

    /**
     * One player per played sound, made in playRingtone. It is released when playback completes or
     * fails.
     */
    MediaPlayer player;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !"com.example.notifier.PLAY_NOTIFICATION".equals(intent.getAction())) {
            return;
        }

        Bundle extras = intent.getExtras();
        // Without extras nothing happens. A missing "packageName" is passed on as null.
        if (extras != null) {
            String packageName = extras.getString("packageName");
            handleNotification(context, packageName);
        }
    }

    /**
     * Handle notification and check if we have notification set for
     * the applications. Sets up vibrate and ringtone.
     *
     * @param context
     * @param packageName
     */
    private void handleNotification(Context context, String packageName) {
        String profileId = CurrentProfile.getCurrentId();

        // With no current profile the lookup is skipped entirely.
        if (!TextUtils.isEmpty(profileId)) {
            ArrayList<Notifications> notifications = NotificationDao.getNotifications(context, profileId, packageName);
            if (notifications != null && notifications.size() > 0) {
                // Only the first stored entry is used.
                Notifications notification = notifications.get(0);

                if (notification.enabled) {
                    // Vibrate device if we have a set pattern
                    long[] pattern = Utils.parseVibrate(notification.message);
                    if (pattern != null) {
                        vibrate(context, pattern);

                        // Android Wear
                        try {
                            // Started only when a pattern parsed. It gets the raw pattern string
                            // rather than the parsed array. A failure to start is logged and does
                            // not stop the sound below.
                            Intent i = new Intent(context, WearVibrateService.class);
                            i.putExtra("wearNotificationVibrate", notification.message);
                            context.startService(i);
                        } catch (Exception e) {
                            Utils.e("Could not start wear vibrate service: " + e);
                        }

                    }

                    // Play notification sound
                    if (!TextUtils.isEmpty(notification.summary))
                        playRingtone(context, Uri.parse(notification.summary));
                }
            }
        }
    }

    /**
     * Vibrate device with pattern
     *
     * @param context
     * @param pattern
     */
    private void vibrate(final Context context, long[] pattern) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // -1 plays the pattern once without repeating.
        v.vibrate(pattern, -1);
    }

    /**
     * Play ringtone for notification
     *
     * @param context
     * @param uri
     */
    private void playRingtone(Context context, Uri uri) {
        player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            // Plays on the notification stream, so the notification volume applies.
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    player.stop();
                    player.release();
                }
            });

            // prepare() is synchronous and runs on the receiver's thread.
            player.prepare();
            player.start();
        } catch (Exception e) {
            if (player != null) {
                // reset, unlike stop, holds in every state, also before the player is prepared.
                player.reset();
                player.release();
            }
        }
    }

}
