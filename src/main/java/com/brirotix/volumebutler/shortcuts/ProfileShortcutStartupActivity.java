/*
 * A shortcut entry point with no screen: it reads the profile id from the launching intent,
 * applies that profile as a shortcut event, and finishes at once.
 */
package com.brirotix.volumebutler.shortcuts;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.ProfileApplier;

/**
 * Started by a profile shortcut (ShortcutsActivity): applies the profile in extra "profileId" and
 * closes; no UI.
 */
public class ProfileShortcutStartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String profileId = getIntent().getStringExtra("profileId");
        if (!TextUtils.isEmpty(profileId)) {
            new ProfileApplier().apply(profileId, ProfileConstants.getShortcutEventType(), ProfileConstants.ApplyMode.NONE);
        }
        // finish() runs even when the id is missing, so the activity never stays open.
        finish();
    }
}
