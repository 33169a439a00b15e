/*
 * The map page pushes the address, the coordinates and the radius separately, and reads the
 * current location back.
 */
package com.brirotix.volumebutler.listeners;

import com.brirotix.volumebutler.model.Location;

/** The wizard hosting the map page. */
public interface LocationCallbacks {
    void setAddress(String address);

    void setLocation(double latitude, double longitude);

    /** The radius in metres. */
    void setRadius(int radius);

    Location getLocation();
}
