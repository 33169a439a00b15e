/*
 * Runs the first-install wizard as a five-page profile flow: a welcome page, an about page, then
 * three profile-creation steps. On the first page the Previous button turns into Skip, which
 * stores a generated default profile and leaves. Every way out reports RESULT_OK, so the caller
 * cannot tell skipping from finishing.
 */
package com.brirotix.volumebutler.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_FirstInstallWelcomeFragment;
import com.brirotix.volumebutler.fragments.X_ProfileCreateFragment_Step1;
import com.brirotix.volumebutler.fragments.X_ProfileCreateFragment_Step2;
import com.brirotix.volumebutler.fragments.X_ProfileCreateFragment_Step3;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;

import java.util.HashMap;

public final class X_FirstInstallActivity extends X_CreateProfileActivity {
    private HashMap viewCache;

    @Override
    public int getTitleResId(int page) {
        // Pages 2–4 are the three profile steps; the default repeats the title of step one, though
        // getPageCount limits the pager to pages 0–4.
        switch (page) {
            case 0:
                return R.string.create_welcome;
            case 1:
                return R.string.title_profiles;
            case 2:
                return R.string.create_profile_one;
            case 3:
                return R.string.create_profile_two;
            case 4:
                return R.string.create_profile_three;
            default:
                return R.string.create_profile_one;
        }
    }

    @Override
    public Fragment[] createFragments() {
        Fragment[] array = new Fragment[5];

        array[0] = X_FirstInstallWelcomeFragment.newInstance(getEventType(), (Profile) getItem());
        array[1] = X_CreateFragment_About.newInstance(getEventType(), this.getItem(), Profile.class);
        array[2] = X_ProfileCreateFragment_Step1.newInstance(getEventType(), (Profile) getItem());
        array[3] = X_ProfileCreateFragment_Step2.newInstance(getEventType(), (Profile) getItem());
        array[4] = X_ProfileCreateFragment_Step3.newInstance(getEventType(), (Profile) getItem());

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
    public int getPageCount() {
        return 5;
    }

    @Override
    protected boolean shouldBlockPrev() {
        // This runs only on page 0, where updateUi labels the button Skip; on later pages it
        // returns false.
        if (getPager().getCurrentItem() <= 0) {

            // Skipping the first-install flow stores a default profile
            Profile profile = new Profile();
            profile.name = getResources().getString(R.string.auto_generated_profile);
            profile.icon = "zz_ic_action_mustache";

            ProfileStore.insert(this, profile);
            // profile.id is read after ProfileStore.insert, so the default points to the profile
            // as stored.
            DefaultProfileLookup.setDefaultProfile(this, profile.id);
            onBackPressed();
            // The activity has already been left through onBackPressed by this point.
            return true;
        }
        return false;
    }

    @Override
    protected void updateUi() {
        super.updateUi();
        int position = getPager().getCurrentItem();
        // Forced visible on every page, including page 0, where it serves as Skip instead of going
        // back.
        getPrevButton().setVisibility(View.VISIBLE);

        if (position <= 0) {
            getPrevButton().setText(R.string.common_skip);
        } else {
            getPrevButton().setText(R.string.common_previous);
        }

    }

    @Override
    public void returnResult() {
        // Unlike the WiFi flow, no item extra is sent back; only the result code.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super so that leaving by back also reports RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
