package com.brirotix.volumebutler.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.resource.ColorUtil;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.ProfileApplier;

import java.util.List;
import java.util.Locale;

/**
 * Activity that is invoked by a Google search action. If the query contains the name of one of the
 * profiles the user created, that profile is applied.
 */
public class SearchActivity extends Activity {

    private TextView nameView;
    private ImageView iconView;

    /**
     * It reads all profiles from store. If the query contains any defined profile name, that profile will be applied.
     *
     * @param detectedProfileName spoken profile name
     */
    private void applyMatchingProfile(String detectedProfileName) {
        // A null or empty query closes the activity at once, without showing a profile or a toast.
        if (TextUtils.isEmpty(detectedProfileName)) {
            finish(); // return if no valid input is returned
            return;
        }

        // Both sides are lowercased with the same locale, so matching ignores case; the query only
        // has to contain the name, e.g. "switch to Work now" matches a profile named "work".
        detectedProfileName = detectedProfileName.toLowerCase(Locale.getDefault());
        Profile detectedProfile = null;

        final List<Profile> mProfiles = ProfileStore.getProfiles(this);
        if (mProfiles != null) {
            for (Profile profile : mProfiles) {
                // The first profile in store order whose name appears in the query wins. When one
                // name contains another, e.g. "Work" and "Workout", which profile applies depends
                // on that order.
                if (detectedProfileName.contains(profile.name.toLowerCase(Locale.getDefault()))) {
                    detectedProfile = profile;
                    break;
                }
            }
        }

        if (detectedProfile != null) {
            // apply detected profile
            nameView.setText(detectedProfile.name);
            int iconResource = CurrentProfile.getIconResource(this, detectedProfile.icon);
            // The icon is tinted black before it is shown.
            iconView.setImageDrawable(ColorUtil.colorIt(Color.BLACK, getResources().getDrawable(iconResource)));

            new ProfileApplier().apply(detectedProfile.id, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE);

            String message = String.format("%s %s", detectedProfile.name, getString(R.string.profile_apply));
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

        // The activity stays open for 2000 ms so the name, icon and toast can be seen, then closes
        // whether or not a profile matched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voice_search);

        nameView = (TextView) findViewById(R.id.profileName);
        iconView = (ImageView) findViewById(R.id.profileIcon);

        Intent intent = getIntent();
        // Only the Google Play services search action is handled; any other launch closes
        // immediately.
        if ("com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
            String detectedProfileName = intent.getStringExtra(SearchManager.QUERY); // get detected profile name
            applyMatchingProfile(detectedProfileName);
        } else {
            finish();
        }
    }
}
