package com.brirotix.volumebutler.fragments

import com.brirotix.volumebutler.model.History

internal class HistoryComparator<T> : java.util.Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Orders by triggerDate, newest first, with null dates sorted last.
        return compareValues((o2 as History).triggerDate, (o1 as History).triggerDate)
    }
}
