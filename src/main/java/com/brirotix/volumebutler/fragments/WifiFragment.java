/*
 * Lists stored Wi-Fi events in a WifiListAdapter loaded from WiFiEventStore, and routes creating
 * and editing through X_CreateWiFiActivity. Tapping a row opens that activity with eventType 2 and
 * request 1003. The add path opens it with eventType 1 and request 1002, but only when fine
 * location permission is held; otherwise WifiControlDialog is shown with request 3532.
 * onActivityResult appends or replaces the returned item, and both a result and a granted
 * permission for request 3532 run onAddItem again, which checks the permission again. The adapter
 * is created lazily once and reused, and views found by id are cached until the view is destroyed.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.X_CreateWiFiActivity;
import com.brirotix.volumebutler.adapters.RecyclerAdapter;
import com.brirotix.volumebutler.adapters.WifiListAdapter;
import com.brirotix.volumebutler.dialogs.WifiControlDialog;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.WiFi;
import com.brirotix.volumebutler.storage.WiFiEventStore;
import com.brirotix.volumebutler.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class WifiFragment extends BaseRecyclerViewFragment {
    /**
     * Assigned 3532 in the static block; the same code is used for both the dialog's activity
     * result and the permission result.
     */
    private static final int REQUEST_CODE_RETRY;
    /**
     * Raw map from view id to View, created on the first lookup and emptied in onDestroyView.
     */
    private HashMap viewCache;
    private final ItemListener<WiFi> itemListener = new ItemListener<WiFi>() {
        @Override
        public void onItemClick(WiFi item, int position) {
            // Throws when item is null, instead of putting null into the intent.
            Intrinsics.checkParameterIsNotNull(item, "item");
            Intent intent = new Intent(WifiFragment.this.getContext(), X_CreateWiFiActivity.class);
            intent.putExtra("eventType", 2);
            intent.putExtra("item", item);
            // Request 1003 pairs with the update branch in onActivityResult.
            WifiFragment.this.startActivityForResult(intent, 1003);
        }

        @Override
        public void onItemLongClick(WiFi item,int position) {
            Intrinsics.checkParameterIsNotNull(item, "item");
        }
    };
    /**
     * Static holder created in the static block; it declares no members.
     */
    public static final WifiFragment.Companion companion;

    @Override
    public FeatureLimits.FragmentType getEmptyState() {
        return FeatureLimits.FragmentType.WIFI;
    }


    public int getWifiTitleRes() {
        return R.string.title_wifi;
    }

    @Override
    public int getTitleRes() {
        return getWifiTitleRes();
    }

    public int getWifiLayoutRes() {
        return R.layout.fragment_generic_list;
    }

    @Override
    public int getLayoutRes() {
        return getWifiLayoutRes();
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    public WifiListAdapter getWifiAdapter() {
        // Created on the first call and kept, so createAdapter and onActivityResult work on the
        // same instance.
        if (this.getAdapter() == null) {
            this.setAdapter(new WifiListAdapter(this.itemListener));
        }

        RecyclerAdapter adapter = this.getAdapter();
        if(adapter == null) {
            // Throws NullPointerException if the base class still holds no adapter after
            // setAdapter.
            Intrinsics.throwNpe();
        }

        // The cast assumes the stored adapter is the WifiListAdapter set above.
        return (WifiListAdapter)adapter;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        return this.getWifiAdapter();
    }

    @Override
    public ArrayList<WiFi> loadItems() {
        // Fails at once if the store returns null.
        ArrayList<WiFi> items = WiFiEventStore.getAll(this.getContext());
        Intrinsics.checkExpressionValueIsNotNull(items, "WiFiController.getAll(context)");
        return items;
    }

    @Override
    public void onAddItem() {
        // Without fine location the dialog is shown instead, and its outcome comes back under
        // REQUEST_CODE_RETRY.
        if(!PermissionUtils.hasPermission(this.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            WifiControlDialog.show(this.getActivity(), (Fragment)this, REQUEST_CODE_RETRY);
        } else {
            Intent intent = new Intent(this.getContext(), X_CreateWiFiActivity.class);
            intent.putExtra("eventType", 1);
            // Request 1002 pairs with the append branch in onActivityResult.
            this.startActivityForResult(intent, 1002);
        }

    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * A cancelled result, or one without data, leaves the list
     * unchanged. Request 1002 appends the returned item and 1003 replaces the existing one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && data != null) {
            WiFi item;
            if (requestCode == 1002) {
                item = data.getParcelableExtra("item");
                getWifiAdapter().addItem(item);
            } else if(requestCode == 1003) {
                item = data.getParcelableExtra("item");
                this.getWifiAdapter().updateItem(item);
            }
        }

        // Checked regardless of resultCode, so even a cancelled dialog retries the add, which
        // shows the dialog again while the permission is still missing.
        if(requestCode == REQUEST_CODE_RETRY) {
            this.onAddItem();
        }

    }

    /** The permission asked for by WifiControlDialog: once granted, the add goes on. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_RETRY && PermissionUtils.isGranted(grantResults)) {
            this.onAddItem();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(inflater == null) {
            Intrinsics.throwNpe();
        }

        inflater.inflate(R.menu.add_menu, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item == null) {
            Intrinsics.throwNpe();
        }

        // In the empty state the add starts at once and the click is consumed. Otherwise
        // onListTypeChanged is called with WIFI and the click still goes on to the base class.
        if(item.getItemId() == R.id.menu_add) {
            if(this.isEmptyState()) {
                this.onAddItem();
                return true;
            }

            this.onListTypeChanged(getEmptyState());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View findCachedView(int id) {
        // A cached view is returned directly. On a miss the current root is searched and the
        // result stored. With no root yet, the method returns null without caching anything. A
        // null from findViewById is stored but reads as a miss, so that id is searched again on
        // the next call.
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

    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

    }

    static {
        // Runs once when the class loads, before any instance can use the retry code.
        REQUEST_CODE_RETRY = 3532;
        companion = new WifiFragment.Companion(null);
    }
}
