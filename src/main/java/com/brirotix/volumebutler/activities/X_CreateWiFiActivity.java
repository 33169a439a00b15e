package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.os.Parcelable;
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

public final class X_CreateWiFiActivity extends X_BaseCreateActivity implements WiFiFieldListener, ScheduleListener, CreateFlowController, CreateActivityCallbacks {
    private HashMap viewCache;

    @Override
    public int getTitleResId(int page) {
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
    public void setStartTime(int sTimeHoure, int sTimeMinutes) {
        ((WiFi) getItem()).startHour = sTimeHoure;
        ((WiFi) getItem()).startMinute = sTimeMinutes;
    }

    @Override
    public void setName(String name) {
        ((WiFi) getItem()).name = name;
    }

    @Override
    public void updateProfile(String profileId, int profile, boolean useGeofencinProfiles) {
        switch (profile) {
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
        Fragment[] array = new Fragment[5];
        X_CreateFragment_About instance = X_CreateFragment_About.newInstance(getEventType(), getItem(), WiFi.class);
        array[0] = instance;
        array[1] = X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1);
        array[2] = X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 2);
        X_CreateFragment_DateTime instance2 = X_CreateFragment_DateTime.newInstance(getEventType(), (BaseFurtherExtended) getItem());
        array[3] = instance2;
        X_CreateFragment_WiFiName instance3 = X_CreateFragment_WiFiName.newInstance(getEventType(), getItem());
        array[4] = instance3;
        return array;
    }

    @Override
    public View findCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(i);

        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }

    @Override
    public void setEndTime(int eTimeHoure, int eTimeMinutes) {
        ((WiFi) getItem()).endHour = eTimeHoure;
        ((WiFi) getItem()).endMinute = eTimeMinutes;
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
        String profileId_connected = ((WiFi) getItem()).connectProfileId;
        int unconnected = 0;
        String localItem = ((WiFi) getItem()).disconnectProfileId;

        byte hasConnectedOrItem;
        if (profileId_connected != null) {
            hasConnectedOrItem = 1;
        } else {
            hasConnectedOrItem = 0;
        }

        if (localItem != null) {
            unconnected = 1;
        }

        boolean hasName = !TextUtils.isEmpty(((WiFi) this.getItem()).name);
        boolean anySelected = this.hasAnyFlag((BaseFurtherExtended) this.getItem());

        if ((hasConnectedOrItem != 0 || unconnected != 0) && anySelected && hasName) {

            if (((WiFi) getItem()).id == null) {
                ((WiFi) getItem()).enabled = true;
                long newId = WiFiEventStore.insert(getApplicationContext(), (WiFi) getItem());
                ((WiFi) getItem()).id = Long.toString(newId);

            } else {
                WiFiEventStore.update(getApplicationContext(), (WiFi) getItem());

            }
            this.returnResult();
        } else if (hasConnectedOrItem != 0 || unconnected != 0) {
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
        return (Base) this.createWiFi();
    }


    @Override
    public void setSaturday(boolean enabled) {
        ((WiFi) getItem()).saturday = enabled;
    }

    @Override
    public void setSunday(boolean reenabled) {
        ((WiFi) getItem()).sunday = reenabled;
    }

    @Override
    public void goToNextStep() {
        this.getNextButton().performClick();
    }

    public WiFi createWiFi() {
        return new WiFi();
    }

    public void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("item", (Parcelable) getItem());
        this.setResult(RESULT_OK, returnIntent);
        this.finish();
    }
}
