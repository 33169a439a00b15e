/*
 * Helpers that let wizard tests act like a user against a live FragmentActivity: they store
 * profiles, find a wizard page, tap a row in its list, and press the next button. Each tap can
 * post work to the main looper, so callers run idle() after a tap and before checking its result,
 * as finish() does after every click.
 */
package com.brirotix.volumebutler.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;

import org.robolectric.RuntimeEnvironment;

/** Drives the wizard pages as a user does. */
final class WizardSteps {

    /**
     * Stores the profile through ProfileStore and returns its id. The code reads p.id back after
     * the insert, so it relies on the insert filling in that id.
     */
    static String profile(String name) {
        Profile p = new Profile();
        p.name = name;
        ProfileStore.insert(RuntimeEnvironment.getApplication(), p);
        return p.id;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wizard's page of that class whose "typeCode" argument matches (any, for -1). */
    static Fragment page(FragmentActivity activity, Class<?> type, int typeCode) {
        // Returns the first match in the fragment manager's order. A page whose arguments bundle
        // is null would throw here when typeCode is 0 or more.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (typeCode < 0 || f.getArguments().getInt("typeCode") == typeCode)) return f;
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static void tapRow(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.listView);
        // The list must be measured and laid out before any view holders exist. Without this step,
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Next up to the last page, then Finish. */
    static void finish(FragmentActivity activity, int pages) {
        View next = activity.findViewById(R.id.next_button);
        // Clicks the same button exactly pages times and drains the main looper after each click,
        // so every page change is finished before the next click.
        for (int i = 0; i < pages; i++) {
            next.performClick();
            idle();
        }
    }
}
