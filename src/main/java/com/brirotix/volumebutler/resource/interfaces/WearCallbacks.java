/*
 * Declares two callbacks: one receives a synced DataMap, the other a message string.
 */
package com.brirotix.volumebutler.resource.interfaces;

import com.google.android.gms.wearable.DataMap;

/*
    Callbacks from Tasks
 */
public interface WearCallbacks {

    void OnSyncDataItemTask(DataMap dataMap);

    void OnGetMessageTask(String message);

}
