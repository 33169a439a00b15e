package com.valvidex.wear2.interfaces;

public interface DataRequest {
    /**
     * Sends the phone a request of the given type carrying its JSON.
     */
    void sendDataRequest(String requestType, String json);
}
