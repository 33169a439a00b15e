/*
 * Lists stored locations and opens X_CreateLocationActivity to add one (eventType 1, request 1002)
 * or to edit a tapped one (eventType 2, request 1003). onActivityResult passes the returned "item"
 * to the LocationAdapter. Adding first needs location services to be on; if they are off,
 * LocationServiceDialog opens the system location settings under 3200, and coming back with
 * services on retries onAddItem. A banner asks for fine location permission while it is missing,
 * and a grant hides it. Views are looked up once through findCachedView, and that cache is emptied
 * when the view is destroyed.
 */
package com.brirotix.volumebutler.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.LocationAdapter;
import com.brirotix.volumebutler.adapters.RecyclerAdapter;
import com.brirotix.volumebutler.activities.X_CreateLocationActivity;
import com.brirotix.volumebutler.dialogs.LocationServiceDialog;
import com.brirotix.volumebutler.interfaces.OnDialogResult;
import com.brirotix.volumebutler.listeners.ItemActions;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.storage.LocationStore;
import com.brirotix.volumebutler.utils.GeofenceIdUtils;
import com.brirotix.volumebutler.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocationFragment extends BaseRecyclerViewFragment implements ItemActions, OnDialogResult {
    /**
     * Shared factory. The null argument only selects the public constructor.
     */
    public static final LocationFragment.Factory Companion = new LocationFragment.Factory(null);
    /**
     * A grant for requestCode (1), sent by requestLocationPermission, goes on to onAddItem. A
     * grant for retryRequestCode (2), sent by the banner button, only hides the banner.
     */
    private final int requestCode = 1;
    private final int retryRequestCode = 2;
    /**
     * Handed to the LocationAdapter when it is created. A click opens the editor in edit mode with
     * the tapped location, and its result comes back under 1003. A long click only checks its
     * argument.
     */
    private final ItemListener<Location> listener = new ItemListener<Location>() {
        @Override
        public void onItemClick(Location item, int position) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            Intent intent = new Intent(LocationFragment.this.getContext(), X_CreateLocationActivity.class);
            intent.putExtra("eventType", 2);
            intent.putExtra("item", item);
            LocationFragment.this.startActivityForResult(intent, 1003);
        }

        @Override
        public void onItemLongClick(Location item, int position) {
            Intrinsics.checkParameterIsNotNull(item, "item");
        }
    };
    /**
     * Raw map from a boxed view id to its View. findCachedView fills it lazily and clearViewCache
     * empties it in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        view = (View)this.viewCache.get(id);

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
        return FeatureLimits.FragmentType.LOCATION;
    }

    public int getTitleResId() {
        return R.string.title_location;
    }

    @Override
    public int getTitleRes() {
        return this.getTitleResId();
    }

    public int getLayoutResId() {
        return R.layout.fragment_locations;
    }

    @Override
    public int getLayoutRes() {
        return this.getLayoutResId();
    }

    @Override
    public int getContainerId() {
        return R.id.location;
    }

    /**
     * Creates the adapter on first use and stores it in the base class, so createAdapter and the
     * result handlers share one instance. If the stored adapter still reads null after setAdapter,
     * a NullPointerException is thrown.
     */
    public LocationAdapter getLocationAdapter() {
        if(this.getAdapter() == null) {
            this.setAdapter(new LocationAdapter(this.listener));
        }

        RecyclerAdapter adapter = this.getAdapter();
        if(adapter == null) {
            Intrinsics.throwNpe();
        }

        return (LocationAdapter) adapter;
    }

    @Override
    public RecyclerAdapter createAdapter() {
        return this.getLocationAdapter();
    }

    @Override
    public ArrayList<Location> loadItems() {
        ArrayList<Location> items = LocationStore.getAll(this.getContext());
        Intrinsics.checkExpressionValueIsNotNull(items, "LocationController.getAll(context)");
        return items;
    }

    @Override
    public void requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        this.requestPermissions(permissions, this.requestCode);
    }

    @Override
    public void onContentReady() {}

    /** The service dialog's "enable": the location settings, back under 3200. */
    @Override
    public void onPositiveResult() {
        this.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 3200);
    }

    @Override
    public void onNegativeResult() {}

    @Override
    public void onAddItem() {
        if(GeofenceIdUtils.INSTANCE.isLocationEnabled()) {
            Intent intent = new Intent(this.getContext(), X_CreateLocationActivity.class);
            intent.putExtra("eventType", 1);
            this.startActivityForResult(intent, 1002);
        } else {
            FragmentActivity activity = this.getActivity();
            if(activity == null) {
                Intrinsics.throwNpe();
            }

            LocationServiceDialog.Companion.show(activity, this, 3200);
        }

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
        RelativeLayout permissionsView;
        // The banner is shown only while the location permission is missing.
        if(!GeofenceIdUtils.hasLocationPermission()) {
            permissionsView = (RelativeLayout)this.findCachedView(R.id.permissionsRequestView);
            Intrinsics.checkExpressionValueIsNotNull(permissionsView, "permissionsRequestView");
            permissionsView.setVisibility(View.VISIBLE);
            // The banner button asks again under retryRequestCode. A grant from it hides the
            // banner but does not open the editor.
            this.findCachedView(R.id.permissionsRequestButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    LocationFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LocationFragment.this.retryRequestCode);
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Location location;
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings opened by the service dialog.
        if(requestCode == 3200 && GeofenceIdUtils.isLocationEnabled()) {
            // If services are still off, nothing happens here and the dialog is not shown again.
            this.onAddItem();
        }
        // Cancelled or data-less results change nothing. Both codes read
        // the edited location from the "item" extra.
        if(resultCode == Activity.RESULT_OK && data != null) {
            if(requestCode == 1002) {
                location = data.getParcelableExtra("item");
                this.getLocationAdapter().addItem(location);
            } else if(requestCode == 1003) {
                location = data.getParcelableExtra("item");
                this.getLocationAdapter().updateItem(location);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the add action does not appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With a null inflater the menu is left without the add action.
        if(inflater != null) {
            inflater.inflate(R.menu.add_menu, menu);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item throws a NullPointerException.
        if(item == null) {
            Intrinsics.throwNpe();
        }

        if(item.getItemId() == R.id.menu_add) {
            // The base class's isEmptyState() decides whether adding goes ahead. When it returns
            // false, the LOCATION limit dialog is shown and the item still falls through to super.
            if(this.isEmptyState()) {
                this.onAddItem();
                return true;
            }

            this.showLimitDialog(this.getEmptyState());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The banner follows the result of every request. It is hidden when
        // PermissionUtils.isGranted accepts the results and shown otherwise, whichever request
        // code asked.
        if(PermissionUtils.isGranted(grantResults)) {
            RelativeLayout permissionsView = (RelativeLayout)this.findCachedView(R.id.permissionsRequestView);
            Intrinsics.checkExpressionValueIsNotNull(permissionsView, "permissionsRequestView");
            permissionsView.setVisibility(View.GONE);
            // Only the request from requestLocationPermission continues into adding.
            if(requestCode == this.requestCode) {
                this.onAddItem();
            }
        } else {
            RelativeLayout permissionsView = (RelativeLayout)this.findCachedView(R.id.permissionsRequestView);
            Intrinsics.checkExpressionValueIsNotNull(permissionsView, "permissionsRequestView");
            permissionsView.setVisibility(View.VISIBLE);
        }

    }

    public static final class Factory {
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        public final LocationFragment newInstance() {
            LocationFragment fragment = new LocationFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        private Factory() {
        }

        /**
         * Companion is built through this public constructor. Its argument is ignored.
         */
        public Factory(Object marker) {
            this();
        }
    }
}
