package com.brirotix.volumebutler.resource.interfaces;

import com.google.android.gms.wearable.n;

/**
 * Callbacks for the sync-data-item and get-message tasks, each given what was received.
 */
public interface TeleportCallbacks {
    void Teleport_OnSyncDataItemTask(n receivedDataItem);
    void Teleport_OnGetMessageTask(String receivedMessage);
}
