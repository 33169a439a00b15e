/*
 * Connects a date-and-time fragment to its layout under ButterKnife's Unbinder contract. The
 * constructor finds the start and end picker buttons, their two clear icons and seven weekday
 * toggles in the given root view, and stores each one straight into the fragment's fields.
 * unbind() clears those fields again, and the binding holds its fragment only between the two
 * calls.
 */
package com.brirotix.volumebutler.fragments;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class X_CreateFragment_DateTime_ViewBinding implements Unbinder {
    private X_CreateFragment_DateTime target;

    /**
     * Each lookup throws an exception naming the quoted field if the id is missing from source or
     * has another view type, so the layout must contain all eleven views.
     */
    public X_CreateFragment_DateTime_ViewBinding(X_CreateFragment_DateTime target, View source) {
        this.target = target;

        target.mStartTimeText = Utils.findRequiredViewAsType(source, R.id.buttonStartPicker, "field 'mStartTimeText'", AppCompatButton.class);
        target.mEndTimeText = Utils.findRequiredViewAsType(source, R.id.buttonEndPicker, "field 'mEndTimeText'", AppCompatButton.class);
        target.mStartTimeClear = Utils.findRequiredViewAsType(source, R.id.buttonCloseStart, "field 'mStartTimeClear'", ImageView.class);
        target.mEndTimeClear = Utils.findRequiredViewAsType(source, R.id.buttonCloseEnd, "field 'mEndTimeClear'", ImageView.class);
        target.tb_sun = Utils.findRequiredViewAsType(source, R.id.tb_sun, "field 'tb_sun'", ToggleButton.class);
        target.tb_mon = Utils.findRequiredViewAsType(source, R.id.tb_mon, "field 'tb_mon'", ToggleButton.class);
        target.tb_tue = Utils.findRequiredViewAsType(source, R.id.tb_tue, "field 'tb_tue'", ToggleButton.class);
        target.tb_wed = Utils.findRequiredViewAsType(source, R.id.tb_wed, "field 'tb_wed'", ToggleButton.class);
        target.tb_thu = Utils.findRequiredViewAsType(source, R.id.tb_thu, "field 'tb_thu'", ToggleButton.class);
        target.tb_fri = Utils.findRequiredViewAsType(source, R.id.tb_fri, "field 'tb_fri'", ToggleButton.class);
        target.tb_sat = Utils.findRequiredViewAsType(source, R.id.tb_sat, "field 'tb_sat'", ToggleButton.class);
    }

    @Override
    public void unbind() {
        X_CreateFragment_DateTime target = this.target;
        // A second unbind() throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field keeps the fragment from holding on to its old view tree after
        // unbinding.
        target.mStartTimeText = null;
        target.mEndTimeText = null;
        target.mStartTimeClear = null;
        target.mEndTimeClear = null;
        target.tb_sun = null;
        target.tb_mon = null;
        target.tb_tue = null;
        target.tb_wed = null;
        target.tb_thu = null;
        target.tb_fri = null;
        target.tb_sat = null;
    }
}
