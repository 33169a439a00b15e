/*
 * Supplies the pager's pages by position, creating each fragment through its class's get() and
 * keeping the page count fixed at three.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brirotix.volumebutler.fragments.ActiveProfileFragment;
import com.brirotix.volumebutler.fragments.ProfileListFragment;
import com.brirotix.volumebutler.fragments.QuickListFragment;

/**
 * WearActivity's three pages: the active profile, the profiles and the quick schedules
 * (positions 0, 1, 2 as its fragment tags expect).
 */
public class WearFragmentAdapter extends FragmentPagerAdapter {

    public WearFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the
        // position, and every position other than 0 and 1 falls to the quick list.
        switch (position) {
            case 0:
                return ActiveProfileFragment.get();
            case 1:
                return ProfileListFragment.get();
            default:
                return QuickListFragment.get();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
