/*
 * Runs a six-page create flow for a location rule: about, enter profile, exit profile, date/time,
 * map and name. The fragments write into the shared Location item through the profile, schedule,
 * coordinate, address, radius and name setters. getLocation hands that same item back to callers.
 * saveAndFinish requires every field except radius and time. It stores the item through
 * LocationStore, registers a geofence under the stored id and then returns the item as the
 * activity result.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.storage.LocationStore;
import com.brirotix.volumebutler.utils.GeofenceRegistrar;
import com.brirotix.volumebutler.maputils.callbacks.CompletionListener;
import com.brirotix.volumebutler.listeners.LocationCallbacks;
import com.brirotix.volumebutler.listeners.ScheduleListener;
import com.brirotix.volumebutler.listeners.CreateFlowController;
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateFragment_DateTime;
import com.brirotix.volumebutler.fragments.X_CreateFragment_Map;
import com.brirotix.volumebutler.fragments.X_CreateFragment_Name;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseEvenFurtherExtended;
import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.model.Location;

import java.util.HashMap;

public final class X_CreateLocationActivity extends X_BaseCreateActivity implements ScheduleListener, LocationCallbacks, CreateFlowController, CreateActivityCallbacks {

    /**
     * Created on first use by findCachedView; maps a view id to the View found for it.
     */
    private HashMap viewCache;

    @Override
    public int getTitleResId(int page) {

        // Titles follow the fragment order in createFragments. Page 5 and any higher page get the
        // name title.
        switch (page) {
            case 0:
                return R.string.title_location;
            case 1:
                return R.string.create_location_enter_profile;
            case 2:
                return R.string.create_location_exit_profile;
            case 3:
                return R.string.create_date_time_optional;
            case 4:
                return R.string.create_location_map;
            default:
                return R.string.create_location_name;
        }
    }

    /**
     * The two values saveAndFinish checks for non-zero.
     */
    @Override
    public void setLocation(double latitude, double longitude) {
        ((Location) getItem()).latitude = latitude;
        ((Location) getItem()).longitude = longitude;
    }

    @Override
    public void setStartTime(int hour, int minute) {
        ((Location) getItem()).startHour = hour;
        ((Location) getItem()).startMinute = minute;
    }

    @Override
    public void setName(String name) {
        ((Location) getItem()).name = name;
    }

    /**
     * Position 1 fills the enter profile and 2 the exit profile, matching the SelectProfile pages.
     * Any other position is ignored.
     */
    @Override
    public void updateProfile(String name, int position, boolean backFlow) {
        switch (position) {
            case 1:
                ((Location) getItem()).connectProfileId = name;
                break;
            case 2:
                ((Location) getItem()).disconnectProfileId = name;
                break;
        }
    }

    @Override
    public void setMonday(boolean state) {
        ((Location) getItem()).monday = state;
    }

    @Override
    public Fragment[] createFragments() {

        // The six fragments match getPageCount's 6 and the titles in getTitleResId. The map page
        // receives the same Location object the setters write to.
        return new Fragment[]{
                X_CreateFragment_About.newInstance(getEventType(), getItem(), Location.class),
                X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1),
                X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 2),
                X_CreateFragment_DateTime.newInstance(getEventType(), (BaseFurtherExtended) getItem()),
                X_CreateFragment_Map.Factory.create(getEventType(), (Location) getItem()),
                X_CreateFragment_Name.newInstance(getEventType(), getString(R.string.create_location_name_hint), getItem())
        };
    }

    /**
     * Keys are boxed view ids. A stored null reads as a miss, so that id is looked up again on the
     * next call.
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

    @Override
    public void setEndTime(int hour, int minute) {
        ((Location) getItem()).endHour = hour;
        ((Location) getItem()).endMinute = minute;
    }

    /**
     * saveAndFinish needs a non-empty address alongside the coordinates, or it reports the
     * location as missing.
     */
    @Override
    public void setAddress(String address) {
        ((Location) getItem()).address = address;
    }

    @Override
    public void setTuesday(boolean state) {
        ((Location) getItem()).tuesday = state;
    }

    /**
     * The radius is stored as given; saveAndFinish does not check it.
     */
    @Override
    public void setRadius(int radius) {
        ((Location) getItem()).radius = radius;
    }

    @Override
    public void setWednesday(boolean state) {
        ((Location) getItem()).wednesday = state;
    }

    @Override
    public void setThursday(boolean state) {
        ((Location) getItem()).thursday = state;
    }

    @Override
    public int getPageCount() {
        return 6;
    }

    @Override
    public void setFriday(boolean state) {
        ((Location) getItem()).friday = state;
    }

    @Override
    public void saveAndFinish() {
        final boolean hasEnterProfile = (((Location) getItem()).connectProfileId != null);
        final boolean hasExitProfile = (((Location) getItem()).disconnectProfileId != null);
        // TextUtils.isEmpty fails only null or "". A name of "  " passes here, unlike the isBlank
        // check in the charging flow.
        final boolean hasName = !TextUtils.isEmpty(((Location) getItem()).name);
        final boolean hasDays = hasAnyFlag((BaseFurtherExtended) getItem());
        // Both values must be non-zero. For example, latitude 0.0 with longitude 13.4 counts as no
        // location.
        final boolean hasCoordinates = (((Location) getItem()).latitude != 0.0 && ((Location) getItem()).longitude != 0.0);
        final boolean hasAddress = !TextUtils.isEmpty(((Location) getItem()).address);

        // Both profiles are required here, unlike the app-control and charging flows, which accept
        // either one.
        if (hasEnterProfile && hasExitProfile && hasName && hasDays && hasCoordinates && hasAddress) {
            // A null id means the item was never stored. Insert sets enabled and keeps the new row
            // id, so saving again updates that row.
            if (((Location) getItem()).id == null) {
                ((Location) getItem()).enabled = true;
                long id = LocationStore.insert(getApplicationContext(), (Location) getItem());
                ((Location) getItem()).id = Long.toString(id);
            } else {
                LocationStore.update(getApplicationContext(), (Location) getItem());
            }
            // The rule's fence goes to the geofencing client (replacing an older one of that id).
            new GeofenceRegistrar(getApplicationContext(), new CompletionListener() {
                // The completion callback does nothing, so the flow goes straight on to
                // returnResult after register is called.
                @Override
                public void onComplete() {
                }
            }).register(((Location) getItem()).id);
            returnResult();
        } else if ((hasEnterProfile && hasExitProfile)) {
            if (!hasDays) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_days, Toast.LENGTH_LONG).show();
            } else if (!hasName) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_name, Toast.LENGTH_LONG).show();
            } else if (!hasCoordinates || !hasAddress) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_location, Toast.LENGTH_LONG).show();
            }
        } else {
            // Shown whenever either profile is missing, even if other fields are missing too.
            Toast.makeText(getApplicationContext(), R.string.create_error_location_missing_profile, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setSaturday(boolean state) {
        ((Location) getItem()).saturday = state;
    }

    @Override
    public void setSunday(boolean state) {
        ((Location) getItem()).sunday = state;
    }

    @Override
    public Base createItem() {
        return newLocation();
    }

    /**
     * Simulates a tap on the base activity's next button, so the same handler runs as for a user
     * tap.
     */
    @Override
    public void goToNextStep() {
        getNextButton().performClick();
    }

    public Location newLocation() {
        return new Location();
    }

    /**
     * Casts the shared item, so callers get the very Location that the setters update and
     * saveAndFinish checks.
     */
    @Override
    public Location getLocation() {
        return (Location) super.getItem();
    }

    /**
     * Returns the item, including the id used for the geofence, under the key "item" with
     * RESULT_OK and closes the activity.
     */
    public void returnResult() {
        Intent i = new Intent();
        i.putExtra("item", getItem());
        setResult(RESULT_OK, i);
        finish();
    }
}
