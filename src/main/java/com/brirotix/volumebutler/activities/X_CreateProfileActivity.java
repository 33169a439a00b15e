/*
 * Runs the profile-creation wizard. It builds the page fragments and their titles according to the
 * Android version, and the setter callbacks write each edited value into the Profile that getItem
 * returns. On save it writes that Profile to ProfileStore and hands it back to the caller. The
 * page count, the fragment array and the title lookup must agree: five pages on Android N and
 * later, with a do-not-disturb page between the second step and the last, and four pages before N.
 * Setters only change the in-memory item, and nothing reaches storage until saveAndFinish passes
 * its name check.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.listeners.DndCallback;
import com.brirotix.volumebutler.listeners.ProfileCreateHost;
import com.brirotix.volumebutler.interfaces.ProfileDataListener;
import com.brirotix.volumebutler.interfaces.ProfileHost;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateProfileDoNotDisturb;
import com.brirotix.volumebutler.fragments.X_ProfileCreateFragment_Step1;
import com.brirotix.volumebutler.fragments.X_ProfileCreateFragment_Step2;
import com.brirotix.volumebutler.fragments.X_ProfileCreateFragment_Step3;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.ProfileApplier;

import java.util.HashMap;

public class X_CreateProfileActivity extends X_BaseCreateActivity implements DndCallback, ProfileCreateHost, ProfileDataListener, ProfileHost {

    /**
     * Created on first use by findCachedView, mapping boxed Integer view ids to the View found for
     * each id.
     */
    private HashMap viewCache;

    @Override
    public int getTitleResId(int pos) {
        // Any position not matched below keeps this title, which is position 1 on both branches.
        // For example, pos 3 gives the do-not-disturb title on N and later, but
        // create_profile_three before N, where 3 is the last page.
        int titleResId = R.string.create_profile_one;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switch (pos) {
                case 0:
                    titleResId = R.string.title_profiles;
                    break;
                case 2:
                    titleResId = R.string.create_profile_two;
                    break;
                case 3:
                    titleResId = R.string.create_profile_do_not_disturb;
                    break;
                case 4:
                    titleResId = R.string.create_profile_three;
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    titleResId = R.string.title_profiles;
                    break;
                case 2:
                    titleResId = R.string.create_profile_two;
                    break;
                case 3:
                    titleResId = R.string.create_profile_three;
                    break;
            }
        }
        return titleResId;
    }

    /**
     * Each call returns a new, empty Profile, and createItem delegates here so the base class
     * holds an item that can be cast back to Profile.
     */
    public Profile createProfile() {
        return new Profile();
    }

    @Override
    public Base createItem() {
        return createProfile();
    }

    @Override
    public int getPageCount() {
        // Must equal the length of the array from createFragments and the positions getTitleResId
        // maps, or pages and titles fall out of step.
        int pageCount = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pageCount = 5;
        }
        return pageCount;
    }

    @Override
    public Fragment[] createFragments() {
        Fragment[] fragmentArr;
        // The do-not-disturb page is only shown on Android N and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fragmentArr = new Fragment[5];
            // Every page is built from the same event type and getItem result, and only the About
            // page also takes the model class.
            fragmentArr[0] = X_CreateFragment_About.newInstance(getEventType(), getItem(), Profile.class);
            fragmentArr[1] = X_ProfileCreateFragment_Step1.newInstance(getEventType(), (Profile) getItem());
            fragmentArr[2] = X_ProfileCreateFragment_Step2.newInstance(getEventType(), (Profile) getItem());
            fragmentArr[3] = X_CreateProfileDoNotDisturb.newInstance(getEventType(), (Profile) getItem());
            fragmentArr[4] = X_ProfileCreateFragment_Step3.newInstance(getEventType(), (Profile) getItem());
        } else {
            fragmentArr = new Fragment[4];
            fragmentArr[0] = X_CreateFragment_About.newInstance(getEventType(), getItem(), Profile.class);
            fragmentArr[1] = X_ProfileCreateFragment_Step1.newInstance(getEventType(), (Profile) getItem());
            fragmentArr[2] = X_ProfileCreateFragment_Step2.newInstance(getEventType(), (Profile) getItem());
            fragmentArr[3] = X_ProfileCreateFragment_Step3.newInstance(getEventType(), (Profile) getItem());
        }
        return fragmentArr;
    }

    @Override
    public void onAfterSetup() {
        // For every event type other than 2, the system and ring volumes are overwritten with
        // those from ProfileApplier. With type 2 the item's own values are kept.
        if (getEventType() != 2) {
            ((Profile) getItem()).systemVolume = new ProfileApplier().getSystemVolume();
            ((Profile) getItem()).ringVolume = new ProfileApplier().getRingVolume();
        }
    }

    /**
     * Each setter from here on writes one field of the item with no range check or storage, so any
     * value is kept as given and saveAndFinish persists whatever was last set.
     */
    @Override
    public void setName(String profileName) {
        ((Profile) getItem()).name = profileName;
    }

    @Override
    public void setDndMode(int type) {
        ((Profile) getItem()).dndMode = type;
    }

    @Override
    public void setIcon(String iconName) {
        ((Profile) getItem()).icon = iconName;
    }

    @Override
    public void setSystemVolume(int value) {
        ((Profile) getItem()).systemVolume = value;
    }

    @Override
    public void setRingVolume(int value) {
        ((Profile) getItem()).ringVolume = value;
    }

    @Override
    public void setNotificationVolume(int value) {
        ((Profile) getItem()).notificationVolume = value;
    }

    @Override
    public void setMediaVolume(int value) {
        ((Profile) getItem()).mediaVolume = value;
    }

    @Override
    public void setAlarmVolume(int value) {
        ((Profile) getItem()).alarmVolume = value;
    }

    @Override
    public void setInCallVolume(int value) {
        ((Profile) getItem()).inCallVolume = value;
    }

    @Override
    public void setSpeakerphoneVolume(int value) {
        ((Profile) getItem()).speakerphoneVolume = value;
    }

    @Override
    public void setVibrateMode(int value) {
        ((Profile) getItem()).vibrate = value;
    }

    @Override
    public void setRingtoneUri(String toneUri) {
        ((Profile) getItem()).ringtoneUri = toneUri;
    }

    @Override
    public void setVibrateWhenRinging(boolean isEnabled) {
        ((Profile) getItem()).vibrateWhenRinging = isEnabled;
    }

    @Override
    public void onDoneAction() {
        // Acts as a tap on the base activity's next button, so finishing input on a page takes the
        // same path as pressing next.
        getNextButton().performClick();
    }

    @Override
    public void saveAndFinish() {
        // TextUtils.isEmpty is true for both null and "", so an unnamed profile stops here with a
        // toast, nothing is stored, and the activity stays open.
        if (TextUtils.isEmpty(((Profile) getItem()).name)) {
            Toast.makeText(getApplicationContext(), R.string.error_missing_profile_name, Toast.LENGTH_LONG).show();
            return;
        }
        // Event type 1 always inserts, even when the item already has an id, and the new row id
        // then replaces it. Other types insert only when there is no id yet.
        if (getEventType() == 1 || ((Profile) getItem()).id == null) {
            // The row id returned as a long is kept on the item as its decimal string, so 42
            // becomes "42".
            long id = ProfileStore.insert(getApplicationContext(), (Profile) getItem());
            ((Profile) getItem()).id = Long.toString(id);
            // The first profile inserted while no default exists becomes the default, and the
            // update branch never changes the default.
            if (!DefaultProfileLookup.hasDefaultProfile(this)) {
                DefaultProfileLookup.setDefaultProfile(this, Long.toString(id));
            }
        } else {
            ProfileStore.update(getApplicationContext(), (Profile) getItem());
        }
        // Reached only after an insert or update, so the returned item carries an id.
        returnResult();
    }

    public void returnResult() {
        // The item goes back under "item" with its id filled in.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("item", getItem());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public Profile getProfile() {
        return (Profile) getItem();
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null looks the same as a miss, so an id that findViewById does not resolve is
        // searched again on every call. Ids that do resolve are found once and then reused.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
