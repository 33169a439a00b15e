/*
 * Checks that ProfileItem and QuickItem lists survive a round trip through their JSON form, and
 * that empty text reads back as an empty list. These tests run on the plain JVM, without
 * Robolectric.
 */
package com.brirotix.volumebutler.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WearItemJsonTest {

    @Test
    public void profileItemsRoundTrip() {
        String json = ProfileItem.toJSON(Arrays.asList(new ProfileItem(3, "Normal", "zz_ic_action_volume_up")));
        List<ProfileItem> items = ProfileItem.fromJSON(json);
        assertEquals(1, items.size());
        assertEquals(3, items.get(0).id);
        assertEquals("Normal", items.get(0).name);
        assertEquals("zz_ic_action_volume_up", items.get(0).profileIcon);
    }

    @Test
    public void emptyTextGivesEmptyLists() {
        assertTrue(ProfileItem.fromJSON("").isEmpty());
        assertTrue(QuickItem.fromJSON("").isEmpty());
    }

    @Test
    public void quickItemsRoundTrip() {
        // Only the name, the minute (25) and the on/off flag are compared after the round trip.
        QuickItem quick = new QuickItem("1", "Nap", "4", true, 0, 25, 99L, "{}", "zz_ic_action_moon");
        QuickItem back = QuickItem.fromJSON(QuickItem.toJSON(Arrays.asList(quick))).get(0);
        assertEquals("Nap", back.name);
        assertEquals(25, back.minute);
        assertTrue(back.onOff);
    }
}
