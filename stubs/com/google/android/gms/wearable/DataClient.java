/*
 * Stand-in for play-services-wearable's DataClient: keeps the items of this process and, like the
 * real one, tells the listeners (on the main thread) only when a put changes an item.
 */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataClient {
    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final CopyOnWriteArrayList<OnDataChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, DataMap> items = new HashMap<>();

    public Task<Void> addListener(OnDataChangedListener listener) {
        listeners.add(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return Tasks.forResult(listeners.remove(listener));
    }

    public synchronized Task<DataItem> putDataItem(PutDataRequest request) {
        final DataItem item = new DataItem(request.getUri(), request.dataMap);
        // This stub keys items by path alone, whereas the library keys them by the full URI, whose
        // host names the node that wrote the item.
        if (!request.dataMap.equals(items.put(request.getUri().getPath(), request.dataMap))) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (OnDataChangedListener listener : listeners) {
                        listener.onDataChanged(new DataEventBuffer(new DataEvent(item)));
                    }
                }
            });
        }
        return Tasks.forResult(item);
    }
}
