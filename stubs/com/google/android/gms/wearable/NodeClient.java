/* Stand-in for play-services-wearable's NodeClient: one peer, the other side in this process. */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class NodeClient {
    private static final Node PEER = new Node("peer");

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(Collections.singletonList(PEER));
    }
}
