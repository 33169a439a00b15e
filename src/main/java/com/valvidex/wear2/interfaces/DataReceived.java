/*
 * Callback that hands an implementer received JSON as one string.
 */
package com.valvidex.wear2.interfaces;

public interface DataReceived {
    void onJSONReceived(String jsonArrayString);
}
