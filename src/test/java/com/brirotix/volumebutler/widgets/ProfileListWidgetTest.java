/*
 * Checks the profile list widget without a launcher. ProfileListFactory builds one RemoteViews row
 * per stored profile, and the second row is inflated as a list host would. The fill-in intent on
 * that row's clickable view is merged into a broadcast for WidgetProfileApplyReceiver, and the
 * receiver must then make the row's profile current.
 */
package com.brirotix.volumebutler.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.receivers.WidgetProfileApplyReceiver;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileListWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    @Test
    public void tappingARowAppliesItsProfile() throws Exception {
        for (String name : new String[]{"Home", "Work"}) {
            Profile p = new Profile();
            p.name = name;
            ProfileStore.insert(context, p);
        }
        ProfileListFactory factory = new ProfileListFactory(context);
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());

        // Index 1 must be Work, the second profile inserted, so rows follow insertion order.
        RemoteViews item = factory.getViewAt(1);
        item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as the host's list adapter does
        View row = item.apply(context, new FrameLayout(context));
        assertEquals("Work", ((TextView) row.findViewById(R.id.widget_row_name)).getText().toString());
        // The fill-in intent the launcher merges into the provider's template broadcast.
        int tag = Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null);
        View clicked = row.findViewById(R.id.widget_row);
        // The first value of the returned pair is the row's fill-in intent.
        Intent fillIn = ((RemoteViews.RemoteResponse) clicked.getTag(tag)).getLaunchOptions(clicked).first;
        Intent broadcast = new Intent(context, WidgetProfileApplyReceiver.class);
        // With flags 0, the broadcast keeps its own component and any other field already set, and
        // the row's extras are merged in.
        broadcast.fillIn(fillIn, 0);

        new WidgetProfileApplyReceiver().onReceive(context, broadcast);
        assertEquals("Work", CurrentProfile.getProfileName());
    }
}
