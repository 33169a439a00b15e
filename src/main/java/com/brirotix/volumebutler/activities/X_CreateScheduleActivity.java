/*
 * Runs the four-page schedule wizard, where pages choose a profile, a time range with weekdays,
 * and a name. Listener setters write each choice into the Schedule from getItem. saveAndFinish
 * checks the profile, the days, both times and the name, stores the Schedule through
 * ScheduleRepository, and calls ProfileScheduler.reschedule before returning the item. While any
 * check fails nothing is stored, and the user sees one toast and stays in the wizard.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.jobs.ProfileScheduler;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.listeners.ScheduleListener;
import com.brirotix.volumebutler.listeners.CreateFlowController;
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateFragment_DateTime;
import com.brirotix.volumebutler.fragments.X_CreateFragment_Name;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseExtended;
import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.utils.Logger;

import java.util.HashMap;

public final class X_CreateScheduleActivity extends X_BaseCreateActivity implements ScheduleListener, CreateFlowController, CreateActivityCallbacks {

    /**
     * Created on first use, mapping view ids to Views for findCachedView.
     */
    private HashMap viewCache;

    @Override
    public int getTitleResId(int pos) {
        // Position 0 keeps this default, 1 and 2 get their own titles, and 3 or any later position
        // uses the name title.
        int titleResId = R.string.title_schedules;
        switch (pos) {
            case 0:
                break;
            case 1:
                titleResId = R.string.create_select_profile;
                break;
            case 2:
                titleResId = R.string.create_date_time;
                break;
            default:
                titleResId = R.string.create_schedule_name;
                break;
        }
        return titleResId;
    }

    public Schedule createSchedule() {
        return new Schedule();
    }

    @Override
    public Base createItem() {
        return createSchedule();
    }

    @Override
    public int getPageCount() {
        return 4;
    }

    @Override
    public Fragment[] createFragments() {
        Fragment[] fragmentArr = new Fragment[4];

        fragmentArr[0] = X_CreateFragment_About.newInstance(getEventType(), getItem(), Schedule.class);

        fragmentArr[1] = X_CreateFragment_SelectProfile.Companion
                        .newInstance(getEventType(), (BaseExtended) getItem(), 0);

        // The date-time page takes the item as BaseFurtherExtended, the same type that hasAnyFlag
        // receives in saveAndFinish.
        fragmentArr[2] = X_CreateFragment_DateTime
                .newInstance(getEventType(), (BaseFurtherExtended) getItem());

        fragmentArr[3] = X_CreateFragment_Name.newInstance(getEventType(),
                        getString(R.string.create_schedule_name_hint), getItem());

        return fragmentArr;
    }

    /**
     * Hour and minute are stored as given, and their validity is judged only at save time by
     * Logger.isValidTime.
     */
    @Override
    public void setStartTime(int hour, int minute) {
        ((Schedule) this.getItem()).startHour = hour;
        ((Schedule) this.getItem()).startMinute = minute;
    }

    @Override
    public void setEndTime(int hour, int minute) {
        ((Schedule) this.getItem()).endHour = hour;
        ((Schedule) this.getItem()).endMinute = minute;
    }

    /**
     * The weekday flags set here live on the item that hasAnyFlag inspects for the days check in
     * saveAndFinish.
     */
    @Override
    public void setSunday(boolean isSunday) {
        ((Schedule) this.getItem()).sunday = isSunday;
    }

    @Override
    public void setMonday(boolean isMonday) {
        ((Schedule) this.getItem()).monday = isMonday;
    }

    @Override
    public void setTuesday(boolean isTuesday) {
        ((Schedule) this.getItem()).tuesday = isTuesday;
    }

    @Override
    public void setWednesday(boolean isWednesday) {
        ((Schedule) this.getItem()).wednesday = isWednesday;
    }

    @Override
    public void setThursday(boolean isThursday) {
        ((Schedule) this.getItem()).thursday = isThursday;
    }

    @Override
    public void setFriday(boolean isFriday) {
        ((Schedule) this.getItem()).friday = isFriday;
    }

    @Override
    public void setSaturday(boolean isSaturday) {
        ((Schedule) this.getItem()).saturday = isSaturday;
    }

    @Override
    public void setName(String name) {
        ((Schedule) this.getItem()).name = name;
    }

    @Override
    public void updateProfile(String profileId, int position, boolean profileSelected) {
        ((Schedule) this.getItem()).profileId = profileId;
    }

    /**
     * For a new schedule, a value set here is replaced by true at insert time, while on update it
     * is kept.
     */
    public void setEnabled(boolean isEnabled) {
        ((Schedule) this.getItem()).enabled = isEnabled;
    }

    @Override
    public void saveAndFinish() {
        // Only null counts as missing here, unlike the name check, so an empty profile id string
        // passes.
        boolean profileSelected = ((Schedule) this.getItem()).profileId != null;
        boolean nameSet = !TextUtils.isEmpty(((Schedule) this.getItem()).name);
        // The start and the end time both go through Logger.isValidTime.
        boolean hasStartTime = Logger.isValidTime(((Schedule) this.getItem()).startHour, ((Schedule) this.getItem()).startMinute);
        boolean hasEndTime = Logger.isValidTime(((Schedule) this.getItem()).endHour, ((Schedule) this.getItem()).endMinute);
        boolean daysSelected = this.hasAnyFlag((BaseFurtherExtended) this.getItem());
        // All five checks must pass. On failure only one toast shows, in the order profile, days,
        // time, name, which differs from the order the checks are computed in. A bad start time and
        // a bad end time share the start-time message.
        if (profileSelected && daysSelected && nameSet && hasEndTime && hasStartTime) {
            // New schedules are stored enabled, and an existing one keeps its current enabled
            // value through the update.
            if (((Schedule) this.getItem()).id == null) {
                ((Schedule) this.getItem()).enabled = true;
                // The new row id is kept as id, so a later save updates instead of
                // inserting again and the result carries the id.
                long id = ScheduleRepository.insert(this.getApplicationContext(), (Schedule) this.getItem());
                ((Schedule) this.getItem()).id = Long.toString(id);
            } else {
                ScheduleRepository.update(this.getApplicationContext(), (Schedule) this.getItem());
            }
            // Called after either branch and before returning, with false as its second argument.
            ProfileScheduler.reschedule(this.getApplicationContext(), false);

            this.returnResult();
        } else if (!profileSelected) {
            Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_profile, Toast.LENGTH_LONG).show();
        } else if (!daysSelected) {
            Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_days, Toast.LENGTH_LONG).show();
        } else if (!hasEndTime || !hasStartTime) {
            Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_start_time, Toast.LENGTH_LONG).show();
        } else if (!nameSet) {
            Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_name, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void goToNextStep() {
        this.getNextButton().performClick();
    }

    public void returnResult() {
        // Returns the item under "item" with RESULT_OK.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("item", this.getItem());
        this.setResult(RESULT_OK, returnIntent);
        this.finish();
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A cached null cannot be told from a miss, so an unresolved id is looked up again on each
        // call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
