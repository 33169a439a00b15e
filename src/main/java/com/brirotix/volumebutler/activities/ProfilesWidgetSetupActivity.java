/*
 * Configures a home-screen app widget by letting the user pick a profile for each of six slots.
 * Each choice is stored in Preferences under the widget id, "||" and the slot number; for example,
 * widget 42 slot 3 uses key "42||3". onCreate reads the widget id from the launch extras, finishes
 * at once if it is missing, and clears all six keys on a fresh start. Slot taps set selectedSlot
 * through highlightSlot, and a profile from the ProfileSelectionCallbacks entry point is drawn and
 * stored for that slot. The save menu item renders the widget through WidgetRenderer and returns
 * RESULT_OK with the widget id.
 */
package com.brirotix.volumebutler.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ProfileSelectionCallbacks;
import com.brirotix.volumebutler.fragments.ProfilesFragment;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.resource.ViewStyler;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileNames;
import com.brirotix.volumebutler.widgets.WidgetRenderer;

public class ProfilesWidgetSetupActivity extends AppCompatActivity implements ProfileSelectionCallbacks {

    @BindView(R.id.container)
    FrameLayout mContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    // Bound one by one in ProfilesWidgetSetupActivity_ViewBinding (ib_one .. ib_six).
    @BindView(R.id.ib_one)
    ImageView mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6;

    /**
     * Slot 1..6 that the next picked profile is stored in; it is restored from "currentItem" after
     * recreation.
     */
    private int selectedSlot = 1;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launch extras carry a widget id, and only then does
     * onCreate go on.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Writes an empty id for slots 1..6 of the current widget id, so any values left under that id
     * are dropped.
     */
    private void clearSavedSlots() {
        for (int i = 1; i < 7; i++) {
            Preferences.getInstance().putString(appWidgetId + "||" + i, "");
        }
    }

    private void saveSlotProfile(int widgetId, int slot, String profileId) {
        Preferences.getInstance().putString(widgetId + "||" + slot, profileId);
    }

    /**
     * Draws the icon on the selected slot button, then stores the id for selectedSlot whichever
     * case matched.
     */
    private void setSlotIcon(Drawable drawable, String profileId) {
        switch (selectedSlot) {
            case 1:
                mBtn1.setImageDrawable(drawable);
                break;
            case 2:
                mBtn2.setImageDrawable(drawable);
                break;
            case 3:
                mBtn3.setImageDrawable(drawable);
                break;
            case 4:
                mBtn4.setImageDrawable(drawable);
                break;
            case 5:
                mBtn5.setImageDrawable(drawable);
                break;
            case 6:
                mBtn6.setImageDrawable(drawable);
                break;
        }

        saveSlotProfile(appWidgetId, selectedSlot, profileId);
    }


    /**
     * Parses the tapped view's tag as the slot number; a tag that is not numeric text makes
     * parseInt throw.
     */
    private View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(v.getTag()
                    .toString());

            highlightSlot(tag);
        }
    };

    /**
     * Clears every background before marking slot, so at most one slot is shown as selected.
     */
    private void highlightSlot(int slot) {
        selectedSlot = slot;
        mBtn1.setBackgroundResource(R.drawable.notification_circle_off);
        mBtn2.setBackgroundResource(R.drawable.notification_circle_off);
        mBtn3.setBackgroundResource(R.drawable.notification_circle_off);
        mBtn4.setBackgroundResource(R.drawable.notification_circle_off);
        mBtn5.setBackgroundResource(R.drawable.notification_circle_off);
        mBtn6.setBackgroundResource(R.drawable.notification_circle_off);

        switch (slot) {
            case 1:
                mBtn1.setBackgroundResource(R.drawable.notification_circle);
                break;
            case 2:
                mBtn2.setBackgroundResource(R.drawable.notification_circle);
                break;
            case 3:
                mBtn3.setBackgroundResource(R.drawable.notification_circle);
                break;
            case 4:
                mBtn4.setBackgroundResource(R.drawable.notification_circle);
                break;
            case 5:
                mBtn5.setBackgroundResource(R.drawable.notification_circle);
                break;
            case 6:
                mBtn6.setBackgroundResource(R.drawable.notification_circle);
                break;
        }
    }

    @Override
    public void onProfileSelected(Profile profile) {
        Drawable drawable = ProfileNames.getIcon(getApplicationContext(), profile.id, Color.WHITE);
        setSlotIcon(drawable, profile.id);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so that any finish before save, including the early one below and back,
        // reports a canceled configuration.
        setResult(Activity.RESULT_CANCELED);
        ViewStyler.setStatusBarLight(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid widget id there is nothing to configure, so the activity ends before
        // inflating its layout.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.activity_profiles_widget_setup);
        // Must follow setContentView, because binding looks up the toolbar, slot buttons and
        // container in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null)
            selectedSlot = savedInstanceState.getInt("currentItem", 1);

        // A new configuration starts empty; a recreated screen keeps its slots and selection.
        if (savedInstanceState == null) clearSavedSlots();
        highlightSlot(selectedSlot);

        mBtn1.setOnClickListener(slotClickListener);
        mBtn2.setOnClickListener(slotClickListener);
        mBtn3.setOnClickListener(slotClickListener);
        mBtn4.setOnClickListener(slotClickListener);
        mBtn5.setOnClickListener(slotClickListener);
        mBtn6.setOnClickListener(slotClickListener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Places the ProfilesFragment built with argument 3 in the container.
        transaction.replace(R.id.container, ProfilesFragment.Factory.create(3));
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_light_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_save) {
            // Builds the widget views from widget_profiles_4x1 and lets WidgetRenderer bind the
            // buttons for this widget id and apply the stored layout settings and style. It then
            // pushes the views to AppWidgetManager before returning the id with RESULT_OK, as a
            // widget configuration screen is expected to.
            final RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_profiles_4x1);

            WidgetRenderer.bindButtons(getApplicationContext(), views, appWidgetId);
            WidgetRenderer.applyLayoutSettings(getApplicationContext(), views, appWidgetId,
                    WidgetRenderer.loadLayoutSettings(getApplicationContext()));
            WidgetRenderer.applyStyle(views, WidgetRenderer.loadStyle(getApplicationContext()));

            AppWidgetManager.getInstance(getBaseContext()).updateAppWidget(appWidgetId, views);
            final Intent updateWidgetID = new Intent();
            updateWidgetID.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, updateWidgetID);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the selection across recreation; the slot choices themselves are already in
        // Preferences.
        savedInstanceState.putInt("currentItem", selectedSlot);
        super.onSaveInstanceState(savedInstanceState);
    }
}
