/*
 * Lists charge entries from ChargeStore and opens X_CreateChargingActivity to create one
 * (eventType 1, request 1002) or edit a tapped one (eventType 2, request 1003). The returned
 * Parcelable item is applied to a lazily created adapter. Unlike the app-control list, it needs no
 * permission before adding. The menu's add item starts the add flow or hands the CHARGING type to
 * onListTypeChanged.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.ChargingAdapter;
import com.brirotix.volumebutler.adapters.RecyclerAdapter;
import com.brirotix.volumebutler.activities.X_CreateChargingActivity;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.storage.ChargeStore;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChargingFragment extends BaseRecyclerViewFragment {

    private final ItemListener<Charge> listener;
    public static final ChargingFragment.Factory Companion = new ChargingFragment.Factory(null);


    /**
     * Creates the adapter once with the click listener and stores it through setAdapter; later
     * calls return the same instance.
     */
    public ChargingAdapter getChargingAdapter() {
        if (getAdapter() == null) {
            setAdapter(new ChargingAdapter(listener));
        }
        //noinspection ConstantConditions
        return (ChargingAdapter) getAdapter();
    }

    @Override
    public RecyclerAdapter createAdapter() {
        return getChargingAdapter();
    }

    @Override
    public ArrayList<Charge> loadItems() {
        // Reads every stored charge through ChargeStore with this fragment's context.
        return ChargeStore.getAll(getContext());
    }

    @Override
    public void onAddItem() {
        Intent intent = new Intent(this.getContext(), X_CreateChargingActivity.class);
        intent.putExtra("eventType", 1);
        this.startActivityForResult(intent, 1002);

    }

    @Override
    public void clearViewCache() {
        // The view cache is created on first lookup, so it can still be null.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 adds and 1003 updates; any other code, or missing data,
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            Charge item;
            if (data != null) {
                if (requestCode == 1002) {
                    item = data.getParcelableExtra("item");
                    this.getChargingAdapter().addItem(item);
                } else if (requestCode == 1003) {
                    item = data.getParcelableExtra("item");
                    this.getChargingAdapter().updateItem(item);
                }
            }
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
        // Cached views point into the destroyed hierarchy and are dropped, so the next view is
        // looked up fresh.
        this.clearViewCache();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Intrinsics.throwNpe();
        }

        // When isEmptyState() holds, the add flow starts and the event is consumed. Otherwise
        // onListTypeChanged runs, and the return value then comes from super.
        if (item.getItemId() == R.id.menu_add) {
            if (this.isEmptyState()) {
                this.onAddItem();
                return true;
            } else {
                this.onListTypeChanged(getEmptyState());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public FeatureLimits.FragmentType getEmptyState() {
        // CHARGING is the type handed to onListTypeChanged when the add item is refused.
        return FeatureLimits.FragmentType.CHARGING;
    }

    public int getTitleResId() {
        return R.string.title_charging;
    }

    @Override
    public int getTitleRes() {
        return getTitleResId();
    }

    public int getLayoutResId() {
        return R.layout.fragment_generic_list;
    }

    @Override
    public int getLayoutRes() {
        return getLayoutResId();
    }

    @Override
    public int getContainerId() {
        return R.id.charging;
    }


    public static final class Factory {
        /**
         * Sets an empty arguments bundle, so getArguments() is non-null but holds no eventType
         * key.
         */
        public final ChargingFragment newInstance() {
            ChargingFragment frag = new ChargingFragment();
            Bundle args = new Bundle();
            frag.setArguments(args);
            return frag;
        }

        private Factory() {
        }

        /**
         * The Object argument is ignored; it only reaches the private constructor.
         */
        public Factory(Object marker) {
            this();
        }
    }


    public ChargingFragment() {
        // Tapping an item opens the editor with eventType 2 and the item, under 1003, so the
        // result replaces it.
        listener = new ItemListener<Charge>() {
            @Override
            public void onItemClick(Charge item, int position) {
                Intrinsics.checkParameterIsNotNull(item, "item");
                Intent intent = new Intent(ChargingFragment.this.getContext(), X_CreateChargingActivity.class);
                intent.putExtra("eventType", 2);
                intent.putExtra("item", item);
                ChargingFragment.this.startActivityForResult(intent, 1003);
            }

            @Override
            public void onItemLongClick(Charge item, int position) {
                Intrinsics.checkParameterIsNotNull(item, "item");
            }
        };
    }

    /**
     * Maps view ids, boxed to Integer, to views of the current hierarchy; emptied in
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
        // Ids not yet cached, or cached as null, are looked up again. With no root view, null is
        // returned and nothing is stored.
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
