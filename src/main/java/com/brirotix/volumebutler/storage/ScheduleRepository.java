/*
 * Static access to the schedule table through ItemTable. It adds a lookup by the name column and a
 * save that picks insert or update by whether the schedule already has an id.
 */
package com.brirotix.volumebutler.storage;

import android.content.Context;

import com.brirotix.volumebutler.model.Schedule;

import java.util.ArrayList;

/**
 * Stored schedules.
 */
public final class ScheduleRepository {

    private static final ItemTable<Schedule> TABLE = new ItemTable<>(VolumeButlerDatabase.SCHEDULES, Schedule.class);

    private ScheduleRepository() {
    }

    public static long insert(Context context, Schedule item) {
        return TABLE.insert(context, item);
    }

    public static void update(Context context, Schedule item) {
        TABLE.update(context, item);
    }

    public static void delete(Context context, String id) {
        TABLE.delete(context, id);
    }

    public static Schedule getSchedule(Context context, String id) {
        return TABLE.get(context, id);
    }

    public static ArrayList<Schedule> getAll(Context context) {
        return TABLE.getAll(context);
    }

    /** The first schedule of that name, or null. */
    public static Schedule getByName(Context context, String name) {
        // The table does not make names unique, so the lowest row id wins.
        return TABLE.first(context, "name = ?", name);
    }

    /** Inserts a schedule that has no id yet, else updates it. */
    public static void save(Context context, Schedule schedule) {
        if (schedule.id == null) {
            // insert sets schedule.id on success, so a second save of the same object updates that
            // row.
            insert(context, schedule);
        } else {
            update(context, schedule);
        }
    }
}
