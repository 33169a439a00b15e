/*
 * Binds the spinner and the list view from the fragment's root view into its two fields, and
 * clears both in unbind. A second unbind throws because the binding's target reference is nulled
 * first.
 */
package com.brirotix.volumebutler.fragments;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.views.BetterRecyclerView;

public class OverviewFragment_ViewBinding implements Unbinder {
    private OverviewFragment target;

    public OverviewFragment_ViewBinding(OverviewFragment target, View source) {
        this.target = target;

        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", AppCompatSpinner.class);
        // The view under id listView must be a BetterRecyclerView, or this typed lookup throws.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mRecyclerView'", BetterRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OverviewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Both fields are nulled so the fragment no longer references these views after unbinding.
        target.mSpinner = null;
        target.mRecyclerView = null;
    }
}
