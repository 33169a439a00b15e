/*
 * Lists charging items, with an adapter built from ChargeData.load and a ChargingItemHandler as
 * its item listener. The add menu entry starts X_CreateChargingActivity for result with code 1002
 * when canAddItem allows it; otherwise it tells the host through notifyTypeChanged. A returned
 * M_Charge under "item" is then added for 1002 or updated for 1003.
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
import com.brirotix.volumebutler.activities.X_CreateChargingActivity;
import com.brirotix.volumebutler.adapters.ChargingAdapter;
import com.brirotix.volumebutler.adapters.ItemAdapter;
import com.brirotix.volumebutler.data.ChargeData;
import com.brirotix.volumebutler.interfaces.ChargingItemListener;
import com.brirotix.volumebutler.model.M_Charge;

public class ChargingViewItem extends BaseListRelativeLayout {

    private ChargingItemListener listener;

    public ChargingViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in the constructor, which runs before onFinishInflate calls initViews and
        // getAdapter, so the new adapter receives a non-null listener.
        listener = new ChargingItemHandler(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request code 1002 creates an item, 1003 edits one
        if (resultCode == -1 && data != null) {
            if (requestCode == 1002) {
                M_Charge item = data.getParcelableExtra("item");
                adapter.addItem(item);
            } else if (requestCode == 1003) {
                M_Charge item = data.getParcelableExtra("item");
                adapter.updateItem(item);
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
            if (canAddItem()) {
                Intent intent = new Intent(getContext(), X_CreateChargingActivity.class);
                intent.putExtra("eventType", 1);
                getActivityCallbacks().startForResult(intent, 1002);
                return true;
            } else {
                // After a blocked add, control falls through to super, which returns false.
                notifyTypeChanged(getType());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_charging);
    }

    @Override
    public ItemAdapter getAdapter() {
        // Once an adapter exists it is returned as is, so only the first call reads ChargeData and
        // later calls do not reload the data.
        return this.adapter == null ? new ChargingAdapter(listener, ChargeData.load(getContext())) : this.adapter;
    }

    @Override
    public ItemType getType() {
        return ItemType.CHARGING;
    }
}
