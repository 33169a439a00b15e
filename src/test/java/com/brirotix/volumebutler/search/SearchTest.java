/*
 * Checks profile search from two sides. A search intent handled by SearchActivity applies the
 * profile named in the query text. SearchProvider's suggestions and ProfilesProvider's query both
 * return the stored profile rows. setUp stores Home and then Work.
 */
package com.brirotix.volumebutler.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.providers.ProfilesProvider;
import com.brirotix.volumebutler.providers.SearchProvider;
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
public class SearchTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Profile work;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        // work ends up pointing at the last profile inserted, "Work".
        for (String name : new String[]{"Home", "Work"}) {
            work = new Profile();
            work.name = name;
            work.icon = "zz_ic_action_volume_up";
            ProfileStore.insert(context, work);
        }
    }

    @Test
    public void searchAppliesTheProfileNamedInTheQuery() {
        Intent search = new Intent("com.google.android.gms.actions.SEARCH_ACTION")
                .putExtra(SearchManager.QUERY, "switch to WORK now");
        Robolectric.buildActivity(SearchActivity.class, search).setup();
        assertEquals(work.id, CurrentProfile.getCurrentId());
    }

    @Test
    public void providersReturnTheStoredProfiles() {
        String authority = "com.brirotix.volumebutler.providers.SearchProvider";
        Robolectric.setupContentProvider(SearchProvider.class, authority);
        Cursor suggestions = context.getContentResolver().query(
                Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/wo"), null, null, null, null);
        assertEquals(1, suggestions.getCount());
        suggestions.moveToPosition(0);
        assertEquals("Work", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // Each suggestion carries the profile id as its intent extra data, so picking a suggestion
        // can tell which profile it means.
        assertEquals(work.id, suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));

        authority = "com.brirotix.volumebutler.providers.ProfilesProvider";
        Robolectric.setupContentProvider(ProfilesProvider.class, authority);
        // Selects only the name column where the name equals "Home", so exactly one row is
        // expected.
        Cursor rows = context.getContentResolver().query(Uri.parse("content://" + authority), new String[]{"name"},
                "name = ?", new String[]{"Home"}, null);
        assertEquals(1, rows.getCount());
    }
}
