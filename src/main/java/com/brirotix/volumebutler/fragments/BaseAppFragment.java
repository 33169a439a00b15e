/*
 * Base for screens that inflate a layout, read an eventType argument and report their title and
 * container id to the hosting activity. onAttach keeps the activity as FragmentHost only if it
 * implements that interface. onResume pushes both values to it on every resume, so the host
 * follows whichever fragment is showing.
 */
package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.activities.IABActivity;
import com.brirotix.volumebutler.listeners.FragmentHost;

public abstract class BaseAppFragment extends Fragment {

    public int eventType = 0;
    private FragmentHost host;

    abstract int getTitleRes();

    abstract int getLayoutRes();

    public abstract int getContainerId();

    abstract void setupViews(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentHost)
            host = (FragmentHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eventType stays 0 when there are no arguments or no eventType key.
        if (getArguments() == null) return;
        if (getArguments().containsKey("eventType")) {
            eventType = getArguments().getInt("eventType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);
        // setupViews runs before the root is returned, so subclasses bind their views before
        // onViewCreated.
        setupViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            host.setTitleRes(getTitleRes());
            host.setContainerId(getContainerId());
        }
    }

    public void onListTypeChanged(FeatureLimits.FragmentType listType) {
        // The list type is not used; a purchase flow starts only when the activity is an
        // IABActivity.
        if (getActivity() instanceof IABActivity) {
            IABActivity iabActivity = (IABActivity) getActivity();
            iabActivity.launchPurchaseFlow();
        }
    }

}
