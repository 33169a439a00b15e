/*
 * Robolectric tests of the storage layer, covering ChargeStore's insert, get, update, getAll and
 * delete, and NotificationDao's lookups by profile and by profile plus package.
 * VolumeButlerDatabase.release is called between steps so every read has to come back from stored
 * rows rather than from objects held in memory.
 */
package com.brirotix.volumebutler.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.model.Notifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aStoreKeepsItemsAcrossHelpersAndUpdateAndDeleteReachThem() {
        Charge charge = new Charge();
        charge.name = "Desk";
        charge.connectProfileId = "7";
        charge.monday = true;
        // insert returns the new row id and also writes it as a string into charge.id, which later
        // calls use as the key.
        long id = ChargeStore.insert(context, charge);
        assertEquals(Long.toString(id), charge.id);

        // Dropping the shared database helper makes get open a fresh one, so the fields below must
        // have been persisted.
        VolumeButlerDatabase.release();
        Charge read = ChargeStore.get(context, charge.id);
        assertEquals("Desk", read.name);
        assertEquals("7", read.connectProfileId);
        assertEquals(true, read.monday);

        read.name = "Car";
        ChargeStore.update(context, read);
        VolumeButlerDatabase.release();
        assertEquals("Car", ChargeStore.getAll(context).get(0).name);

        ChargeStore.delete(context, read.id);
        assertNull(ChargeStore.get(context, read.id));
        assertEquals(0, ChargeStore.getAll(context).size());
    }

    @Test
    public void notificationRulesAreFoundByProfileAndPackage() {
        Notifications rule = new Notifications();
        rule.profileId = "1";
        rule.packageName = "com.example.chat";
        NotificationDao.insert(context, rule);
        Notifications other = new Notifications();
        other.profileId = "2";
        other.packageName = "com.example.chat";
        NotificationDao.insert(context, other);

        // Both rules share one package, so only the profile id separates them; the two-argument
        // lookup filters by profile alone.
        assertEquals(rule.id, NotificationDao.getNotifications(context, "1", "com.example.chat").get(0).id);
        assertEquals(0, NotificationDao.getNotifications(context, "1", "com.example.mail").size());
        assertEquals(1, NotificationDao.getNotifications(context, "2").size());
    }
}
