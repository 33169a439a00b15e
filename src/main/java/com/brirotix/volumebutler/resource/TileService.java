/*
 * An empty class marked for API level 24, with no members.
 */
package com.brirotix.volumebutler.resource;

import android.annotation.TargetApi;

@TargetApi(24)
public class TileService {
}
