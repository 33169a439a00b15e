/*
 * Profile list screen built on BaseListRelativeLayout. getAdapter lazily creates a ProfilesAdapter
 * from ProfileLookup. The add item launches X_CreateProfileActivity with request code 1002, and
 * onActivityResult hands the returned M_Profile to the adapter. Event types 3 and 4 put the screen
 * in selection mode: the add item is hidden, and setEventType changes the action bar text and
 * refreshes an existing adapter.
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
import com.brirotix.volumebutler.a.ProfilesAdapter;
import com.brirotix.volumebutler.activities.X_CreateProfileActivity;
import com.brirotix.volumebutler.d.ProfileLookup;
import com.brirotix.volumebutler.g.ChargingItemListener;
import com.brirotix.volumebutler.model.M_Profile;

public class ProfilesViewItem extends BaseListRelativeLayout {

    /**
     * Created once with this view and handed to the adapter when getAdapter builds it.
     */
    private ChargingItemListener changeListener = new ProfileActionListener(this);

    public ProfilesViewItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are read only on RESULT_OK with a non-null Intent; code 1002 adds a new profile
        // and 1003 updates an edited one, both from the "item" extra.
        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
            final M_Profile item = data.getParcelableExtra("item");
            if (requestCode == 1002) {
                adapter.addItem(item);
            } else if (requestCode == 1003) {
                adapter.updateItem(item);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In selection mode (event type 3 or 4) no add item is inflated, yet true is still
        // returned.
        if (eventType != 3 && eventType != 4) {
            inflater.inflate(R.menu.add_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // When adding is refused, notifyTypeChanged runs and the call falls through to the
            // superclass for the return value.
            if (canAddItem()) {
                final Intent intent = new Intent(getContext(), X_CreateProfileActivity.class);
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
    public boolean hasDivider() {
        // hasDivider and hasItemOffset always return opposite values, both driven by the isTablet
        // resource.
        return !getContext().getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public boolean hasItemOffset() {
        return getContext().getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    protected String getTitle() {
        return getContext().getResources().getString(R.string.title_profiles);
    }

    @Override
    public ItemAdapter getAdapter() {
        // eventType is captured when the adapter is built; later changes reach it only through
        // setEventType.
        if (adapter == null)

            adapter = new ProfilesAdapter(
                    changeListener,
                    eventType,
                    ProfileLookup.getProfileItems(getContext()),
                    getResources().getBoolean(R.bool.isTablet)
            );

        return adapter;
    }

    @Override
    public ItemType getType() {
        return ItemType.PROFILES;
    }


    @Override
    public void setEventType(int eventType) {
        super.setEventType(eventType);

        // Only an adapter that already exists is switched; before getAdapter has run, nothing here
        // touches the action bar or selection mode.
        if (eventType == 3 || eventType == 4) {
            if (adapter != null) {
                getActivityCallbacks().getSupportActionBar().a(getContext().getString(R.string.create_select_profile));
                getActivityCallbacks().enterSelectionMode();
                // Passes the field as it stands after super.setEventType, not the parameter.
                adapter.setEventType(this.eventType);
                adapter.refresh();
            }
        }
    }
}
