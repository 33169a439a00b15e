/*
 * Abstract base for list screens. Subclasses supply the title, layout, adapter, list type, limit
 * key and whether an add menu exists. onCreateView inflates the layout and finds the list, the
 * empty views and the plus icon. onViewCreated then creates the adapter and wires it into the list
 * with a vertical LinearLayoutManager, optional decorations and an empty view. Menu selections go
 * through only for premium users or within the feature limit; otherwise a dialog offers the
 * purchase flow of an IABActivity host.
 */
package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.RecyclerAdapter;
import com.brirotix.volumebutler.activities.IABActivity;
import com.brirotix.volumebutler.decorations.ListDividerDecoration;
import com.brirotix.volumebutler.decorations.ItemOffsetDecoration;
import com.brirotix.volumebutler.listeners.ActivityCallback;
import com.brirotix.volumebutler.views.BetterRecyclerView;

public abstract class PrimaryFragment extends BuyViewFragment {
    protected View rootView;
    protected BetterRecyclerView recyclerView;
    /**
     * Set in onAttach only when the host implements ActivityCallback. While it is null, no title
     * or toolbar elevation is set.
     */
    protected ActivityCallback activityCallback;
    protected View emptyView;
    protected View plusIcon;
    protected TextView basicEmptyView;
    /**
     * Read from the "eventType" argument in onCreate. It is 0 when the key or the whole bundle is
     * absent.
     */
    protected int eventType = 0;
    /**
     * Created by createAdapter in onViewCreated. It stays null when the layout has no listView.
     */
    protected RecyclerAdapter adapter;

    public abstract String getTitle();

    public abstract RecyclerAdapter createAdapter();

    public abstract boolean hasAddMenu();

    public abstract boolean isAddAllowed();

    public abstract int getLimitKey();

    public abstract FeatureLimits.FragmentType getListType();

    public abstract int getLayoutResId();

    /**
     * True for premium users, or when FeatureLimits.isWithinLimit accepts the list type with the
     * subclass's limit key. onOptionsItemSelected is gated by this.
     */
    protected boolean isUnlocked() {
        return FeatureLimits.isPremium() ||
                FeatureLimits.isWithinLimit(getListType(), getLimitKey());
    }

    /**
     * These three hooks default to: item offsets on, divider off, and the full empty layout rather
     * than the basic text view. Subclasses override them.
     */
    protected boolean shouldAddOffset() {
        return true;
    }

    protected boolean shouldAddDivider() {
        return false;
    }

    protected boolean hasEmptyTextView() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activityCallback != null) {
            activityCallback.setTitle(getTitle());
            // setElevation exists only from API 21, so older versions keep the toolbar without
            // elevation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activityCallback.getToolbar().setElevation(20f);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1007 result starts the purchase flow whatever resultCode is, but only when the host is
        // an IABActivity.
        if (requestCode == 1007) {
            if (getActivity() instanceof IABActivity) {
                ((IABActivity) getActivity()).launchPurchaseFlow();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object and its fields survive activity re-creation, so this onCreate does
        // not run again for it.
        setRetainInstance(true);
        // Without this, onPrepareOptionsMenu is never called.
        if (hasAddMenu()) {
            setHasOptionsMenu(true);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            eventType = bundle.getInt("eventType", 0);
        } else {
            eventType = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // Any of these four may be null if the subclass layout lacks the id. onViewCreated checks
        // only recyclerView.
        recyclerView = rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.empty);
        plusIcon = rootView.findViewById(R.id.plus_icon);
        basicEmptyView = rootView.findViewById(R.id.basicEmptyView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isUnlocked()) {
            // The non-short-circuit | always runs super.onOptionsItemSelected, even when
            // isAddAllowed() is true. The result is true if either one is.
            return isAddAllowed() | super.onOptionsItemSelected(item);
        } else {
            // When locked, OK starts the purchase for an IABActivity host and Later only closes
            // the dialog. Returning false reports the item as not handled.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.limited_title)
                    .setMessage(R.string.limited_message)
                    .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() instanceof IABActivity) {
                                ((IABActivity) getActivity()).launchPurchaseFlow();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.common_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            return false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (hasAddMenu() && menu != null) {
            if (getActivity() != null) {
                // Clearing first stops the add menu from being inflated again on every prepare. It
                // also removes any other items already in the menu.
                menu.clear();
                getActivity().getMenuInflater().inflate(R.menu.add_menu, menu);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView != null) {
            adapter = createAdapter();
            // Tells the RecyclerView that item changes do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Decorations are added only once per created view. With the defaults the list gets
            // item offsets and no divider.
            if (shouldAddOffset()) {
                recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(),
                        R.dimen.itemOffset));
            }
            if (shouldAddDivider()) {
                recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            }

            // hasEmptyTextView picks which view is handed to BetterRecyclerView as its empty view.
            // It may be null if the layout lacks that id.
            if (hasEmptyTextView()) {
                recyclerView.setEmptyView(basicEmptyView);
            } else {
                recyclerView.setEmptyView(emptyView);
            }
        }
    }
}
