/*
 * Runs a five-page wizard that builds or edits a WiFi event, then validates it and saves it. Each
 * page fragment gets the same item from getItem(). The pages write their input back through this
 * activity's setter callbacks, which cast that item to WiFi and set its fields directly. No copy
 * is made, so every page edits one shared object. saveAndFinish checks that a profile, a day flag
 * and a name are present. It then inserts or updates the event in WiFiEventStore and returns the
 * item to the caller.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.storage.WiFiEventStore;
import com.brirotix.volumebutler.listeners.WiFiFieldListener;
import com.brirotix.volumebutler.listeners.ScheduleListener;
import com.brirotix.volumebutler.listeners.CreateFlowController;
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateFragment_DateTime;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.fragments.X_CreateFragment_WiFiName;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseEvenFurtherExtended;
import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.model.WiFi;

import java.util.HashMap;

/**
 * Every setter assumes that getItem() holds the WiFi made by createItem; any other type would make
 * the casts fail.
 */
public final class X_CreateWiFiActivity extends X_BaseCreateActivity implements WiFiFieldListener, ScheduleListener, CreateFlowController, CreateActivityCallbacks {
    /**
     * Maps view ids to views for findCachedView; it is created on the first lookup, not at
     * construction.
     */
    private HashMap viewCache;

    @Override
    public int getTitleResId(int page) {
        // Page numbers follow the order of createFragments; page 4 (the name page) and any
        // out-of-range page fall to the default title.
        switch (page) {
            case 0:
                return R.string.title_wifi;
            case 1:
                return R.string.create_select_connected_profile;
            case 2:
                return R.string.create_select_disconnected_profile;
            case 3:
                return R.string.create_date_time_optional;
            default:
                return R.string.create_wifi_name;
        }
    }

    @Override
    public void setStartTime(int hour, int minute) {
        ((WiFi) getItem()).startHour = hour;
        ((WiFi) getItem()).startMinute = minute;
    }

    @Override
    public void setName(String name) {
        ((WiFi) getItem()).name = name;
    }

    @Override
    public void updateProfile(String profileId, int typeCode, boolean selected) {
        // Codes 1 and 2 are the ones createFragments gives the two profile pages, so 1 sets the
        // connected profile and 2 the disconnected one; any other code changes nothing.
        switch (typeCode) {
            case 1:
                ((WiFi) getItem()).connectProfileId = profileId;
                return;
            case 2:
                ((WiFi) getItem()).disconnectProfileId = profileId;
                return;
            default:
                return;
        }
    }

    @Override
    public void setWifiInfo(String mac, String ssid, String bssid) {
        ((WiFi) getItem()).mac = mac;
        ((WiFi) getItem()).ssid = ssid;
        ((WiFi) getItem()).bssid = bssid;
    }

    @Override
    public void setMonday(boolean enabled) {
        ((WiFi) getItem()).monday = enabled;
    }

    @Override
    public Fragment[] createFragments() {
        // The array length must equal getPageCount's 5, and indexes 1 and 2 carry type codes 1 and
        // 2, which updateProfile maps to the connect and disconnect profiles.
        Fragment[] array = new Fragment[5];
        array[0] = X_CreateFragment_About.newInstance(getEventType(), getItem(), WiFi.class);
        array[1] = X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1);
        array[2] = X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 2);
        array[3] = X_CreateFragment_DateTime.newInstance(getEventType(), (BaseFurtherExtended) getItem());
        array[4] = X_CreateFragment_WiFiName.newInstance(getEventType(), getItem());
        return array;
    }

    @Override
    public View findCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(i);

        // A lookup that found nothing stores null, and get() cannot tell that from an absent key,
        // so findViewById runs again on the next call for that id.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }

    @Override
    public void setEndTime(int hour, int minute) {
        ((WiFi) getItem()).endHour = hour;
        ((WiFi) getItem()).endMinute = minute;
    }

    @Override
    public void setTuesday(boolean enabled) {
        ((WiFi) getItem()).tuesday = enabled;
    }

    @Override
    public void setWednesday(boolean enabled) {
        ((WiFi) getItem()).wednesday = enabled;
    }

    @Override
    public void setThursday(boolean enabled) {
        ((WiFi) getItem()).thursday = enabled;
    }

    @Override
    public int getPageCount() {
        return 5;
    }

    @Override
    public void setFriday(boolean enabled) {
        ((WiFi) getItem()).friday = enabled;
    }

    @Override
    public void saveAndFinish() {
        // One profile, either connected or disconnected, is enough; the day flags and the name are
        // also required.
        boolean hasConnectedProfile = ((WiFi) getItem()).connectProfileId != null;
        boolean hasDisconnectedProfile = ((WiFi) getItem()).disconnectProfileId != null;

        boolean hasName = !TextUtils.isEmpty(((WiFi) this.getItem()).name);
        boolean anySelected = this.hasAnyFlag((BaseFurtherExtended) this.getItem());

        if ((hasConnectedProfile || hasDisconnectedProfile) && anySelected && hasName) {

            // A null id marks a new event, which is enabled by default and takes the store's
            // returned row id as a string, for example 7 becomes "7"; an event with an id is
            // updated in place.
            if (((WiFi) getItem()).id == null) {
                ((WiFi) getItem()).enabled = true;
                long newId = WiFiEventStore.insert(getApplicationContext(), (WiFi) getItem());
                ((WiFi) getItem()).id = Long.toString(newId);

            } else {
                WiFiEventStore.update(getApplicationContext(), (WiFi) getItem());

            }
            this.returnResult();
        } else if (hasConnectedProfile || hasDisconnectedProfile) {
            if (!anySelected) {
                Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_days, Toast.LENGTH_LONG).show();
            } else if (!hasName) {
                Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_name, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_profile, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public Base createItem() {
        return this.createWiFi();
    }


    @Override
    public void setSaturday(boolean enabled) {
        ((WiFi) getItem()).saturday = enabled;
    }

    @Override
    public void setSunday(boolean enabled) {
        ((WiFi) getItem()).sunday = enabled;
    }

    @Override
    public void goToNextStep() {
        // Goes through the next button's own click handler, so programmatic advancing follows the
        // same path as a tap.
        this.getNextButton().performClick();
    }

    public WiFi createWiFi() {
        return new WiFi();
    }

    public void returnResult() {
        Intent returnIntent = new Intent();
        // The caller gets the saved item, with its id set on insert, under the key "item".
        returnIntent.putExtra("item", getItem());
        this.setResult(RESULT_OK, returnIntent);
        this.finish();
    }
}
