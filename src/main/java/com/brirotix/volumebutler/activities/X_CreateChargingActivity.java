/*
 * Runs a step-by-step create flow for a charging rule. It collects a connected profile and
 * possibly a disconnected profile, then an optional time window with weekdays, then a name. The
 * static singleProfile flag picks between a four-page and a five-page layout. getTitleResId,
 * createFragments, getPageCount and saveAndFinish all read that flag, so they agree on which pages
 * exist. The fragments write into the shared Charge item through the profile, time, day and name
 * setters. saveAndFinish validates the item, inserts or updates it through ChargeStore without
 * sending a broadcast, and returns it as the activity result.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import kotlin.text.StringsKt;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks;
import com.brirotix.volumebutler.listeners.CreateFlowController;
import com.brirotix.volumebutler.listeners.ScheduleListener;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateFragment_DateTime;
import com.brirotix.volumebutler.fragments.X_CreateFragment_Name;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseEvenFurtherExtended;
import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.storage.ChargeStore;

import java.util.HashMap;

public final class X_CreateChargingActivity extends X_BaseCreateActivity implements ScheduleListener, CreateFlowController, CreateActivityCallbacks {

    // When set, only the connected profile is asked for
    private static boolean singleProfile;
    /**
     * Created on first use by findCachedView; maps a view id to the View found for it.
     */
    private HashMap viewCache;

    @Override
    public int getTitleResId(int page) {
        // Single-profile mode drops the disconnected-profile page. Date/time moves from page 3 to
        // page 2 and the name page from 4 to 3, which matches the fragment order in
        // createFragments.
        if (singleProfile) {
            switch (page) {
                case 0:
                    return R.string.title_charging;
                case 1:
                    return R.string.create_select_connected_profile_required;
                case 2:
                    return R.string.create_date_time_optional;
                default:
                    return R.string.create_charging_name;
            }
        } else {
            switch (page) {
                case 0:
                    return R.string.title_charging;
                case 1:
                    return R.string.create_select_connected_profile;
                case 2:
                    return R.string.create_select_disconnected_profile;
                case 3:
                    return R.string.create_date_time_optional;
                default:
                    return R.string.create_charging_name;
            }
        }
    }

    /**
     * Hour and minute are stored as given; nothing here checks their range.
     */
    @Override
    public void setStartTime(int hour, int minute) {
        ((Charge) getItem()).startHour = hour;
        ((Charge) getItem()).startMinute = minute;
    }

    @Override
    public void setName(String name) {
        ((Charge) getItem()).name = name;
    }

    /**
     * Position 1 fills the connected profile and 2 the disconnected one, matching the
     * SelectProfile pages built in createFragments. Any other position is ignored. In
     * single-profile mode only a position-1 page exists.
     */
    @Override
    public void updateProfile(String name, int position, boolean backFlow) {
        switch (position) {
            case 1:
                ((Charge) getItem()).connectProfileId = name;
                break;
            case 2:
                ((Charge) getItem()).disconnectProfileId = name;
                break;
        }
    }

    @Override
    public void setMonday(boolean state) {
        ((Charge) getItem()).monday = state;
    }

    @Override
    public Fragment[] createFragments() {
        // Each array must have exactly getPageCount entries: 4 when singleProfile is set, 5 when
        // it is not.
        if (singleProfile) {
            return new Fragment[]{
                    X_CreateFragment_About.newInstance(getEventType(), getItem(), Charge.class),
                    X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1),
                    X_CreateFragment_DateTime.newInstance(getEventType(), (BaseFurtherExtended) getItem()),
                    X_CreateFragment_Name.newInstance(getEventType(), getString(R.string.create_charging_name_hint), getItem())};
        } else {
            return new Fragment[]{
                    X_CreateFragment_About.newInstance(getEventType(), getItem(), Charge.class),
                    X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1),
                    X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 2),
                    X_CreateFragment_DateTime.newInstance(getEventType(), (BaseFurtherExtended) getItem()),
                    X_CreateFragment_Name.newInstance(getEventType(), getString(R.string.create_charging_name_hint), getItem())};
        }
    }

    /**
     * Keys are boxed view ids. A null from findViewById is stored too, but a stored null reads as
     * a miss, so that id is looked up again on the next call.
     */
    @Override
    public View findCachedView(int i) {
        HashMap hashMap = this.viewCache;
        if (hashMap == null) {
            this.viewCache = new HashMap();
            hashMap = this.viewCache;
        }
        View view = (View) hashMap.get(i);
        if (view == null) {
            view = findViewById(i);
            hashMap.put(i, view);
        }
        return view;
    }

    /**
     * End time is kept separately from start time; the DateTime page sets both.
     */
    @Override
    public void setEndTime(int hour, int minute) {
        ((Charge) getItem()).endHour = hour;
        ((Charge) getItem()).endMinute = minute;
    }

    @Override
    public void setTuesday(boolean state) {
        ((Charge) getItem()).tuesday = state;
    }

    @Override
    public void setWednesday(boolean state) {
        ((Charge) getItem()).wednesday = state;
    }

    @Override
    public void setThursday(boolean state) {
        ((Charge) getItem()).thursday = state;
    }

    @Override
    public int getPageCount() {
        // Must equal the length of the array built by createFragments for the same flag.
        return singleProfile ? 4 : 5;
    }

    @Override
    public void setFriday(boolean state) {
        ((Charge) getItem()).friday = state;
    }

    /**
     * The single-profile flow requires the connected profile; the other flow accepts either. Failed checks report
     * profile, then days, then name, one toast at a time.
     */
    @Override
    public void saveAndFinish() {
        final boolean hasProfile = (((Charge) getItem()).connectProfileId != null);
        CharSequence charSequence = ((Charge) getItem()).name;
        // Null, empty and whitespace-only names all fail. For example, a name of "  " makes
        // hasName false.
        final boolean hasName = !(charSequence == null || StringsKt.isBlank(charSequence));
        // hasAnyFlag comes from the base class; a false result is reported as missing days.
        final boolean hasDays = hasAnyFlag((BaseFurtherExtended) getItem());

        if (singleProfile) {
            // All three checks must pass. The connected profile alone satisfies the profile check,
            // because the disconnected profile is never asked for in this mode.
            if (hasProfile && hasDays && hasName) {
                // A null id means the item was never stored. Insert sets enabled and keeps the new
                // row id, so a later save updates that row.
                if (((Charge) getItem()).id == null) {
                    ((Charge) getItem()).enabled = true;
                    long id = ChargeStore.insert(getApplicationContext(), (Charge) getItem());
                    ((Charge) getItem()).id = Long.toString(id);
                } else {
                    ChargeStore.update(getApplicationContext(), (Charge) getItem());
                }
                returnResult();
            } else if (!hasProfile) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_profile, Toast.LENGTH_LONG).show();
            } else if (!hasDays) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_days, Toast.LENGTH_LONG).show();
            } else if (!hasName) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_name, Toast.LENGTH_LONG).show();
            }
        } else {
            // In the five-page flow either profile is enough. For example, disconnectProfileId set
            // with connectProfileId null, plus one day and the name "Desk", passes and saves.
            final boolean hasDisconnectedProfile = (((Charge) getItem()).disconnectProfileId != null);
            if ((hasProfile || hasDisconnectedProfile) && hasDays && hasName) {
                if (((Charge) getItem()).id == null) {
                    ((Charge) getItem()).enabled = true;
                    long id = ChargeStore.insert(getApplicationContext(), (Charge) getItem());
                    ((Charge) getItem()).id = Long.toString(id);
                } else {
                    ChargeStore.update(getApplicationContext(), (Charge) getItem());
                }
                returnResult();
            } else if (hasProfile || hasDisconnectedProfile) {
                if (!hasDays) {
                    Toast.makeText(getApplicationContext(), R.string.create_error_missing_days, Toast.LENGTH_LONG).show();
                } else if (!hasName) {
                    Toast.makeText(getApplicationContext(), R.string.create_error_missing_name, Toast.LENGTH_LONG).show();
                }
            } else {
                // Shown only when neither profile is set.
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_profile, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void setSaturday(boolean state) {
        ((Charge) getItem()).saturday = state;
    }

    @Override
    public void setSunday(boolean state) {
        ((Charge) getItem()).sunday = state;
    }

    @Override
    public Base createItem() {
        return newCharge();
    }

    /**
     * Simulates a tap on the base activity's next button, so the same handler runs as for a user
     * tap.
     */
    @Override
    public void goToNextStep() {
        getNextButton().performClick();
    }

    public Charge newCharge() {
        return new Charge();
    }

    /**
     * Returns the item, with its id, under the key "item" with RESULT_OK and closes the activity.
     */
    public void returnResult() {
        Intent i = new Intent();
        i.putExtra("item", getItem());
        setResult(RESULT_OK, i);
        finish();
    }
}
