package com.brirotix.volumebutler.fragments

import com.brirotix.volumebutler.model.History

internal class HistoryComparator<T> : java.util.Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Orders by triggerDate, newest first, with null dates sorted last.
        val byDate = compareValues((o2 as History).triggerDate, (o1 as History).triggerDate)
        // Stored dates keep whole seconds: within one second the later record (higher row id) comes first.
        return if (byDate != 0) byDate else compareValues(o2.id?.toLongOrNull(), o1.id?.toLongOrNull())
    }
}
