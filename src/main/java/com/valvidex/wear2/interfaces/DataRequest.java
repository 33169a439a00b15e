package com.valvidex.wear2.interfaces;

public interface DataRequest {
    /**
     * Requests data by path string, passing an id alongside the request.
     */
    void sendDataRequest(String requestPath, String id);
}
