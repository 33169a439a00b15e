/*
 * Lists schedules under a default-profile row and opens X_CreateScheduleActivity to add a schedule
 * (eventType 1, request 1002) or edit one (eventType 2, request 1003). loadItems puts a
 * placeholder Schedule with ScheduleAdapter.HEADER_ID first, and a click on that row acts like the
 * change-default link, which opens ProfilePickerActivity under 1004. loadDefaultProfile fills the
 * header from the stored default id and wires its help and change links. It runs in
 * onActivityCreated and again after a new default is picked. Views are cached by findCachedView,
 * and on view destruction the adapter is released and the cache cleared.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.RecyclerAdapter;
import com.brirotix.volumebutler.adapters.ScheduleAdapter;
import com.brirotix.volumebutler.activities.ProfilePickerActivity;
import com.brirotix.volumebutler.activities.X_CreateScheduleActivity;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.resource.ColorUtil;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.util.ArrayList;
import java.util.HashMap;

public final class SchedulesFragment extends BaseRecyclerViewFragment {
    /**
     * Shared factory used for newInstance.
     */
    public static final SchedulesFragment.Factory Companion = new SchedulesFragment.Factory();
    /**
     * Handed to the ScheduleAdapter when it is created. A long click only checks its argument.
     */
    private final ItemListener<Schedule> listener = new ItemListener<Schedule>() {
        @Override
        public void onItemClick(Schedule item, int position) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            // The default-profile row changes the default, as the change link does.
            if(ScheduleAdapter.HEADER_ID.equals(item.id)) {
                // performClick reuses the change link's listener, which loadDefaultProfile sets.
                SchedulesFragment.this.findCachedView(R.id.changeDefaultProfile).performClick();
                return;
            }
            // Any other row opens the editor in edit mode with the tapped schedule, and its result
            // returns under 1003.
            Intent intent = new Intent(SchedulesFragment.this.getContext(), X_CreateScheduleActivity.class);
            intent.putExtra("eventType", 2);
            intent.putExtra("item", item);
            SchedulesFragment.this.startActivityForResult(intent, 1003);
        }

        @Override
        public void onItemLongClick(Schedule item, int position) {
            Intrinsics.checkParameterIsNotNull(item, "item");
        }
    };
    /**
     * Raw map from a boxed view id to its View. findCachedView fills it and clearViewCache empties
     * it in onDestroyView.
     */
    private HashMap viewCache;

    /**
     * An empty stored id shows the "not set" text. A stored id with no matching profile leaves
     * the header as it was.
     */
    private final void loadDefaultProfile() {
        // TextUtils.isEmpty also counts a null id as empty.
        String profileId = DefaultProfileLookup.getDefaultProfileId(this.getContext());
        if(!TextUtils.isEmpty(profileId)) {
            Profile profile = ProfileStore.getProfile(this.getContext(), profileId);
            if(profile != null) {
                // The cast and check throw if the header layout lacks the view.
                TextView nameView = (TextView)this.findCachedView(R.id.txt_profile_name);
                Intrinsics.checkExpressionValueIsNotNull(nameView, "txt_profile_name");
                nameView.setText(profile.name);
                ((ImageView)this.findCachedView(R.id.iv_profile_icon)).setImageDrawable(ProfileNames.getIconDrawable(this.getContext(), profile.icon, Color.BLACK));
            }
        } else {
            ((TextView)this.findCachedView(R.id.txt_profile_name)).setText(R.string.schedule_default_profile_not_set);
        }

        // helpView and helpIcon are the same cached view, so the icon is recoloured from its own
        // drawable with the not_now_text color.
        ImageView helpView = (ImageView)this.findCachedView(R.id.help_default_profile);
        Context context = this.getContext();
        // getColor needs a context, so a detached fragment throws here.
        if(context == null) {
            Intrinsics.throwNpe();
        }

        int helpColor = ContextCompat.getColor(context, R.color.not_now_text);
        ImageView helpIcon = (ImageView)this.findCachedView(R.id.help_default_profile);
        Intrinsics.checkExpressionValueIsNotNull(helpIcon, "help_default_profile");
        helpView.setImageDrawable(ColorUtil.colorIt(helpColor, helpIcon.getDrawable()));
        // Each call sets both listeners again, replacing those set before.
        this.findCachedView(R.id.help_default_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Toast.makeText(SchedulesFragment.this.getContext(), R.string.schedule_default_profile_help, Toast.LENGTH_LONG).show();
            }
        });
        this.findCachedView(R.id.changeDefaultProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context pickerContext = SchedulesFragment.this.getContext();
                if(pickerContext == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkExpressionValueIsNotNull(pickerContext, "this@SchedulesFragment.context!!");
                Intent intent = ProfilePickerActivity.companion.createIntent(pickerContext, 3);
                // The picked profile returns under 1004, and onActivityResult stores it as the new
                // default.
                SchedulesFragment.this.startActivityForResult(intent, 1004);
            }
        });
    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            View root = this.getView();

            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public FeatureLimits.FragmentType getEmptyState() {
        return FeatureLimits.FragmentType.SCHEDULES;
    }

    public int getTitleResId() {
        return R.string.title_schedules;
    }

    @Override
    public int getTitleRes() {
        return this.getTitleResId();
    }

    public int getLayoutResId() {
        return R.layout.fragment_schedules;
    }

    @Override
    public int getLayoutRes() {
        return this.getLayoutResId();
    }

    @Override
    public int getContainerId() {
        return R.id.schedules;
    }

    public ScheduleAdapter getScheduleAdapter() {
        // Creates the adapter on first use and keeps it in the base class, so every caller shares
        // one instance. It throws if the stored adapter still reads null.
        if(this.getAdapter() == null) {
            this.setAdapter(new ScheduleAdapter(this.listener));
        }

        RecyclerAdapter adapter = this.getAdapter();
        if(adapter == null) {
            Intrinsics.throwNpe();
        }

        return (ScheduleAdapter)adapter;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        return this.getScheduleAdapter();
    }

    @Override
    public ArrayList<Schedule> loadItems() {
        ArrayList<Schedule> list = new ArrayList<>();
        // placeholder entry ahead of the stored schedules
        list.add(new Schedule(ScheduleAdapter.HEADER_ID));
        list.addAll(ScheduleRepository.getAll(this.getContext()));
        return list;
    }

    @Override
    public void onAddItem() {
        Intent intent = new Intent(this.getContext(), X_CreateScheduleActivity.class);
        intent.putExtra("eventType", 1);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadDefaultProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Schedule schedule;
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled. 1002 adds, 1003 updates, and 1004 stores a new
        // default profile and redraws the header.
        if(resultCode == Activity.RESULT_OK && data != null) {
            if(requestCode == 1002) {
                schedule = data.getParcelableExtra("item");
                this.getScheduleAdapter().addItem(schedule);
            } else if(requestCode == 1003) {
                schedule = data.getParcelableExtra("item");
                this.getScheduleAdapter().updateItem(schedule);
            } else if(requestCode == 1004) {
                // A null profile leaves the stored default and the header unchanged.
                Profile profile = data.getParcelableExtra("item");
                if(profile != null) {
                    DefaultProfileLookup.setDefaultProfile(this.getContext(), profile.id);
                    this.loadDefaultProfile();
                    // The header row from loadItems sits first, so redrawing position 0 shows the
                    // new default.
                    this.getScheduleAdapter().notifyItemChanged(0);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add action is missing.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A null inflater throws instead of leaving the menu empty.
        if(inflater == null) {
            Intrinsics.throwNpe();
        }

        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScheduleAdapter adapter = (ScheduleAdapter)this.getAdapter();
        // The adapter is released before the cached views are dropped. It stays set, so
        // getScheduleAdapter returns this same instance later.
        if(adapter != null) {
            adapter.release();
        }

        this.clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item != null && item.getItemId() == R.id.menu_add) {
            // The default-profile row is not a schedule: only the stored ones count toward the limit.
            if(FeatureLimits.isWithinLimit(this.getEmptyState(), this.getItemCount() - 1)) {
                this.onAddItem();
                return true;
            }

            // Over the limit, the dialog is shown and super still receives the item.
            this.showLimitDialog(this.getEmptyState());
        }

        return super.onOptionsItemSelected(item);
    }

    public static final class Factory {
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        public final SchedulesFragment newInstance() {
            SchedulesFragment fragment = new SchedulesFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        private Factory() {
        }
    }
}
