/*
 * Lets the user assign a profile to each of up to six numbered slots, and stores each choice in
 * Preferences under the NotificationProfilesService prefix followed by the slot number. Tapping a
 * slot image calls highlightSlot, which records selectedSlot and marks that slot's background. A
 * profile that arrives through the ProfileSelectionCallbacks entry point then goes to setSlotIcon,
 * which draws its icon in the selected slot, writes its id and calls the service refresh. The
 * remove menu item clears the selected slot's key and also refreshes. selectedSlot is the state
 * these paths share, and it survives recreation through the "currentItem" saved-state key.
 */
package com.brirotix.volumebutler.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ProfileSelectionCallbacks;
import com.brirotix.volumebutler.extras.NotificationProfilesService;
import com.brirotix.volumebutler.fragments.ProfilesFragment;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.resource.ViewExtensionsKt;
import com.brirotix.volumebutler.resource.ViewStyler;
import com.brirotix.volumebutler.utils.CallPrefs;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.util.HashMap;

public final class NotificationProfilesActivity extends AppCompatActivity implements ProfileSelectionCallbacks {

    /**
     * Slot number 1..6 that the next picked profile or remove action applies to; it starts at 1,
     * so a profile picked before any tap lands in the first slot.
     */
    private int selectedSlot = 1;

    /**
     * Called after each slot write in this class, on both assign and remove, so refresh runs once
     * per change.
     */
    private void updateService() {
        NotificationProfilesService.Companion.refresh();
    }

    /**
     * Shows drawable on the ImageView of selectedSlot and stores profileId under prefix + slot;
     * for example, slot 3 writes key prefix + "3". A selectedSlot outside 1..6 matches no case, so
     * nothing is shown or stored, but refresh still runs after the switch.
     */
    private void setSlotIcon(Drawable drawable, String profileId) {
        switch (selectedSlot) {
            case 1:
                ((ImageView) getCachedView(R.id.ib_one)).setImageDrawable(drawable);
                Preferences.getInstance().putString(NotificationProfilesService.Companion.getPrefix() + "1", profileId);
                break;
            case 2:
                ((ImageView) getCachedView(R.id.ib_two)).setImageDrawable(drawable);
                Preferences.getInstance().putString(NotificationProfilesService.Companion.getPrefix() + "2", profileId);
                break;
            case 3:
                ((ImageView) getCachedView(R.id.ib_three)).setImageDrawable(drawable);
                Preferences.getInstance().putString(NotificationProfilesService.Companion.getPrefix() + "3", profileId);
                break;
            case 4:
                ((ImageView) getCachedView(R.id.ib_four)).setImageDrawable(drawable);
                Preferences.getInstance().putString(NotificationProfilesService.Companion.getPrefix() + "4", profileId);
                break;
            case 5:
                ((ImageView) getCachedView(R.id.ib_five)).setImageDrawable(drawable);
                Preferences.getInstance().putString(NotificationProfilesService.Companion.getPrefix() + "5", profileId);
                break;
            case 6:
                ((ImageView) getCachedView(R.id.ib_six)).setImageDrawable(drawable);
                Preferences.getInstance().putString(NotificationProfilesService.Companion.getPrefix() + "6", profileId);
                break;
        }
        updateService();
    }

    /**
     * Restores slot icons at startup. For i = 1..6 it reads prefix + i, skips empty ids, and draws
     * the profile's white icon on the matching slot view.
     */
    private void loadSavedIcons() {
        for (int i = 1; i <= 6; i++) {
            String profileId = Preferences.getInstance().getString(NotificationProfilesService.Companion.getPrefix() + i, "");

            if (!TextUtils.isEmpty(profileId)) {
                Drawable drawable = ProfileNames.getIcon(getApplicationContext(), profileId, Color.WHITE);

                switch (i) {
                    case 1:
                        ((ImageView) getCachedView(R.id.ib_one)).setImageDrawable(drawable);
                        break;
                    case 2:
                        ((ImageView) getCachedView(R.id.ib_two)).setImageDrawable(drawable);
                        break;
                    case 3:
                        ((ImageView) getCachedView(R.id.ib_three)).setImageDrawable(drawable);
                        break;
                    case 4:
                        ((ImageView) getCachedView(R.id.ib_four)).setImageDrawable(drawable);
                        break;
                    case 5:
                        ((ImageView) getCachedView(R.id.ib_five)).setImageDrawable(drawable);
                        break;
                    case 6:
                        ((ImageView) getCachedView(R.id.ib_six)).setImageDrawable(drawable);
                        break;
                }
            }
        }
    }

    /**
     * Shared by every slot view. The tapped view's tag is parsed as the slot number, so each
     * slot's tag must be the text of its number 1..6. A non-numeric tag makes parseInt throw
     * NumberFormatException, and a null tag fails on toString.
     */
    private final View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(v.getTag()
                    .toString());

            highlightSlot(tag);
        }
    };

    /**
     * Resets all six backgrounds to the off circle first and then sets the on circle for slot, so
     * at most one slot is marked at a time. selectedSlot is updated even when slot is out of
     * range, and then no slot is marked.
     */
    private void highlightSlot(int slot) {
        selectedSlot = slot;
        ((ImageView) getCachedView(R.id.ib_one)).setBackgroundResource(R.drawable.notification_circle_off);
        ((ImageView) getCachedView(R.id.ib_two)).setBackgroundResource(R.drawable.notification_circle_off);
        ((ImageView) getCachedView(R.id.ib_three)).setBackgroundResource(R.drawable.notification_circle_off);
        ((ImageView) getCachedView(R.id.ib_four)).setBackgroundResource(R.drawable.notification_circle_off);
        ((ImageView) getCachedView(R.id.ib_five)).setBackgroundResource(R.drawable.notification_circle_off);
        ((ImageView) getCachedView(R.id.ib_six)).setBackgroundResource(R.drawable.notification_circle_off);

        switch (slot) {
            case 1:
                ((ImageView) getCachedView(R.id.ib_one)).setBackgroundResource(R.drawable.notification_circle);
                break;
            case 2:
                ((ImageView) getCachedView(R.id.ib_two)).setBackgroundResource(R.drawable.notification_circle);
                break;
            case 3:
                ((ImageView) getCachedView(R.id.ib_three)).setBackgroundResource(R.drawable.notification_circle);
                break;
            case 4:
                ((ImageView) getCachedView(R.id.ib_four)).setBackgroundResource(R.drawable.notification_circle);
                break;
            case 5:
                ((ImageView) getCachedView(R.id.ib_five)).setBackgroundResource(R.drawable.notification_circle);
                break;
            case 6:
                ((ImageView) getCachedView(R.id.ib_six)).setBackgroundResource(R.drawable.notification_circle);
                break;
        }
    }

    /**
     * Lazily created map from view id to the View found for it; it is raw-typed, and the ids are
     * boxed to Integer keys.
     */
    private HashMap viewCache;

    /**
     * Looks up viewId in the cache and falls back to findViewById, storing the result. For
     * example, the first call for R.id.toolbar searches the hierarchy and later calls return the
     * stored view. A null result is stored too, but it is searched again on the next call, because
     * only non-null hits skip the lookup. It must run after setContentView, or the lookup finds
     * nothing.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;

    }

    /**
     * Assigns the chosen profile to selectedSlot, using its icon tinted white.
     */
    @Override
    public void onProfileSelected(Profile profile) {
        Drawable drawable = ProfileNames.getIcon(getApplicationContext(), profile.id, Color.WHITE);
        setSlotIcon(drawable, profile.id);
    }

    /**
     * Sets the canceled result before super finishes the activity, so the caller sees
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before any getCachedView call, and selectedSlot is restored
        // before highlightSlot, so a recreated screen marks the same slot it had.
        super.onCreate(savedInstanceState);
        ViewStyler.setStatusBarLight(this);
        setContentView(R.layout.activity_notification_profiles);
        setSupportActionBar(((Toolbar) getCachedView(R.id.toolbar)));

        // The close callback finishes without setting a result. It returns Unit.INSTANCE because
        // the Kotlin Function0<Unit> type requires a value.
        ViewExtensionsKt.setupToolbarCloseButton(((Toolbar) getCachedView(R.id.toolbar)), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                finishActivity();
                return Unit.INSTANCE;
            }

            public final void finishActivity() {
                NotificationProfilesActivity.this.finish();
            }
        });

        // Reads the key written in onSaveInstanceState, falling back to slot 1.
        if (savedInstanceState != null)
            selectedSlot = savedInstanceState.getInt("currentItem", 1);

        highlightSlot(selectedSlot);
        loadSavedIcons();

        ((ImageView) getCachedView(R.id.ib_one)).setOnClickListener(slotClickListener);
        ((ImageView) getCachedView(R.id.ib_two)).setOnClickListener(slotClickListener);
        ((ImageView) getCachedView(R.id.ib_three)).setOnClickListener(slotClickListener);
        ((ImageView) getCachedView(R.id.ib_four)).setOnClickListener(slotClickListener);
        ((ImageView) getCachedView(R.id.ib_five)).setOnClickListener(slotClickListener);

        // With this preference on, the sixth slot is hidden and gets no click listener, so only
        // slots 1..5 can be chosen by tap. Its stored icon, if any, was still loaded above.
        if (CallPrefs.isVolumesInNotificationEnabled()) {
            ((ImageView) getCachedView(R.id.ib_six)).setVisibility(View.GONE);
        } else {
            ((ImageView) getCachedView(R.id.ib_six)).setVisibility(View.VISIBLE);
            ((ImageView) getCachedView(R.id.ib_six)).setOnClickListener(slotClickListener);
        }

        // Places the ProfilesFragment built with argument 3 in the container, replacing any
        // fragment already there.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, ProfilesFragment.Factory.create(3));
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.remove_light_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item cancels the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_remove) {
            if (selectedSlot == 1)
                ((ImageView) getCachedView(R.id.ib_one)).setImageResource(R.drawable.ic_action_add);
            else if (selectedSlot == 2)
                ((ImageView) getCachedView(R.id.ib_two)).setImageResource(R.drawable.ic_action_add);
            else if (selectedSlot == 3)
                ((ImageView) getCachedView(R.id.ib_three)).setImageResource(R.drawable.ic_action_add);
            else if (selectedSlot == 4)
                ((ImageView) getCachedView(R.id.ib_four)).setImageResource(R.drawable.ic_action_add);
            else if (selectedSlot == 5)
                ((ImageView) getCachedView(R.id.ib_five)).setImageResource(R.drawable.ic_action_add);
            else if (selectedSlot == 6)
                ((ImageView) getCachedView(R.id.ib_six)).setImageResource(R.drawable.ic_action_add);

            Preferences.getInstance().putString(NotificationProfilesService.Companion.getPrefix() + selectedSlot, "");
            updateService();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreate restore the selected slot after recreation.
        outState.putInt("currentItem", selectedSlot);
        super.onSaveInstanceState(outState);
    }
}
