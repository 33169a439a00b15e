package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ScheduleListener;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ScheduleList;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Logic to display scheduling options for the day of the week and time frames
 */
public class X_CreateFragment_DateTime extends X_BaseCreateFragment implements WizardStep {

	private ScheduleListener scheduleListener;

	// ToggleButton's for each weekday
	@BindView(R.id.tb_sun)
	ToggleButton tb_sun;
	@BindView(R.id.tb_mon)
	ToggleButton tb_mon;
	@BindView(R.id.tb_tue)
	ToggleButton tb_tue;
	@BindView(R.id.tb_wed)
	ToggleButton tb_wed;
	@BindView(R.id.tb_thu)
	ToggleButton tb_thu;
	@BindView(R.id.tb_fri)
	ToggleButton tb_fri;
	@BindView(R.id.tb_sat)
	ToggleButton tb_sat;

	// Buttons showing the start/end time
	@BindView(R.id.buttonStartPicker)
	AppCompatButton mStartTimeText;
	@BindView(R.id.buttonEndPicker)
	AppCompatButton mEndTimeText;
	// ImageView displaying our Clear button
	@BindView(R.id.buttonCloseStart)
	ImageView mStartTimeClear;
	@BindView(R.id.buttonCloseEnd)
	ImageView mEndTimeClear;

	// Start/end hour/minute
	private int startHour = -1;
	private int endHour = -1;
	private int startMinute = -1;
	private int endMinute = -1;

	public static X_CreateFragment_DateTime newInstance(int eventType, BaseFurtherExtended item) {
		final X_CreateFragment_DateTime f = new X_CreateFragment_DateTime();

		// Supply event type and item as arguments.
		final Bundle args = new Bundle();

		args.putInt("eventType", eventType);
		args.putParcelable("item", item);
		f.setArguments(args);

		return f;
	}

	/**
	 * Display start/end times for our schedule
	 */
	private void displayTimes(BaseFurtherExtended schedule) {

		// Check that the date/time is set and set it to our text view
		if (Logger.isTimeSet(schedule.startHour, schedule.startMinute)) {
			mStartTimeText.setText(ScheduleList.TimeFormatter.format(getActivity(), schedule.startHour, schedule.startMinute));
		}

		// Check that the date/time is set and set it to our text view
		if (Logger.isTimeSet(schedule.endHour, schedule.endMinute)) {
			mEndTimeText.setText(ScheduleList.TimeFormatter.format(getActivity(), schedule.endHour, schedule.endMinute));
		}
	}

	/**
	 * Add checked state based on if the user is editing their trigger/state
	 */
	protected void setupDayToggles(BaseFurtherExtended schedule) {

		// For event type 2, initialize toggles based on our schedule item
		if (eventType == 2 && schedule != null) {

			// Toggle initial checked state
			tb_sun.setChecked(schedule.sunday);
			tb_mon.setChecked(schedule.monday);
			tb_tue.setChecked(schedule.tuesday);
			tb_wed.setChecked(schedule.wednesday);
			tb_thu.setChecked(schedule.thursday);
			tb_fri.setChecked(schedule.friday);
			tb_sat.setChecked(schedule.saturday);
		}

		// Set text color based on checked state
		tb_sun.setTextColor(tb_sun.isChecked() ? Color.WHITE : Color.BLACK);
		tb_mon.setTextColor(tb_mon.isChecked() ? Color.WHITE : Color.BLACK);
		tb_tue.setTextColor(tb_tue.isChecked() ? Color.WHITE : Color.BLACK);
		tb_wed.setTextColor(tb_wed.isChecked() ? Color.WHITE : Color.BLACK);
		tb_thu.setTextColor(tb_thu.isChecked() ? Color.WHITE : Color.BLACK);
		tb_fri.setTextColor(tb_fri.isChecked() ? Color.WHITE : Color.BLACK);
		tb_sat.setTextColor(tb_sat.isChecked() ? Color.WHITE : Color.BLACK);

		// Set toggle listeners
		tb_sun.setOnCheckedChangeListener(dayToggleListener);
		tb_mon.setOnCheckedChangeListener(dayToggleListener);
		tb_tue.setOnCheckedChangeListener(dayToggleListener);
		tb_wed.setOnCheckedChangeListener(dayToggleListener);
		tb_thu.setOnCheckedChangeListener(dayToggleListener);
		tb_fri.setOnCheckedChangeListener(dayToggleListener);
		tb_sat.setOnCheckedChangeListener(dayToggleListener);
	}

	/**
	 * Pushes the current times and day toggles to the schedule listener
	 */
	@Override
	public void save() {
		// scheduleListener is null only before onAttach; in that case save pushes nothing.
		if (scheduleListener != null) {
			scheduleListener.setStartTime(startHour, startMinute);
			scheduleListener.setEndTime(endHour, endMinute);

			scheduleListener.setSunday(tb_sun.isChecked());
			scheduleListener.setMonday(tb_mon.isChecked());
			scheduleListener.setTuesday(tb_tue.isChecked());
			scheduleListener.setWednesday(tb_wed.isChecked());
			scheduleListener.setThursday(tb_thu.isChecked());
			scheduleListener.setFriday(tb_fri.isChecked());
			scheduleListener.setSaturday(tb_sat.isChecked());
		}
	}

	// Do nothing
	@Override
	public void discard() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement ScheduleListener or this cast throws
		// ClassCastException.
		scheduleListener = (ScheduleListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate view
		final View rootView = inflater.inflate(R.layout.fragment_create_schedule_one, container, false);

		// Find the views
		ButterKnife.bind(this, rootView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Set the default text for the views
		mStartTimeText.setText(R.string.common_start_time);
		mEndTimeText.setText(R.string.common_end_time);

		// With eventType 2 the item's times are copied into the fields, so save() passes them on.
		// In the other branch the times are only shown and the fields stay at -1.
		if (eventType == 2 && item instanceof BaseFurtherExtended) {
			BaseFurtherExtended schedule = (BaseFurtherExtended) item;
			startHour = schedule.startHour;
			startMinute = schedule.startMinute;
			endHour = schedule.endHour;
			endMinute = schedule.endMinute;

			setupDayToggles(schedule);
			displayTimes(schedule);
		} else {
			setupDayToggles(null);

			if (item instanceof BaseFurtherExtended) {
				displayTimes((BaseFurtherExtended) item);
			}
		}

		// Set our start and end time picker listeners
		mStartTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Get the current time
				Calendar calendar = Calendar.getInstance();

				TimePickerDialog picker = new TimePickerDialog();
				TimePickerDialog.OnTimeSetListener listener = startTimeListener;
				// The picker opens at the current clock time, not at the stored start time.
				picker.initialize(listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), Logger.is24HourFormat(getActivity()), false);

				// Distinct tags keep the start and end dialogs apart in the fragment manager.
				picker.show(getFragmentManager(), "START_TIME_PICKER");
			}
		});

		// Set our start and end time picker listeners
		mEndTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Get the current time
				Calendar calendar = Calendar.getInstance();

				TimePickerDialog picker = new TimePickerDialog();
				picker.initialize(endTimeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), Logger.is24HourFormat(getActivity()), false);

				picker.show(getFragmentManager(), "END_TIME_PICKER");
			}
		});

		// Handle for clearing start hour/minute
		mStartTimeClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing pushes -1 to the listener right away rather than waiting for save().
				startHour = -1;
				startMinute = -1;
				scheduleListener.setStartTime(startHour, startMinute);

				mStartTimeText.setText(R.string.common_start_time);
			}
		});

		// Handle for clearing end hour/minute
		mEndTimeClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endHour = -1;
				endMinute = -1;
				scheduleListener.setEndTime(endHour, endMinute);

				mEndTimeText.setText(R.string.common_end_time);
			}
		});
	}

	/**
	 * Listener for when our toggles are checked/unchecked, check state to dynamically
	 * change textColor so that is visible to a user
	 */
	private CompoundButton.OnCheckedChangeListener dayToggleListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// White text on checked and black on unchecked keeps the label readable against the
			// toggle's background.
			buttonView.setTextColor(isChecked ? Color.WHITE : Color.BLACK);

			// A view id that matches no weekday only gets recoloured.
			switch (buttonView.getId()) {
			case R.id.tb_sun:
				scheduleListener.setSunday(isChecked);
				break;
			case R.id.tb_mon:
				scheduleListener.setMonday(isChecked);
				break;
			case R.id.tb_tue:
				scheduleListener.setTuesday(isChecked);
				break;
			case R.id.tb_wed:
				scheduleListener.setWednesday(isChecked);
				break;
			case R.id.tb_thu:
				scheduleListener.setThursday(isChecked);
				break;
			case R.id.tb_fri:
				scheduleListener.setFriday(isChecked);
				break;
			case R.id.tb_sat:
				scheduleListener.setSaturday(isChecked);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Callback for our start date and set the appropriate values to our appropriate views
	 */
	private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
			// The listener is updated at once; save() sends the same values again later.
			startHour = hour;
			startMinute = minute;
			scheduleListener.setStartTime(hour, minute);

			mStartTimeText.setText(ScheduleList.TimeFormatter.format(getActivity(), startHour, startMinute));
		}
	};

	/**
	 * Callback for our end date and set the appropriate values to our appropriate views
	 */
	private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
			// Set independently of the start time, so the end may be earlier than the start.
			endHour = hour;
			endMinute = minute;
			scheduleListener.setEndTime(hour, minute);

			mEndTimeText.setText(ScheduleList.TimeFormatter.format(getActivity(), endHour, endMinute));
		}
	};
}
