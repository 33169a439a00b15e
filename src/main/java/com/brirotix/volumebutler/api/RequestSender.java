/*
 * Answers a profile-info broadcast by listing every stored profile. The reply holds two string
 * lists that line up by index.
 */
package com.brirotix.volumebutler.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.model.Profile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestSender extends BroadcastReceiver {
    public RequestSender() {
    }

    @Override
    public void onReceive(Context context, Intent paramIntent) {
        // The reply goes out on the request's action, where callers listen; it carries profileIds
        // and is not answered again.
        if (paramIntent.getAction().equals("com.brirotix.volumebutler.REQUEST_FOR_PROFILE_INFO") && !paramIntent.hasExtra("profileIds")) {
            List profileList = ProfileStore.getProfiles(context);
            // The lists fill in lockstep, so profileNames at index i names profileIds at index i;
            // with no stored profiles, both lists are empty and a reply is still sent.
            ArrayList profileIds = new ArrayList();
            ArrayList profileNames = new ArrayList();
            Iterator profile_iterator = profileList.iterator();

            while (profile_iterator.hasNext()) {
                Profile profile = (Profile) profile_iterator.next();
                profileIds.add(profile.id);
                profileNames.add(profile.name);
            }

            Intent intent = new Intent();
            intent.setAction("com.brirotix.volumebutler.REQUEST_FOR_PROFILE_INFO");
            intent.putStringArrayListExtra("profileIds", profileIds);
            intent.putStringArrayListExtra("profileNames", profileNames);
            // Goes out through sendBroadcast with no target package or permission set.
            context.sendBroadcast(intent);
            return;
        }

    }

}
