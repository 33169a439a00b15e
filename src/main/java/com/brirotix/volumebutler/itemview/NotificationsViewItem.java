/*
 * Shows the notification rules of one profile at a time, with a spinner above the list for
 * switching profiles, and sends add and edit actions to X_CreateNotificationActivity. initViews
 * finds the spinner, shows the filter row, warns if notification listener access is off, and then
 * loads the profiles; picking a different profile swaps the list contents through reloadAdapter.
 * Results come back by request code: 1002 appends new rules, 1003 updates an edited one, and 1005
 * marks a return from the system listener settings. After 1005 the warning is checked again and
 * the options menu is rebuilt, so the add item appears once access is on.
 */
package com.brirotix.volumebutler.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.ItemType;
import com.brirotix.volumebutler.activities.X_CreateNotificationActivity;
import com.brirotix.volumebutler.adapters.ItemAdapter;
import com.brirotix.volumebutler.adapters.NotificationAdapter;
import com.brirotix.volumebutler.adapters.ProfileChoiceAdapter;
import com.brirotix.volumebutler.db.NotificationProfileStore;
import com.brirotix.volumebutler.db.ProfileLookup;
import com.brirotix.volumebutler.interfaces.ActivityCallbacks;
import com.brirotix.volumebutler.interfaces.ChargingItemListener;
import com.brirotix.volumebutler.model.M_Notifications;
import com.brirotix.volumebutler.model.M_Profile;
import com.brirotix.volumebutler.notifications.NotificationAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationsViewItem extends BaseListRelativeLayout {
    /**
     * Id of the profile whose notifications the list shows. It stays null until loadProfiles finds
     * at least one profile.
     */
    String selectedProfileId;
    /**
     * Sorted profiles backing the spinner. Spinner positions index straight into this list.
     */
    List<M_Profile> profiles = new ArrayList<>();
    private Spinner profileSpinner;
    /**
     * Same flow as other list screens: one item opens the editor with "item" and eventType 1,
     * several open a bulk edit with "items", and failed items trigger a skip-or-cancel dialog
     * first. Every path uses request code 1003.
     */
    private ChargingItemListener itemListener = new ChargingItemListener() {
        @Override
        public void itemClicked(final ArrayList<M_Notifications> items, ArrayList<M_Notifications> failedItems) {
            super.itemClicked(items, failedItems);

            if (failedItems.isEmpty()) {
                if (items.size() > 1) {
                    Intent intent = new Intent(getContext(), X_CreateNotificationActivity.class);
                    intent.putExtra("items", items);
                    ((ActivityCallbacks) getContext()).startForResult(intent, 1003);
                } else {
                    Intent intent = new Intent(getContext(), X_CreateNotificationActivity.class);
                    intent.putExtra("item", items.get(0));
                    intent.putExtra("eventType", 1);
                    ((ActivityCallbacks) getContext()).startForResult(intent, 1003);
                }
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.notice)
                        .setMessage(R.string.bulk_edit_notice)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.common_skip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), X_CreateNotificationActivity.class);
                                intent.putExtra("items", items);
                                ((ActivityCallbacks) getContext()).startForResult(intent, 1003);
                            }
                        }).show();
            }
        }
    };

    public NotificationsViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the existing adapter object and replaces its contents with the selected profile's
     * notifications. A new adapter is created only when none exists yet.
     */
    final void reloadAdapter() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.addItems(NotificationProfileStore.getNotifications(getContext(), selectedProfileId));
        } else {
            adapter = new NotificationAdapter(itemListener, NotificationProfileStore.getNotifications(getContext(), selectedProfileId));
        }
    }

    private void loadProfiles() {
        // Profiles are fetched and sorted only when the list is empty, so later calls reuse it.
        // Example: "beta", "Alpha" and "gamma" sort to "Alpha", "beta", "gamma" because case is
        // ignored.
        if (profiles == null || profiles.isEmpty()) {
            profiles = ProfileLookup.getProfiles(getContext());
            Collections.sort(profiles, new Comparator<M_Profile>() {
                @Override
                public int compare(M_Profile item1, M_Profile item2) {
                    return item1.name.compareToIgnoreCase(item2.name);
                }
            });
        }

        // The selection is reset to the first profile on every call. With no profiles,
        // selectedProfileId keeps its previous value, which is null on first load.
        if (profiles.size() > 0) {
            selectedProfileId = profiles.get(0).id;
        }

        ProfileChoiceAdapter profileAdapter = new ProfileChoiceAdapter(getContext(), android.R.layout.simple_list_item_single_choice, profiles);
        profileSpinner.setAdapter(profileAdapter);
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                M_Profile selectedProfile = profiles.get(position);
                // Re-selecting the current profile does nothing. Because the id was preset to the
                // first profile, the spinner's first report of position 0 does not reload the
                // list.
                if (!selectedProfile.id.equals(selectedProfileId)) {
                    selectedProfileId = selectedProfile.id;
                    reloadAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets the title and, on Lollipop and later, a zero action bar elevation while this screen is
     * shown.
     */
    @Override
    public void setupActionBar() {
        ((ActivityCallbacks) getContext()).getSupportActionBar().setTitle(getTitle());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ActivityCallbacks) getContext()).getSupportActionBar().setElevation(0f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK carrying data changes the list: 1002 returns a list of new rules under
        // "items", while 1003 returns one edited rule under "item".
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1002) {
                ArrayList<M_Notifications> notificationsList = data.getParcelableArrayListExtra("items");
                adapter.addItems(notificationsList);
            } else if (requestCode == 1003) {
                M_Notifications notifications = data.getParcelableExtra("item");
                adapter.updateItem(notifications);
            }
        }

        // Back from the notification listener settings
        if (requestCode == 1005) {
            // This runs whatever resultCode is, because access is read from NotificationAccess
            // rather than from the returned result.
            showNotificationListenerWarning();
            getActivityCallbacks().refreshOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item exists only while listener access is on, which is why the menu is refreshed
        // after returning under request code 1005.
        if (NotificationAccess.isEnabled()) {
            inflater.inflate(R.menu.add_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // When canAddItem is false, notifyTypeChanged(getType()) runs and the item falls
            // through to the base handler.
            if (canAddItem()) {
                Intent intent = new Intent(getContext(), X_CreateNotificationActivity.class);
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
    protected void initViews() {
        // The base setup runs first. The spinner must be found before loadProfiles, which attaches
        // the adapter and listener to it.
        super.initViews();

        profileSpinner = (Spinner) findViewById(R.id.spinner);
        findViewById(R.id.filter).setVisibility(View.VISIBLE);

        showNotificationListenerWarning();

        loadProfiles();
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_notifications);
    }

    @Override
    protected float getActionBarElevation() {
        return 0f;
    }

    @Override
    public ItemAdapter getAdapter() {
        // Returns the current adapter, or builds an unstored NotificationAdapter for
        // selectedProfileId, which is still null before loadProfiles has run.
        return (adapter == null) ? new NotificationAdapter(itemListener, NotificationProfileStore.getNotifications(getContext(), selectedProfileId)) : adapter;
    }

    @Override
    public ItemType getType() {
        return ItemType.NOTIFICATIONS;
    }

    /**
     * Does nothing while listener access is enabled. Otherwise it shows a dialog built from
     * dialog_notification_listener.
     */
    public void showNotificationListenerWarning() {
        //If the user has notification listener disabled
        if (!NotificationAccess.isEnabled()) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notification_listener, null);

            // The onPositive callback opens the system notification listener settings under
            // request code 1005 and shows a toast with the app name. That code is handled in
            // onActivityResult, which checks access again.
            new com.afollestad.materialdialogs.o(getContext())
                    .a(R.string.notifications_warning_title)
                    .a(dialogView, true)
                    .c(R.string.common_ok)
                    .e(R.string.common_cancel)
                    .a(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent packageIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            ((ActivityCallbacks) getContext()).startForResult(packageIntent, 1005);

                            Toast.makeText(getContext(), getContext().getString(R.string.notification_listener_message, getContext().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                        }
                    })
                    .a(false).f();
        }
    }

    /**
     * On Lollipop and later, the action bar elevation is set to this class's getActionBarElevation
     * value, which is 0.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ActivityCallbacks) getContext()).getSupportActionBar().setElevation(getActionBarElevation());
        }
    }
}
