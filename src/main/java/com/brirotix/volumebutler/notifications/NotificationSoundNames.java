/*
 * Turns a stored sound URI string into a display title through RingtoneManager, falling back to
 * the common silent string at each step that can fail.
 */
package com.brirotix.volumebutler.notifications;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brirotix.volumebutler.R;

/** The title of a stored notification sound URI; "Silent" for none or one that does not resolve. */
public final class NotificationSoundNames {

    private NotificationSoundNames() {
    }

    public static String getSoundName(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // getRingtone can return null for a URI it cannot open, and getTitle can return null,
            // so both checks fall through to the silent label.
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri));
            if (ringtone != null) {
                String title = ringtone.getTitle(context);
                if (title != null) return title;
            }
        }
        return context.getString(R.string.common_silent);
    }
}
