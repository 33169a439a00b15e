/*
 * Shows the list of saved locations and sends add and edit actions to X_CreateLocationActivity.
 * getAdapter builds a LocationAdapter from LocationStore with itemListener. That listener's
 * itemClicked opens the editor for one item or for several, asking the user first when some
 * selected items failed. The add menu item starts the editor with request code 1002 and edits use
 * 1003, so onActivityResult either appends the returned location or updates it in place.
 */
package com.brirotix.volumebutler.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.ItemType;
import com.brirotix.volumebutler.activities.X_CreateLocationActivity;
import com.brirotix.volumebutler.adapters.ItemAdapter;
import com.brirotix.volumebutler.adapters.LocationAdapter;
import com.brirotix.volumebutler.db.LocationStore;
import com.brirotix.volumebutler.interfaces.ActivityCallbacks;
import com.brirotix.volumebutler.interfaces.ChargingItemListener;
import com.brirotix.volumebutler.model.M_Location;

import java.util.ArrayList;

public class LocationViewItem extends BaseListRelativeLayout {
    /**
     * Receives the selection from the adapter. Only items, never failedItems, is passed to the
     * editor, and every path here uses request code 1003.
     */
    private ChargingItemListener itemListener = new ChargingItemListener() {
        @Override
        public void itemClicked(final ArrayList<M_Location> items, ArrayList<M_Location> failedItems) {
            super.itemClicked(items, failedItems);

            if (failedItems.isEmpty()) {
                // Several items go as the "items" list for a bulk edit. A single item goes as
                // "item" together with eventType 1.
                if (items.size() > 1) {
                    Intent intent = new Intent(getContext(), X_CreateLocationActivity.class);
                    intent.putExtra("items", items);
                    ((ActivityCallbacks) getContext()).startForResult(intent, 1003);
                } else {
                    Intent intent = new Intent(getContext(), X_CreateLocationActivity.class);
                    intent.putExtra("item", items.get(0));
                    intent.putExtra("eventType", 1);
                    ((ActivityCallbacks) getContext()).startForResult(intent, 1003);
                }
            } else {
                // When some items failed, the dialog explains it. Cancel does nothing, while skip
                // opens the bulk editor with the remaining items, even if only one is left.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.notice)
                        .setMessage(R.string.bulk_edit_notice)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.common_skip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), X_CreateLocationActivity.class);
                                intent.putExtra("items", items);
                                ((ActivityCallbacks) getContext()).startForResult(intent, 1003);
                            }
                        }).show();
            }
        }
    };

    public LocationViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK carrying data changes the list: 1002 appends a new location and 1003
        // replaces the edited one.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1002) {
                M_Location location = data.getParcelableExtra("item");
                adapter.addItem(location);
            } else if (requestCode == 1003) {
                M_Location location = data.getParcelableExtra("item");
                adapter.updateItem(location);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // When canAddItem is false, notifyTypeChanged(getType()) runs and the item then falls
            // through to the base handler instead of returning true.
            if (canAddItem()) {
                Intent intent = new Intent(getContext(), X_CreateLocationActivity.class);
                intent.putExtra("eventType", 1);
                ((ActivityCallbacks) getContext()).startForResult(intent, 1002);

                return true;
            } else {
                notifyTypeChanged(getType());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_location);
    }

    @Override
    public ItemAdapter getAdapter() {
        // Returns the current adapter if there is one. Otherwise it builds a fresh LocationAdapter
        // from LocationStore without storing it in the field.
        return (adapter == null) ? new LocationAdapter(itemListener, LocationStore.getLocations(getContext())) : adapter;
    }

    @Override
    public ItemType getType() {
        return ItemType.LOCATION;
    }
}
