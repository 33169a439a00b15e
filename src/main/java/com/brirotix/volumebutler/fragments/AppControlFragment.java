/*
 * Lists app-control entries from AppControlStore in a recycler and routes adding and editing
 * through X_CreateAppControlActivity, but only while AppControlService reports its service
 * enabled. When the service is off, adding opens AppControlDialog. Its positive result sends the
 * user to the system accessibility settings under settingsRequestCode, and coming back refreshes
 * the permission banner and retries the add. The banner's own button uses permissionRequestCode,
 * which refreshes the banner without retrying. Editor results come back under 1002 for new items
 * and 1003 for edits and are applied to the lazily created adapter.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.AppControlAdapter;
import com.brirotix.volumebutler.adapters.RecyclerAdapter;
import com.brirotix.volumebutler.activities.X_CreateAppControlActivity;
import com.brirotix.volumebutler.dialogs.AppControlDialog;
import com.brirotix.volumebutler.listeners.ItemActions;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.services.AppControlService;
import com.brirotix.volumebutler.storage.AppControlStore;
import com.brirotix.volumebutler.interfaces.OnDialogResult;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppControlFragment
        extends BaseRecyclerViewFragment
        implements ItemActions, OnDialogResult {

    private final ItemListener<AppControl> listener;
    private final int settingsRequestCode;
    private final int permissionRequestCode;
    public static final AppControlFragment.Companion Companion = new AppControlFragment.Companion(null);

    /**
     * Creates the adapter on first use and stores it through setAdapter, so createAdapter and
     * later result handling share one instance bound to the click listener.
     */
    public AppControlAdapter getAppControlAdapter() {
        if (getAdapter() == null) {
            setAdapter(new AppControlAdapter(listener));
        }
        //noinspection ConstantConditions
        return (AppControlAdapter) getAdapter();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        return getAppControlAdapter();
    }

    @Override
    public ArrayList<AppControl> loadItems() {
        return AppControlStore.getAll(getContext());
    }

    @Override
    public void onEmptyAction() {
    }

    @Override
    public void onAddItem() {
        // Without the accessibility service the editor is not opened; instead the dialog is shown
        // with this fragment as target under request code 8000.
        if (!AppControlService.companion.isServiceEnabled()) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
            AppControlDialog.Companion.show(activity, this, 8000);
        } else {
            // eventType 1 tells the editor to create an item; the click listener passes 2 together
            // with the item to edit.
            Intent intent = new Intent(this.getContext(), X_CreateAppControlActivity.class);
            intent.putExtra("eventType", 1);
            this.startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void clearViewCache() {
        // The cache map is created lazily, so it may still be null here.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Once the view exists, the banner is shown or hidden to match the service state; its
        // button opens settings under permissionRequestCode.
        if (!AppControlService.companion.isServiceEnabled()) {
            RelativeLayout permissionsView = (RelativeLayout) this.findCachedView(R.id.permissionsRequestView);
            Intrinsics.checkExpressionValueIsNotNull(permissionsView, "permissionsRequestView");
            permissionsView.setVisibility(View.VISIBLE);
            ImageView permissionsButton = (ImageView) this.findCachedView(R.id.permissionsRequestButton);
            permissionsButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    AppControlFragment.this.startAccessibilitySettings(permissionRequestCode);
                }
            });
        } else {
            RelativeLayout permissionsView = (RelativeLayout) this.findCachedView(R.id.permissionsRequestView);
            Intrinsics.checkExpressionValueIsNotNull(permissionsView, "permissionsRequestView");
            permissionsView.setVisibility(View.GONE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data carries an item: 1002 adds
        // it, 1003 replaces the edited one.
        if (resultCode == Activity.RESULT_OK) {
            AppControl item;
            if (data != null) {
                if (requestCode == 1002) {
                    item = data.getParcelableExtra("item");
                    this.getAppControlAdapter().addItem(item);
                } else if (requestCode == 1003) {
                    item = data.getParcelableExtra("item");
                    this.getAppControlAdapter().updateItem(item);
                }
            }
        }

        // This check does not look at resultCode, so the banner follows the live service state
        // whatever the settings screen returned.
        if (requestCode == settingsRequestCode || requestCode == permissionRequestCode) {
            RelativeLayout permissionsView = (RelativeLayout) AppControlFragment.this.findCachedView(R.id.permissionsRequestView);
            Intrinsics.checkExpressionValueIsNotNull(permissionsView, "permissionsRequestView");
            if (AppControlService.companion.isServiceEnabled()) {
                permissionsView.setVisibility(View.GONE);
            } else {
                permissionsView.setVisibility(View.VISIBLE);
            }
        }

        // Returning from the accessibility settings continues the add flow
        if (requestCode == settingsRequestCode) {
            // If the service is still off, this shows AppControlDialog again; otherwise it opens
            // the editor.
            onAddItem();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (inflater != null) {
            inflater.inflate(R.menu.add_menu, menu);
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        // Views in the cache belong to the destroyed hierarchy, so they are dropped and looked up
        // again against the next view.
        this.clearViewCache();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Intrinsics.throwNpe();
        }

        // When isEmptyState() is true the add flow starts; otherwise the APP_CONTROL type from
        // getEmptyState() goes to onListTypeChanged. Both paths return true, so super only sees
        // other menu items.
        if (item.getItemId() == R.id.menu_add) {
            if (isEmptyState()) {
                this.onAddItem();
                return true;
            } else {
                onListTypeChanged(getEmptyState());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    public void onResume() {
        super.onResume();
    }

    @Override
    public FeatureLimits.FragmentType getEmptyState() {
        return FeatureLimits.FragmentType.APP_CONTROL;
    }

    public int getTitleResId() {
        return R.string.title_app_control;
    }

    @Override
    public int getTitleRes() {
        return getTitleResId();
    }


    public int getLayoutResId() {
        return R.layout.fragment_app_control;
    }

    @Override
    public int getLayoutRes() {
        return getLayoutResId();
    }

    @Override
    public int getContainerId() {
        return R.id.app_control;
    }

    /**
     * Launches the system accessibility settings for a result under the given code, shows a long
     * toast, then invalidates the options menu so it is rebuilt.
     */
    private void startAccessibilitySettings(int requestCode) {
        Intent settings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(settings, requestCode);
        Toast.makeText(this.getContext(), this.getContext().getString(R.string.notifications_volume_change_message), Toast.LENGTH_LONG).show();
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void requestAccessibility() {
        startAccessibilitySettings(settingsRequestCode);
    }

    /** The AppControlDialog's buttons: "service" leads to the accessibility settings. */
    @Override
    public void onPositiveResult() {
        // This uses settingsRequestCode, so returning from settings retries onAddItem.
        requestAccessibility();
    }

    @Override
    public void onNegativeResult() {
    }


    /**
     * Holds no state; the constructor's Object argument is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }


    public AppControlFragment() {
        // Codes 1 and 2 stay apart from 1002, 1003 and 8000, so onActivityResult can tell each
        // flow apart.
        this.settingsRequestCode = 1;
        this.permissionRequestCode = 2;
        this.listener = new ItemListener<AppControl>() {
            @Override
            public void onItemClick(AppControl item, int position) {
                Intrinsics.checkParameterIsNotNull(item, "item");
                Intent intent = new Intent(AppControlFragment.this.getContext(), X_CreateAppControlActivity.class);
                intent.putExtra("eventType", 2);
                intent.putExtra("item", item);
                // Request code 1003 makes onActivityResult replace the edited item with the
                // returned one.
                AppControlFragment.this.startActivityForResult(intent, 1003);
            }

            @Override
            public void onItemLongClick(AppControl item, int position) {
                Intrinsics.checkParameterIsNotNull(item, "item");
            }
        };
    }

    /**
     * Maps view ids, boxed to Integer, to views of the current hierarchy; cleared in
     * onDestroyView.
     */
    private HashMap viewCache;

    // Looks up views by id once and caches them
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        // A missing entry, including an id that earlier resolved to null, triggers a fresh
        // findViewById on the root. Before onCreateView or after destruction there is no root, and
        // null comes back without caching.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
