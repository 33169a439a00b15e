/*
 * Counts each call in a preference and shows the rating dialog when the count reaches exactly ten,
 * with the activity as both context and listener.
 */
package com.brirotix.volumebutler.utils

import android.app.Activity
import com.valvidex.library.RatingDialog

/** Counts the main screen's openings and asks once for a rating, on the tenth. */
class RatingPrompt {

    companion object {
        private const val OPEN_COUNT_KEY = "appOpenCount"
        private const val RATING_AT = 10

        @JvmStatic
        fun countOpening(activity: Activity) {
            val count = Preferences.getInstance().getInt(OPEN_COUNT_KEY, 0) + 1
            Preferences.getInstance().putInt(OPEN_COUNT_KEY, count)
            // The count keeps growing past 10, so if the activity is not a listener at that call,
            // no later call prompts.
            if (count == RATING_AT && activity is RatingDialog.Listener) {
                RatingDialog(activity, activity).show()
            }
        }
    }
}
