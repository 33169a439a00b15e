/*
 * Creates a 4x1 profiles widget in Robolectric's widget manager and stores profile ids for its
 * first two slots in Preferences. It then starts WidgetServiceProfiles as a tap on the second
 * button would. The service must apply that slot's profile and re-render the widget, with each
 * filled button described by its profile's name and the unused third slot hidden.
 */
package com.brirotix.volumebutler.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ProfilesWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    @Test
    public void slotsShowTheirProfilesAndATapAppliesOne() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(WidgetProfiles4x1.class, R.layout.widget_profiles_4x1);
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            Profile p = new Profile();
            p.name = i == 0 ? "Quiet" : "Loud";
            ProfileStore.insert(context, p);
            ids[i] = p.id;
            // Slot numbers start at 1, so Quiet goes in slot 1 and Loud in slot 2, each key tied
            // to this widget id.
            Preferences.getInstance().putString(WidgetRenderer.slotKey(widgetId, i + 1), p.id);
        }

        // buttonID 2 names the second slot, so Loud (ids[1]) must become current.
        Robolectric.buildService(WidgetServiceProfiles.class, new Intent()
                .putExtra("buttonID", 2).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).startCommand(0, 1);

        assertEquals(ids[1], CurrentProfile.getCurrentId());
        View view = widgets.getViewFor(widgetId);
        assertEquals("Quiet", view.findViewById(R.id.ib_one).getContentDescription());
        assertEquals("Loud", view.findViewById(R.id.ib_two).getContentDescription());
        // Slot three has no stored id, so its button must be GONE.
        assertEquals(View.GONE, view.findViewById(R.id.ib_three).getVisibility());
    }
}
