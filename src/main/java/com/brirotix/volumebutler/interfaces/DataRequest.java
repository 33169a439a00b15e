package com.brirotix.volumebutler.interfaces;

/**
 * Implemented by code that sends a request for a path and a profile id.
 */
public interface DataRequest {

    void sendDataRequest(String path, String profileId);

}
