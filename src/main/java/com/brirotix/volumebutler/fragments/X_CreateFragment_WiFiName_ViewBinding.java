/*
 * Connects the Wi-Fi naming fragment to its layout under ButterKnife's Unbinder contract. The
 * constructor assigns the name field and the SSID, BSSID and MAC labels from the given root view,
 * and unbind() nulls them again.
 */
package com.brirotix.volumebutler.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class X_CreateFragment_WiFiName_ViewBinding implements Unbinder {
    private X_CreateFragment_WiFiName target;

    public X_CreateFragment_WiFiName_ViewBinding(X_CreateFragment_WiFiName target, View source) {
        this.target = target;

        // A missing id or a wrong view type throws an exception naming the quoted field.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
        target.mSSID = Utils.findRequiredViewAsType(source, R.id.ssid, "field 'mSSID'", TextView.class);
        target.mBSSID = Utils.findRequiredViewAsType(source, R.id.bssid, "field 'mBSSID'", TextView.class);
        target.mMac = Utils.findRequiredViewAsType(source, R.id.mac, "field 'mMac'", TextView.class);
    }

    @Override
    public void unbind() {
        X_CreateFragment_WiFiName target = this.target;
        // Unbinding twice throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
        target.mSSID = null;
        target.mBSSID = null;
        target.mMac = null;
    }
}
