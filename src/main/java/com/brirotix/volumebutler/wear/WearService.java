/*
 * Connects the watch to the phone's profiles and quick volumes. When the watch sends the
 * data-request message, it builds three JSON strings and syncs each under its own key: the current
 * profile, all profiles, and all quick items. When it receives a data item, it applies either the
 * first profile in it or the first quick item in it. Applying a quick stops and disables every
 * active quick, enables the chosen one, re-runs due quicks, refreshes the notification and
 * broadcasts the change. Both callbacks post their work through a Handler instead of running it
 * directly.
 */
package com.brirotix.volumebutler.wear;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.wearable.DataMap;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.resource.BaseWearService;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.jobs.QuickSchedulesJob;
import com.brirotix.volumebutler.utils.NotificationUpdater;
import com.brirotix.volumebutler.utils.ProfileApplier;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate registers this instance as the WearCallbacks, and the two task methods below are those
 * callbacks.
 */
public class WearService extends BaseWearService implements WearCallbacks {
    @Override
    public void OnGetMessageTask(final String message) {
        // new Handler() binds to the Looper of the calling thread, so the work runs later on that
        // thread's queue. If that thread has no Looper, the constructor throws.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Any other message is ignored.
                if ("wearDataRequest".equals(message)) {

                    // Stays empty when no profile is found for the current id. In that case the
                    // watch receives an empty string instead of a JSON list.
                    String requestActive = "";

                    String currentId = CurrentProfile.getCurrentId();
                    Profile profile = ProfileStore.getProfile(WearService.this.getApplicationContext(), currentId);

                    if (profile != null) {
                        // The profile id must be a decimal integer string; Integer.parseInt throws
                        // NumberFormatException for anything else.
                        ProfileItem currentProfile = new ProfileItem(Integer.parseInt(profile.id), profile.name, profile.icon);
                        List<ProfileItem> items = new ArrayList<>();
                        items.add(currentProfile);

                        requestActive = ProfileItem.toJSON(items);
                    }

                    // Unlike the current profile, the profile and quick lists are always
                    // serialized, even when they are empty.
                    String requestProfiles = ProfileItem.toJSON(
                            WearDataProvider.getProfiles(WearService.this.getApplicationContext()));

                    String requestQuickVolumes = QuickItem.toJSON(
                            WearDataProvider.getQuickItems(WearService.this.getApplicationContext()));

                    // Each payload goes out under its own key, so the watch receives three
                    // separate items and not one combined object.
                    syncString("wearCurrentProfileRequest", requestActive);
                    syncString("wearGetProfileRequest", requestProfiles);
                    syncString("wearGetQuickRequest", requestQuickVolumes);
                }
            }
        });
    }

    @Override
    public void OnSyncDataItemTask(final DataMap dataItem) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // The profile key is checked first, so a data item that carries both keys only
                // applies the profile.
                if (dataItem.containsKey("wearProfileToApply")) {
                    String stringToApply = dataItem.getString("wearProfileToApply");

                    if (!TextUtils.isEmpty(stringToApply)) {

                        List<ProfileItem> items = ProfileItem.fromJSON(stringToApply);

                        // Only the first item is used; extra items are ignored and an empty list
                        // does nothing.
                        if (items.size() > 0) {
                            ProfileItem item = items.get(0);
                            // The numeric id is turned back into the string form that
                            // ProfileApplier takes, and it is applied with the default event type
                            // and ApplyMode.NONE.
                            new ProfileApplier().apply(String.valueOf(item.id),
                                    ProfileConstants.getDefaultEventType(),
                                    ProfileConstants.ApplyMode.NONE);
                        }
                    }
                } else if (dataItem.containsKey("wearQuickToApply")) {

                    String stringToApply = dataItem.getString("wearQuickToApply");

                    if (!TextUtils.isEmpty(stringToApply)) {

                        List<QuickItem> items = QuickItem.fromJSON(stringToApply);

                        if (items.size() > 0) {
                            QuickItem item = items.get(0);

                            // Every active quick is stopped and disabled before the chosen one is
                            // enabled. If the chosen quick was itself active, it is stopped here
                            // and then re-enabled below.
                            for (String quickId : QuickStore.getActiveQuickIds(WearService.this.getApplicationContext())) {
                                QuickStore.stopQuick(WearService.this.getApplicationContext(), quickId);
                                QuickStore.setEnabled(WearService.this.getApplicationContext(), quickId, false);

                                // Runs once per active quick; the notification is rebuilt after
                                // the loop by NotificationUpdater.update.
                                NotificationUpdater.INSTANCE.cancel(WearService.this.getApplicationContext());

                            }

                            QuickStore.setEnabled(WearService.this.getApplicationContext(), item.id, true);
                            // Called only after the chosen quick has been enabled, so it runs with
                            // the new enabled state in place.
                            QuickSchedulesJob.triggerDueQuicks();

                            NotificationUpdater.update(WearService.this.getApplicationContext());

                            // Two broadcasts follow: a general list-refresh action, and the same
                            // per-quick action that WearReceiver sends, carrying the chosen id.
                            LocalBroadcastManager.getInstance(WearService.this.getApplicationContext()).sendBroadcast(new Intent(
                                    "notifyDataSetChanged"));

                            Intent intent = new Intent("com.example.QUICK_SCHEDULE_NOTIFY");
                            intent.putExtra("quickID", item.id);
                            LocalBroadcastManager.getInstance(WearService.this.getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate has run, so the base service is already set up when it
        // receives its callbacks.
        setCallbacks(this);
    }
}
