/*
 * Wizard for creating or editing a Schedule in four fragment steps, whose titles come from
 * getTitleResId. The fragments report each input through the listener callbacks here, which write
 * it straight into the shared item. saveAndFinish then validates the item, inserts or updates it
 * in ScheduleRepository, asks ProfileScheduler to reschedule, and returns the item to the caller.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateFragment_DateTime;
import com.brirotix.volumebutler.fragments.X_CreateFragment_Name;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.jobs.ProfileScheduler;
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks;
import com.brirotix.volumebutler.listeners.CreateFlowController;
import com.brirotix.volumebutler.listeners.ScheduleListener;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseExtended;
import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.Logger;

/**
 * This class controls the creation as well as the
 * editing of a schedule.
 *
 */
public class CreateScheduleActivity extends X_BaseCreateActivity implements ScheduleListener, CreateFlowController, CreateActivityCallbacks {

	/** The wizard's item (the base keeps it; this is the same object). */
	private Base item;

	/**
	 * The setters below cast this field and would meet null before this callback has run.
	 */
	@Override
	public void onAfterSetup() {
		item = getItem();
	}

	@Override
	public int getTitleResId(int step) {
		// Unknown steps fall through to the name title; e.g. step 5 returns create_schedule_name
		// just like step 3.
		switch (step) {
			case 0:
				return R.string.title_schedules;
			case 1:
				return R.string.create_select_profile;
			case 2:
				return R.string.create_date_time;
			default:
			case 3:
				return R.string.create_schedule_name;
		}
	}
	
	@Override
	public void setStartTime(int hour, int minute) {
		((Schedule)item).startHour = hour;
		((Schedule)item).startMinute = minute;
	}
	
	@Override
	public void setName(String name) {
		((Schedule)item).name = name;
	}
	
	@Override
	public void updateProfile(String objectId, int num, boolean editing) {
		((Schedule)item).profileId = objectId;
	}
	
	@Override
	public void setMonday(boolean selected) {
		((Schedule)item).monday = selected;
	}
	
	@Override
	public Fragment[] createFragments() {
		// The order must match getTitleResId and getPageCount; every fragment gets the same item
		// from getItem, cast to the model type it expects.
		return new Fragment[]{
				X_CreateFragment_About.newInstance(getEventType(), getItem(), Schedule.class),
				X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseExtended) getItem(), 0),
				X_CreateFragment_DateTime.newInstance(getEventType(), (BaseFurtherExtended) getItem()),
				X_CreateFragment_Name.newInstance(getEventType(), getString(R.string.create_schedule_name_hint), getItem())};
	}
	
	@Override
	public int getPageCount() {
		// Four steps, matching the titles in getTitleResId.
		return 4;
	}
	
	@Override
	public void setEndTime(int hour, int minute) {
		((Schedule)item).endHour = hour;
		((Schedule)item).endMinute = minute;
	}
	
	@Override
	public void setTuesday(boolean selected) {
		((Schedule)item).tuesday = selected;
	}
	
	@Override
	public void saveAndFinish() {
		boolean hasProfileSet = ((Schedule)item).profileId != null;
        boolean hasNameSet = !TextUtils.isEmpty(((Schedule)item).name);
        boolean hasStartTimeSet = Logger.isValidTime(((Schedule)item).startHour, ((Schedule)item).startMinute);
        boolean hasEndTimeSet = Logger.isValidTime(((Schedule)item).endHour, ((Schedule)item).endMinute);
        boolean hasDaysSelected = hasAnyFlag((Schedule)item);

        if (hasProfileSet && hasDaysSelected && hasNameSet && hasStartTimeSet && hasEndTimeSet) {
        	// A null id marks a new schedule: it is enabled, inserted, and given the id returned
        	// by insert as a string, so a later save of the same object updates instead of
        	// inserting again.
        	if (((Schedule)item).id == null) {
        		((Schedule)item).enabled = true;
        		long id = ScheduleRepository.insert(getApplicationContext(), (Schedule)item);
        		((Schedule)item).id = Long.toString(id);
        	}else{
        		ScheduleRepository.update(getApplicationContext(), (Schedule)item);
        	}
        	// Runs after both insert and update, so the scheduler sees the stored change.
        	ProfileScheduler.reschedule(getApplicationContext(), false);
        	
            finishWithResult();
        }else{
        	// Only the first failing check is reported, in the order profile, days, times, name;
        	// e.g. a schedule missing both profile and name shows only the profile message. A bad
        	// start or end time both show the start-time message.
        	if (!hasProfileSet) {
        		Toast.makeText(getApplicationContext(), R.string.create_error_missing_profile, Toast.LENGTH_LONG).show();
        	}else if (!hasDaysSelected) {
        		Toast.makeText(getApplicationContext(), R.string.create_error_missing_days, Toast.LENGTH_LONG).show();
        	}else if (!hasStartTimeSet || !hasEndTimeSet) {
        		Toast.makeText(getApplicationContext(), R.string.create_error_missing_start_time, Toast.LENGTH_LONG).show();
        	}else if (!hasNameSet) {
        		Toast.makeText(getApplicationContext(), R.string.create_error_missing_name, Toast.LENGTH_LONG).show();
        	}
        }
	}
	
	@Override
	public void setWednesday(boolean selected) {
		((Schedule)item).wednesday = selected;
	}
	
	@Override
	public void setThursday(boolean selected) {
		((Schedule)item).thursday = selected;
	}
	
	@Override
	public Base createItem() {
		return createSchedule();
	}

	/**
	 * Public factory behind createItem, so a subclass can supply a different Schedule.
	 */
	public Schedule createSchedule(){
		return new Schedule();
	}
	
	@Override
	public void setFriday(boolean selected) {
		((Schedule)item).friday = selected;
	}
	
	@Override
	public void setSaturday(boolean selected) {
		((Schedule)item).saturday = selected;
	}
	
	@Override
	public void setSunday(boolean selected) {
		((Schedule)item).sunday = selected;
	}

	/**
	 * Returns the item to the caller under the extra key item with RESULT_OK, including any id set
	 * on insert.
	 */
	public void finishWithResult() {
		Intent intent = new Intent();
        intent.putExtra("item", item);
        setResult(RESULT_OK, intent);
        finish();
	}

	/**
	 * Simulates a click on getNextButton(), so advancing from a fragment goes through the same
	 * handler as a tap.
	 */
	@Override
	public void goToNextStep() {
		getNextButton().performClick();
	}
}
