/*
 * Runs a step-by-step create flow for an app-control rule. The base activity shows the fragments
 * from createFragments and asks getTitleResId and getPageCount for each page. Those fragments
 * report choices back through updateProfile and onAppControlSelected, which write into the one
 * shared item from getItem. Event type 2 leaves out the app picker, so that flow has three pages
 * instead of four and its later titles move down by one. saveAndFinish checks the item, inserts or
 * updates it through AppControlStore, broadcasts the service action inside this package and
 * returns the item as the result.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.AppControlCallback;
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateFragment_AppControlPicker;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseEvenFurtherExtended;
import com.brirotix.volumebutler.services.AppControlService;
import com.brirotix.volumebutler.storage.AppControlStore;

@Deprecated
public class X_CreateAppControlActivity extends X_BaseCreateActivity implements CreateActivityCallbacks, AppControlCallback {

    @Override
    public int getTitleResId(int page) {
        // Event type 2 has no app picker page
        if (getEventType() == 2) {
            // With event type 2, page 1 is the begin-profile page and any page from 2 up gets the
            // end title. For example, page 2 yields create_select_ends_profile here, but
            // create_select_begins_profile in the four-page branch below.
            switch (page) {
                case 0:
                    return R.string.title_app_control;
                case 1:
                    return R.string.create_select_begins_profile;
                default:
                    return R.string.create_select_ends_profile;
            }
        } else {
            switch (page) {
                case 0:
                    return R.string.title_app_control;
                case 1:
                    return R.string.create_notification_app;
                case 2:
                    return R.string.create_select_begins_profile;
                default:
                    return R.string.create_select_ends_profile;
            }
        }
    }

    @Override
    public void updateProfile(String name, int position, boolean backFlow) {
        // Position 1 writes the begin and 2 the end profile, matching the positions passed to the
        // SelectProfile pages; any other position is ignored.
        switch (position) {
            case 1:
                ((AppControl) getItem()).connectProfileId = name;
                break;
            case 2:
                ((AppControl) getItem()).disconnectProfileId = name;
                break;
        }
    }

    /**
     * The picker passes a label as name and the package as note. saveAndFinish treats a non-null
     * packageName as meaning an app was chosen.
     */
    @Override
    public void onAppControlSelected(String name, String note, boolean backFlow) {
        ((AppControl) getItem()).name = name;
        ((AppControl) getItem()).packageName = note;
    }

    @Override
    public Fragment[] createFragments() {
        // Page order must match getTitleResId and getPageCount for the same event type. Type 2
        // builds three fragments and getPageCount returns 3; other types build four and return 4.
        // The 1 and 2 passed to SelectProfile are the positions that updateProfile receives.
        if (getEventType() == 2) {
            return new Fragment[]{
                    X_CreateFragment_About.newInstance(getEventType(), getItem(), AppControl.class),
                    X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1),
                    X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 2)};
        } else {
            return new Fragment[]{
                    X_CreateFragment_About.newInstance(getEventType(), getItem(), AppControl.class),
                    X_CreateFragment_AppControlPicker.newInstance(getEventType(), (AppControl) getItem()),
                    X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 1),
                    X_CreateFragment_SelectProfile.Companion.newInstance(getEventType(), (BaseEvenFurtherExtended) getItem(), 2)};
        }
    }

    @Override
    public int getPageCount() {
        return getEventType() == 2 ? 3 : 4;
    }

    @Override
    public void saveAndFinish() {
        // These are plain null checks, so an empty string still counts as set.
        final boolean hasBeginProfile = (((AppControl) getItem()).connectProfileId != null);
        final boolean hasEndProfile = (((AppControl) getItem()).disconnectProfileId != null);
        final boolean hasApps = (((AppControl) getItem()).packageName != null);

        // Either profile alone is enough to save, but an app (packageName) must also be set.
        if ((hasBeginProfile || hasEndProfile) && hasApps) {
            // Back navigation is switched off only once validation passes, before the store write
            // and the finish.
            setPrevEnabled(false);

            // A null id means the item was never stored. Insert sets enabled and keeps the new row
            // id, so saving again updates that row instead of adding a second one.
            if (((AppControl) getItem()).id == null) {
                ((AppControl) getItem()).enabled = true;
                long id = AppControlStore.insert(getApplicationContext(), (AppControl) getItem());
                ((AppControl) getItem()).id = Long.toString(id);
            } else {
                AppControlStore.update(getApplicationContext(), (AppControl) getItem());
            }
            // setPackage limits the broadcast to components of this app, and it is sent after the
            // store write.
            sendBroadcast(new Intent(AppControlService.companion.getAction()).setPackage(getPackageName()));
            // The item, now carrying its id, goes back under the key "item".
            returnResult();
        } else {
            // A missing profile is reported ahead of a missing app, so only one toast shows.
            if ((!hasBeginProfile && !hasEndProfile)) {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_profile,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.create_error_missing_apps,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public Base createItem() {
        return newAppControl();
    }

    public AppControl newAppControl() {
        return new AppControl();
    }

    /**
     * Puts the item in the result intent with RESULT_OK and closes the activity.
     */
    public void returnResult() {
        Intent i = new Intent();
        i.putExtra("item", getItem());
        setResult(RESULT_OK, i);
        finish();
    }
}
