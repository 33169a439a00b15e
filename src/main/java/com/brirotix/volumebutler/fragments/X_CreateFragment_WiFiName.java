/*
 * Names a Wi-Fi entry in one step of a creation wizard and records which network it belongs to.
 * ButterKnife binds the name field and three info labels in onCreateView. updateWifiInfo reads the
 * current Wi-Fi connection, passes its MAC, SSID and BSSID to the WiFiFieldListener host and shows
 * them in the labels. This happens once when the view is created and again in save(), after the
 * typed name has been passed on. Enter or Done in the name field advances the wizard.
 */
package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.WiFiFieldListener;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.utils.WifiUtils;
import com.brirotix.volumebutler.wifi.WifiEntry;

public class X_CreateFragment_WiFiName extends X_BaseCreateFragment implements WizardStep {

    private WiFiFieldListener listener;

    @BindView(R.id.name)
    EditText mName;

    @BindView(R.id.ssid)
    TextView mSSID;

    @BindView(R.id.bssid)
    TextView mBSSID;

    @BindView(R.id.mac)
    TextView mMac;

    public X_CreateFragment_WiFiName() {}

    public static X_CreateFragment_WiFiName newInstance(int eventType, Base item) {
        X_CreateFragment_WiFiName fragment = new X_CreateFragment_WiFiName();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a current connection entry, nothing is sent and the labels keep their layout text;
     * the labels are also skipped if any of them is unbound.
     */
    private void updateWifiInfo() {
        WifiEntry entry = WifiUtils.getCurrentWifi(getActivity());

        if (listener != null && entry != null) {
            // The host receives the values in the order mac, ssid, bssid.
            listener.setWifiInfo(entry.mac, entry.ssid, entry.bssid);
        }

        if (mSSID != null && mBSSID != null && mMac != null && entry != null) {
            mSSID.setText(String.format(getString(R.string.create_wifi_ssid), entry.ssid));
            mBSSID.setText(String.format(getString(R.string.create_wifi_bssid), entry.bssid));
            mMac.setText(String.format(getString(R.string.create_wifi_mac), entry.mac));
        }
    }

    @Override
    public void save() {
        if (listener != null) {
            listener.setName(mName.getText().toString());
            // Reading the connection again here means the saved network is the one connected at
            // save time, not the one connected when the step opened.
            updateWifiInfo();
        }
    }

    @Override
    public void discard() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (WiFiFieldListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_wifi_name, container, false);
        // Fills the @BindView fields from the inflated view; onViewCreated relies on mName being
        // set here.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter comes with an event (acted on at key down, not again at key up),
                // while the soft keyboard's Done comes as the action id, so both advance the wizard.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE))
                        && listener != null) {
                    listener.goToNextStep();
                    return true;
                }

                return false;
            }
        });

        // 2 = editing an existing item
        if (eventType == 2 && item != null) {
            mName.setText(item.name);
        }
        // In edit mode the field keeps the item's name as text; the resource hint shows only while
        // the field is empty.
        mName.setHint(R.string.create_wifi_name_hint);

        // Reports and shows the current network as soon as the step appears.
        updateWifiInfo();
    }
}
