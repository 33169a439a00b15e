/*
 * Schedules list screen. getAdapter builds a SchedulesAdapter whose first entry is a placeholder
 * M_Schedule with id "-999", followed by every schedule from ScheduleRepository. The add item
 * opens X_CreateScheduleActivity with request code 1002. Results 1002 and 1003 add or update a
 * schedule. Result 1004 returns an M_Profile that is saved through DefaultScreenSettings and
 * becomes the profile of the placeholder entry.
 */
package com.brirotix.volumebutler.itemview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brirotix.volumebutler.ItemType;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.a.ItemAdapter;
import com.brirotix.volumebutler.a.SchedulesAdapter;
import com.brirotix.volumebutler.activities.X_CreateScheduleActivity;
import com.brirotix.volumebutler.d.ScheduleRepository;
import com.brirotix.volumebutler.g.ChargingItemListener;
import com.brirotix.volumebutler.h.DefaultScreenSettings;
import com.brirotix.volumebutler.model.M_Profile;
import com.brirotix.volumebutler.model.M_Schedule;

import java.util.ArrayList;
import java.util.List;

public class SchedulesViewItem extends BaseListRelativeLayout {

    private ChargingItemListener scheduleListener = new ScheduleActionListener(this);

    public SchedulesViewItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code decides how the "item" extra is read: 1002 and 1003 carry an
        // M_Schedule, 1004 an M_Profile.
        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
            if (requestCode == 1002) {
                final M_Schedule item = data.getParcelableExtra("item");
                adapter.addItem(item);
            } else if (requestCode == 1003) {
                final M_Schedule item = data.getParcelableExtra("item");
                adapter.updateItem(item);
            } else if (requestCode == 1004) {
                final M_Profile profile = data.getParcelableExtra("item");
                // A 1004 result without a profile leaves both the placeholder entry and the stored
                // default untouched.
                if (profile != null) {
                    // The placeholder is found by its fixed id "-999", not by assuming it sits at
                    // position 0.
                    int index = adapter.getPositionById("-999");
                    M_Schedule defaultItem = (M_Schedule) adapter.getItem(index);
                    if (defaultItem != null) {
                        // The default profile id is persisted first, then copied onto the
                        // in-memory placeholder and passed to updateItem.
                        DefaultScreenSettings.setDefaultProfileId(getContext(), profile.id);
                        defaultItem.profileId = profile.id;
                        adapter.updateItem(defaultItem);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // On this screen the add item is inflated whatever the eventType.
        inflater.inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            if (canAddItem()) {
                final Intent intent = new Intent(getContext(), X_CreateScheduleActivity.class);
                intent.putExtra("eventType", 1);
                getActivityCallbacks().launchForResult(intent, 1002);

                return true;
            } else {
                notifyTypeChanged(getType());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_schedules);
    }

    @Override
    public ItemAdapter getAdapter() {
        if (adapter == null) {
            // Raw list holding the placeholder and the stored schedules together, with the
            // placeholder always first.
            final List list = new ArrayList();

            // "-999" is also the id the 1004 branch of onActivityResult looks up, so both places
            // must use the same value.
            final M_Schedule defaultSchedule = new M_Schedule("-999");
            list.add(defaultSchedule);
            list.addAll(ScheduleRepository.getAll(getContext()));

            adapter = new SchedulesAdapter(scheduleListener, list);
        }
        return adapter;
    }

    @Override
    public ItemType getType() {
        return ItemType.SCHEDULES;
    }
}
