/*
 * Loads the profiles from ProfileStore in setupViews, sorts them by name ignoring case, and fills
 * the spinner with their names in that same order. The profiles list and the spinner positions
 * therefore match index for index, and reload relies on that to find the chosen profile's id. The
 * first profile's entries are loaded at once, and again whenever the spinner reports a selection.
 * onDestroyView releases the ButterKnife binding.
 */
package com.brirotix.volumebutler.fragments;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.OverviewAdapter;
import com.brirotix.volumebutler.decorations.ItemOffsetDecoration;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.OverviewDataSource;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.views.BetterRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Overview section: a spinner of the profiles (by name) above the list of what uses the chosen
 * profile; choosing another profile reloads the list.
 */
public class OverviewFragment extends BaseAppFragment implements AdapterView.OnItemSelectedListener {

    AppCompatSpinner mSpinner;
    BetterRecyclerView mRecyclerView;

    /**
     * Kept in spinner order; position i in the spinner is profiles.get(i).
     */
    private final ArrayList<Profile> profiles = new ArrayList<>();
    /**
     * Created with the fragment, not with its view, so it is reused when the view is set up again.
     */
    private final OverviewAdapter adapter = new OverviewAdapter();
    private Unbinder unbinder;

    public static OverviewFragment newInstance() {
        return new OverviewFragment();
    }

    @Override
    int getTitleRes() {
        return R.string.title_overview;
    }

    @Override
    int getLayoutRes() {
        return R.layout.fragment_overview;
    }

    @Override
    public int getContainerId() {
        return R.id.overview;
    }

    @Override
    void setupViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.itemOffset));
        mRecyclerView.setAdapter(adapter);

        // Cleared first, so a repeated setupViews starts again from the store instead of adding
        // duplicates.
        profiles.clear();
        profiles.addAll(ProfileStore.getProfiles(getContext()));
        Collections.sort(profiles, new Comparator<Profile>() {
            @Override
            public int compare(Profile a, Profile b) {
                // String.valueOf turns a null name into the text "null", so the comparator never
                // throws on a missing name.
                return String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (Profile profile : profiles) {
            names.add(profile.name);
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);
        reload(0);
    }

    /** Fills the list with what uses the profile at that spinner position. */
    private void reload(int position) {
        // With no profiles, position 0 is past the end, so an empty list is shown instead of
        // calling get.
        adapter.setItems(position < profiles.size()
                ? OverviewDataSource.getItems(getContext(), profiles.get(position).id)
                : new ArrayList<>());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        reload(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
