/*
 * Callback contract for receiving a synced DataMap item or a plain string message.
 */
package com.brirotix.volumebutler.resource.interfaces;

import com.google.android.gms.wearable.DataMap;

public interface TeleportCallbacks {
    void Teleport_OnSyncDataItemTask(DataMap receivedDataItem);
    void Teleport_OnGetMessageTask(String receivedMessage);
}
