/*
 * Checks that the test application is an AppManager, and pins down how Utils.parseVibrate treats a
 * plain comma list, a list with spaces and empty text.
 */
package com.brirotix.volumebutler.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirotix.volumebutler.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void applicationIsTheAppManager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppManager);
    }

    @Test
    public void parseVibrateTurnsAPatternIntoTimings() {
        assertArrayEquals(new long[]{0, 100, 200}, Utils.parseVibrate("0,100,200"));
        // A list with a space after the comma gives an empty array, while empty text gives null.
        // Callers must handle both results.
        assertArrayEquals(new long[]{}, Utils.parseVibrate("100, 200"));
        assertNull(Utils.parseVibrate(""));
    }
}
