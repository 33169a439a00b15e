/*
 * Fades the weekday labels that are not chosen in a rule row and writes the row's time window.
 * ScheduleAdapter and WifiListAdapter both call it with the fields of a BaseFurtherExtended item.
 */
package com.brirotix.volumebutler.adapters;

import android.widget.TextView;

import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ScheduleList;

/** The weekday labels (chosen days full, others faded) and the time window of a rule row. */
final class RowBinder {

    private RowBinder() {
    }

    static void bindDaysAndTime(TextView time, BaseFurtherExtended item, TextView sun, TextView mon, TextView tue,
                                TextView wed, TextView thu, TextView fri, TextView sat) {
        // Both arrays run from Sunday to Saturday, so index i in one matches index i in the other.
        // Callers must pass the labels in that order.
        boolean[] days = {item.sunday, item.monday, item.tuesday, item.wednesday, item.thursday, item.friday, item.saturday};
        TextView[] labels = {sun, mon, tue, wed, thu, fri, sat};
        for (int i = 0; i < 7; i++) {
            labels[i].setAlpha(days[i] ? 1f : 0.3f);
        }
        // The window is shown only when both the start and the end pass Logger.isTimeSet.
        // Otherwise the text is cleared, so a recycled row does not keep the previous row's time.
        if (Logger.isTimeSet(item.startHour, item.startMinute) && Logger.isTimeSet(item.endHour, item.endMinute)) {
            time.setText(ScheduleList.TimeFormatter.format(time.getContext(), item.startHour, item.startMinute)
                    + " - " + ScheduleList.TimeFormatter.format(time.getContext(), item.endHour, item.endMinute));
        } else {
            time.setText("");
        }
    }
}
