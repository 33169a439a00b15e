/*
 * Supplies a pager with three fixed watch pages; position 0 comes from ActiveFragment's static
 * accessor, while the others are built new on each getItem call.
 */
package com.valvidex.wear2.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvidex.wear2.fragments.ActiveFragment;
import com.valvidex.wear2.fragments.ProfileFragment;
import com.valvidex.wear2.fragments.QuickFragment;

/**
 * The three watch pages: the active profile, the profiles and the quick schedules.
 */
public class WearFragmentAdapter extends FragmentPagerAdapter {

    public WearFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ActiveFragment.get();
            case 1:
                return new ProfileFragment();
            // Any position besides 0 and 1 lands here, so the count of 3 must stay in step with
            // these cases.
            default:
                return new QuickFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
