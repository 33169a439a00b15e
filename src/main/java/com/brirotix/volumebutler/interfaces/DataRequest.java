package com.brirotix.volumebutler.interfaces;

/**
 * Implemented by the watch activity: sends the phone a request of the given type carrying its JSON.
 */
public interface DataRequest {

    void sendDataRequest(String requestType, String json);

}
