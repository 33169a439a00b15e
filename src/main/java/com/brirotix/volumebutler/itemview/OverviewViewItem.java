/*
 * Overview screen that shows a RecyclerView of items from OverviewDataSource for one profile,
 * chosen with a spinner. initViews sets up the list, then fills the spinner, and only then builds
 * the adapter. That order matters because the adapter's data query reads selectedProfileName,
 * which setupProfileSpinner sets. refreshAdapter queries again for the current profile.
 * onDetachedFromWindow restores the elevation dimen, since getActionBarElevation reports zero for
 * this screen.
 */
package com.brirotix.volumebutler.itemview;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.a.OverviewAdapter;
import com.brirotix.volumebutler.a.ProfileChoiceAdapter;
import com.brirotix.volumebutler.d.OverviewDataSource;
import com.brirotix.volumebutler.d.ProfileLookup;
import com.brirotix.volumebutler.e.ItemOffsetDecoration;
import com.brirotix.volumebutler.g.ActivityCallbacks;
import com.brirotix.volumebutler.model.M_Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverviewViewItem extends BaseRelativeLayout {

    /**
     * Built lazily by getAdapter; refreshAdapter reuses it whenever it already exists.
     */
    private OverviewAdapter adapter;
    protected RecyclerView recyclerView;

    private Spinner profileSpinner;
    /**
     * Raw list of M_Profile objects; a non-empty list is kept as is and never reloaded from
     * ProfileLookup.
     */
    List profiles = new ArrayList();
    /**
     * Holds the id of the chosen profile, not a display name; null while there are no profiles,
     * and passed unchanged to OverviewDataSource.getItems.
     */
    String selectedProfileName;

    public OverviewViewItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.a(new ItemOffsetDecoration(
                getContext(),
                R.dimen.itemOffset
        ));

        profileSpinner = (Spinner) findViewById(R.id.spinner);
        // Must run before getAdapter below, so the first data query gets the first profile's id
        // rather than null.
        setupProfileSpinner();

        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupProfileSpinner() {
        // Profiles are fetched and sorted only when the list is null or empty; with no stored
        // profiles the selection stays null.
        if (profiles == null || profiles.isEmpty()) {
            profiles = ProfileLookup.getProfiles(getContext());
            Collections.sort(profiles, new ProfileSortComparator(this));
        }

        //select first profile, if available
        if (profiles.size() > 0)
            selectedProfileName = ((M_Profile) profiles.get(0)).id;

        // This local adapter shadows the overview adapter field and only feeds the spinner.
        ProfileChoiceAdapter adapter = new ProfileChoiceAdapter(
                getContext(),
                android.R.layout.simple_list_item_single_choice,
                profiles
        );

        profileSpinner.setAdapter(adapter);

        profileSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this));
    }

    public OverviewAdapter getAdapter() {
        if (adapter == null) {
            adapter = new OverviewAdapter(OverviewDataSource.getItems(getContext(),
                    selectedProfileName
            ) //# The data source
            );
        }

        return adapter;
    }

    @Override
    public void updateTitle() {
        ((ActivityCallbacks) getContext()).getSupportActionBar().a(getTitle());
    }

    /**
     * Reloads items for the current selectedProfileName: an existing adapter is cleared and
     * refilled, otherwise a new one is built.
     */
    final void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter.setItems(OverviewDataSource.getItems(getContext(),
                    selectedProfileName
            ) //# The data source
            );
        } else {
            adapter = new OverviewAdapter(OverviewDataSource.getItems(getContext(),
                    selectedProfileName
            ) //# The data source
            );
        }
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_overview);
    }

    @Override
    protected float getActionBarElevation() {
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The elevation dimen is passed only on API 21 and later; older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            ((ActivityCallbacks) getContext()).getSupportActionBar().a(getContext().getResources().getDimension(R.dimen.elevation));
        }
    }
}
