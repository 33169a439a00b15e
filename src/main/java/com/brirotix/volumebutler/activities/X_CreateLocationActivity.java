package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.storage.LocationStore;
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

    private HashMap viewCache4;

    @Override
    public int getTitleResId(int page) {

        // Page order must match createFragments: about, enter profile, exit profile, date/time,
        // map, name.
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
     * Latitude goes to b and longitude to t, the two values saveAndFinish checks for non-zero.
     */
    @Override
    public void setCoordinates(double latitude, double longitude) {
        ((Location) getItem()).b = latitude;
        ((Location) getItem()).t = longitude;
    }

    @Override
    public void setBeginTime(int hour, int minute) {
        ((Location) getItem()).p = hour;
        ((Location) getItem()).q = minute;
    }

    @Override
    public void setName(String name) {
        ((Location) getItem()).d = name;
    }

    @Override
    public void setProfileName(String name, int position, boolean backFlow) {
        switch (position) {
            case 1:
                ((Location) getItem()).e = name;
                break;
            case 2:
                ((Location) getItem()).f = name;
                break;
        }
    }

    @Override
    public void setOptionI(boolean state) {
        ((Location) getItem()).i = state;
    }

    @Override
    public Fragment[] createFragments() {

        return new Fragment[]{
                X_CreateFragment_About.newInstance(getEventType(), getItem(), Location.class),
                X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1),
                X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 2),
                X_CreateFragment_DateTime.newInstance(getEventType(), (BaseFurtherExtended) getItem()),
                X_CreateFragment_Map.factory.newInstance(getEventType(), (Location) getItem()),
                X_CreateFragment_Name.newInstance(getEventType(), getString(R.string.create_location_name_hint), getItem())
        };
    }

    /**
     * Caches findViewById results per id; a null result is looked up again on every call.
     */
    @Override
    public View findCachedView(int i) {
        HashMap hashMap = this.viewCache4;
        if (hashMap == null) {
            this.viewCache4 = new HashMap();
            hashMap = this.viewCache4;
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
        ((Location) getItem()).r = hour;
        ((Location) getItem()).s = minute;
    }

    @Override
    public void setAddress(String address) {
        ((Location) getItem()).u = address;
    }

    @Override
    public void setOptionJ(boolean state) {
        ((Location) getItem()).j = state;
    }

    @Override
    public void setRadius(int radius) {
        ((Location) getItem()).a = radius;
    }

    @Override
    public void setOptionK(boolean state) {
        ((Location) getItem()).k = state;
    }

    @Override
    public void setOptionL(boolean state) {
        ((Location) getItem()).l = state;
    }

    @Override
    public int getPageCount() {
        // Must equal the six fragments built by createFragments.
        return 6;
    }

    @Override
    public void setOptionM(boolean state) {
        ((Location) getItem()).m = state;
    }

    @Override
    public void saveAndFinish() {
        final boolean hasEnterProfile = (((Location) getItem()).e != null);
        final boolean hasExitProfile = (((Location) getItem()).f != null);
        // Null and "" count as missing, but a whitespace-only name passes.
        final boolean hasName = !TextUtils.isEmpty(((Location) getItem()).d);
        final boolean isChecked = hasAnyFlag((BaseFurtherExtended) getItem());
        // Coordinates count as set only when both are non-zero, so a point exactly on latitude 0.0
        // or longitude 0.0 is treated as missing.
        final boolean isChecked1 = (((Location) getItem()).b != 0.0 && ((Location) getItem()).t != 0.0);
        final boolean isChecked2 = !TextUtils.isEmpty(((Location) getItem()).u);

        // Unlike the other create flows, both the enter and the exit profile are required, along
        // with name, days, coordinates and address.
        if (hasEnterProfile && hasExitProfile && hasName && isChecked && isChecked1 && isChecked2) {
            // A null c means the item was never stored. Insert sets h and keeps the new row id in
            // c, so saving again updates that row.
            if (((Location) getItem()).c == null) {
                ((Location) getItem()).h = true;
                long id = LocationStore.insert(getApplicationContext(), (Location) getItem());
                ((Location) getItem()).c = Long.toString(id);
            } else {
                LocationStore.update(getApplicationContext(), (Location) getItem());
            }
            returnResult();
        } else if ((hasEnterProfile && hasExitProfile)) {
            if (!isChecked) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_days, Toast.LENGTH_LONG).show();
            } else if (!hasName) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_name, Toast.LENGTH_LONG).show();
            } else if (!isChecked1 || !isChecked2) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_location, Toast.LENGTH_LONG).show();
            }
        } else {
            // Any missing profile is reported here, even if other fields are missing too.
            Toast.makeText(getApplicationContext(), R.string.create_error_location_missing_profile, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setOptionN(boolean state) {
        ((Location) getItem()).n = state;
    }

    @Override
    public void setOptionO(boolean state) {
        ((Location) getItem()).o = state;
    }

    @Override
    public Base createItem() {
        return newLocation();
    }

    @Override
    public void clickNext() {
        getNextButton().performClick();
    }

    public Location newLocation() {
        return new Location();
    }

    @Override
    public Location getLocationItem() {
        // Relies on createItem having supplied a Location; any other item type makes this cast
        // throw.
        return (Location) super.getItem();
    }

    public void returnResult() {
        Intent i = new Intent();
        i.putExtra("item", getItem());
        setResult(RESULT_OK, i);
        finish();
    }
}
