/*
 * Lists WiFi items through a WiFiAdapter backed by WiFiRepository and handles adding and editing
 * them. The add menu item starts X_CreateWiFiActivity for request 1002. onActivityResult reads the
 * returned "item" parcelable and either adds it or updates the matching row. When canAddItem
 * refuses, the click instead reports the WIFI type through notifyTypeChanged.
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
import com.brirotix.volumebutler.activities.X_CreateWiFiActivity;
import com.brirotix.volumebutler.adapters.ItemAdapter;
import com.brirotix.volumebutler.adapters.WiFiAdapter;
import com.brirotix.volumebutler.database.WiFiRepository;
import com.brirotix.volumebutler.interfaces.ActivityCallbacks;
import com.brirotix.volumebutler.interfaces.ChargingItemListener;
import com.brirotix.volumebutler.model.M_WiFi;

public class WiFiViewItem extends BaseListRelativeLayout {

    /**
     * Created once per view and handed to each WiFiAdapter that getAdapter builds.
     */
    private ChargingItemListener listener = new WiFiItemListener(this);

    public WiFiViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super runs first so the base class sees every result. Results that have no data, or that
     * carry another request code, change nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; 1002 = create request, 1003 = modify request
        if (resultCode == -1) {
            if (data != null) {
                if (requestCode == 1002) {
                    M_WiFi modelWiFi = data.getParcelableExtra("item");
                    adapter.addItem(modelWiFi);
                } else if (requestCode == 1003) {
                    M_WiFi modelWiFi = data.getParcelableExtra("item");
                    adapter.updateItem(modelWiFi);
                }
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
        // The hosting context must implement ActivityCallbacks, or the cast throws
        // ClassCastException. eventType 1 is sent to the create screen as an extra.
        if (item.getItemId() == R.id.menu_add) {
            if (canAddItem()) {
                Intent i = new Intent(getContext(), X_CreateWiFiActivity.class);
                i.putExtra("eventType", 1);
                ((ActivityCallbacks) getContext()).startActivityForResult(i, 1002);
                return true;
            } else {
                // There is no return here, so after the notification the click still falls through
                // to super.onOptionsItemSelected.
                notifyTypeChanged(getType());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_wifi);
    }

    /**
     * Returns the existing adapter when one is set; otherwise it builds a new WiFiAdapter on each
     * call without storing it.
     */
    @Override
    public ItemAdapter getAdapter() {
        return adapter == null ? new WiFiAdapter(listener, WiFiRepository.from(getContext())) : adapter;
    }

    @Override
    public ItemType getType() {
        return ItemType.WIFI;
    }
}
