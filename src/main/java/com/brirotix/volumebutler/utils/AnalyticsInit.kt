package com.brirotix.volumebutler.utils

import android.app.Activity
import com.brirotix.volumebutler.resource.AppShortcutManager
import com.valvidex.library.RatingDialog

/** Counts the main screen's openings and asks once for a rating, on the tenth. */
class AnalyticsInit {

    companion object {
        private const val OPEN_COUNT_KEY = "appOpenCount"
        private const val RATING_AT = 10

        /** The app shortcut's action that opens the quick-schedule picker. */
        val quickScheduleAction: String = AppShortcutManager.QUICK_SCHEDULES_ACTION

        @JvmStatic
        fun init(activity: Activity) {
            val count = Preferences.getInstance().getInt(OPEN_COUNT_KEY, 0) + 1
            Preferences.getInstance().putInt(OPEN_COUNT_KEY, count)
            if (count == RATING_AT && activity is RatingDialog.Listener) {
                RatingDialog(activity, activity).show()
            }
        }
    }
}
