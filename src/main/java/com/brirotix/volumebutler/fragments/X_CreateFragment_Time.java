/*
 * Picks a time on three spinner wheels in one step of a quick-entry wizard: one wheel for the
 * hour, one for the minute's tens digit and one for its ones digit. onViewCreated sets the wheels
 * from the edited Quick item or from a default. save() rebuilds the hour and minute from the wheel
 * positions and passes them to the QuickListener host. For an edited item, its volume feeds the
 * hour wheel and its ringMode feeds the minute wheels.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.QuickListener;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Quick;

public class X_CreateFragment_Time extends X_BaseCreateFragment implements WizardStep {

    private QuickListener listener;

    private AbstractWheel hourWheel;
    private AbstractWheel minuteTensWheel;
    private AbstractWheel minuteOnesWheel;

    private View rootView;

    public X_CreateFragment_Time() {}

    /**
     * Every caller passes min 0, so a wheel's current item index equals the number it shows; the
     * text uses the primary color at size 44.
     */
    private antistatic.spinnerwheel.adapters.NumericWheelAdapter createWheelAdapter(int min, int max) {
        antistatic.spinnerwheel.adapters.NumericWheelAdapter wheelAdapter =
                new antistatic.spinnerwheel.adapters.NumericWheelAdapter(getActivity(), min, max);
        wheelAdapter.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        wheelAdapter.setTextSize(44);
        return wheelAdapter;
    }

    public static X_CreateFragment_Time newInstance(int eventType, Quick item) {
        X_CreateFragment_Time fragment = new X_CreateFragment_Time();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Splits a number into tens and ones digits: 7 gives {0, 7} and 42 gives {4, 2}. A longer
     * number keeps only its first two digits, so 123 gives {1, 2}.
     */
    private int[] splitDigits(int number) {
        int[] digits = {0, 0};
        String stringNumber = Integer.toString(number);
        if (stringNumber.length() == 1) {
            digits[1] = Integer.parseInt(stringNumber.substring(0, 1));
        } else if (stringNumber.length() >= 2) {
            digits[0] = Integer.parseInt(stringNumber.substring(0, 1));
            digits[1] = Integer.parseInt(stringNumber.substring(1, 2));
        }
        return digits;
    }

    // Joins the two minute digits into one number
    private int readTimeValue() {
        // Example: tens 0 and ones 7 join as "07", which parses to 7, while tens 2 and ones 5 give
        // 25; with these wheel ranges the result stays between 0 and 59.
        int minuteTensValue = minuteTensWheel.getCurrentItem();
        int minuteOnesValue = minuteOnesWheel.getCurrentItem();
        return Integer.parseInt(Integer.toString(minuteTensValue) + Integer.toString(minuteOnesValue));
    }

    @Override
    public void save() {
        if (listener != null) {
            int hour = hourWheel.getCurrentItem();
            int minute = readTimeValue();
            listener.setTime(hour, minute);
        }
    }

    @Override
    public void discard() {}

    /**
     * Both attach overloads cast the host to QuickListener, so the listener is set whichever one
     * the platform calls; a host without that interface throws ClassCastException.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (QuickListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (QuickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_quick_schedule_one, container, false);

        hourWheel = (AbstractWheel) rootView.findViewById(R.id.hour);
        minuteTensWheel = (AbstractWheel) rootView.findViewById(R.id.minute1);
        minuteOnesWheel = (AbstractWheel) rootView.findViewById(R.id.minute2);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hour wheel runs 0 to 9, the minute tens wheel 0 to 5 and the minute ones wheel 0 to
        // 9, so minutes range from 0 to 59.
        hourWheel.setViewAdapter(createWheelAdapter(0, 9));
        minuteTensWheel.setViewAdapter(createWheelAdapter(0, 5));
        minuteOnesWheel.setViewAdapter(createWheelAdapter(0, 9));

        // 2 = editing an existing item
        if (eventType == 2 && item instanceof Quick) {
            Quick quick = (Quick) item;
            hourWheel.setCurrentItem(quick.volume);

            int[] minuteDigits = splitDigits(quick.ringMode);
            minuteTensWheel.setCurrentItem(minuteDigits[0]);
            minuteOnesWheel.setCurrentItem(minuteDigits[1]);
        } else {
            // A new entry starts at 0 hours and 25 minutes.
            hourWheel.setCurrentItem(0);
            minuteTensWheel.setCurrentItem(2);
            minuteOnesWheel.setCurrentItem(5);
        }
    }

}
