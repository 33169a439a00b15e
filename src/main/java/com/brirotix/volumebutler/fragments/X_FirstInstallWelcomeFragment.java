/*
 * Shows a static welcome screen by inflating a single layout; the fragment keeps no state and
 * reacts to no input.
 */
package com.brirotix.volumebutler.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;

/**
 * Welcome screen shown on first install.
 */

public class X_FirstInstallWelcomeFragment extends Fragment {

    /**
     * Puts eventType and the profile into the arguments Bundle under the keys "eventType" and
     * "item", the same keys the profile wizard step factories use.
     */
    public static X_FirstInstallWelcomeFragment newInstance(int eventType, Profile profile) {
        X_FirstInstallWelcomeFragment fragment = new X_FirstInstallWelcomeFragment();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", profile);
        fragment.setArguments(args);
        return fragment;
    }

    public X_FirstInstallWelcomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_first_install_welcome, container, false);
    }

}
