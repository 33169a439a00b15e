/*
 * Builds the essentials settings panel: an SMS trigger with its profile and message text, and a
 * Bluetooth trigger with connected and disconnected profiles plus a checklist of devices.
 * initViews finds the widgets and restores every control from PreferenceStore before attaching
 * listeners, so only later user changes write back to the same keys. Profile buttons launch
 * X_ProfileSelectActivity through the hosting ActivityCallbacks, and onActivityResult matches the
 * request code to pick which key and button to update. The device checklist fills in
 * asynchronously: attaching to the window registers devicesReceiver and broadcasts a request, and
 * each response adds one checkable row whose state is kept as a JSON list of names.
 */
package com.brirotix.volumebutler.itemview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.X_ProfileSelectActivity;
import com.brirotix.volumebutler.db.ProfileLookup;
import com.brirotix.volumebutler.interfaces.ActivityCallbacks;
import com.brirotix.volumebutler.model.M_Profile;
import com.brirotix.volumebutler.util.ImageHelper;
import com.brirotix.volumebutler.util.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EssentialsViewItem extends BaseRelativeLayout {
    private CheckBox cbSms, cbBluetooth;
    private EditText smsMessageField;
    Button btnSmsProfile, btnConnectedBluetoothProfile, btnDisconnectedBluetoothProfile;
    private ImageView ivSmsIcon, ivConnectedBluetoothIcon, ivDisconnectedBluetoothIcon;
    LinearLayout bluetoothDeviceContainer;
    /**
     * Names received from response broadcasts while this view exists. It is never read for
     * display; its only use is as the "already answered" check in onAttachedToWindow.
     */
    ArrayList bluetoothDevices = new ArrayList();

    public EssentialsViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_essentials);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The receiver is registered before the request is sent, so a response that comes back at
        // once still finds devicesReceiver listening.
        IntentFilter filter = new IntentFilter("com.volumebutler.essentials.REQUEST_DEVICES_RESPONSE");
        getContext().registerReceiver(devicesReceiver, filter);

        // Ask for the device list only once
        if (bluetoothDevices.isEmpty()) {
            // Rows added earlier stay in bluetoothDeviceContainer across a detach and re-attach,
            // so a second request would append a second row for each device.
            getContext().sendBroadcast(new Intent("com.volumebutler.essentials.REQUEST_DEVICES"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each attach registers devicesReceiver once, so each detach unregisters it once to keep
        // the two calls paired.
        if (devicesReceiver != null) {
            getContext().unregisterReceiver(devicesReceiver);
        }
    }

    @Override
    protected void initViews() {
        cbSms = (CheckBox) findViewById(R.id.cb_sms);
        cbBluetooth = (CheckBox) findViewById(R.id.cb_bluetooth);
        btnSmsProfile = (Button) findViewById(R.id.btn_profile_sms);
        btnConnectedBluetoothProfile = (Button) findViewById(R.id.btn_profile_connected_bluetooth);
        btnDisconnectedBluetoothProfile = (Button) findViewById(R.id.btn_profile_disconnected_bluetooth);
        ivSmsIcon = (ImageView) findViewById(R.id.iv_icon_sms);
        ivConnectedBluetoothIcon = (ImageView) findViewById(R.id.iv_icon_connected_bluetooth);
        ivDisconnectedBluetoothIcon = (ImageView) findViewById(R.id.iv_icon_disconnected_bluetooth);
        smsMessageField = (EditText) findViewById(R.id.editText);
        bluetoothDeviceContainer = (LinearLayout) findViewById(R.id.bluetoothDeviceContainer);

        // Both loaders call setChecked and setText before attaching their listeners, so restoring
        // saved state does not trigger a write back to PreferenceStore.
        loadSmsSettings();
        loadBluetoothSettings();
    }

    /**
     * Each response broadcast carries one device name in the "device" extra and produces exactly
     * one row.
     */
    private BroadcastReceiver devicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String device = intent.getStringExtra("device");
            bluetoothDevices.add(intent.getStringExtra("device"));

            // The saved list is re-read from PreferenceStore for every row, so each new row
            // reflects any checkbox changes made since the previous one arrived.
            View deviceView = createDeviceView(loadBluetoothDevices(getContext()), device);
            bluetoothDeviceContainer.addView(deviceView);
        }
    };

    /**
     * Inflates one checklist row for device name s. The box is pre-checked when s matches any
     * entry of savedDevices, ignoring case.
     */
    private View createDeviceView(List savedDevices, String s) {
        final View deviceView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_bluetooth, null);
        TextView textView = (TextView) deviceView.findViewById(R.id.text);
        CheckBox checkBox = (CheckBox) deviceView.findViewById(R.id.checkbox);

        textView.setText(s);
        // The tag carries the device name, which the change listener reads back instead of
        // capturing s.
        checkBox.setTag(s);
        // The listener is attached before the restore loop below, so restoring a checked row also
        // calls updateBluetoothDevice with toAdd true. That call finds the name already saved and
        // stores the same list again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateBluetoothDevice((String) compoundButton.getTag(), b);
            }
        });

        // Saved names are stored in lower case, so the comparison ignores case. Example: saved
        // "car kit" matches the broadcast name "Car Kit".
        for (String savedDevice : (List<String>) savedDevices) {
            if (s.equalsIgnoreCase(savedDevice)) {
                checkBox.setChecked(true);
                break;
            }
        }

        return deviceView;
    }

    /**
     * Reads the JSON string list stored under "bluetoothDeviceList". A missing or empty value
     * gives an empty list, and the method needs only a Context, not a view.
     */
    public static List loadBluetoothDevices(Context context) {
        String json = PreferenceStore.getInstance(context)
                .getString("bluetoothDeviceList", "");

        List list = new ArrayList();
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }

        // Gson can return null for JSON such as "null", so the caller always receives a non-null
        // list.
        if (list == null) {
            return new ArrayList<>();
        }

        return list;
    }

    /**
     * Adds or removes one device name in the saved list, then saves the whole list. An empty or
     * null name is ignored. Names are stored lower-cased with the default locale. Example: with
     * ["car kit"] saved, checking "Car Kit" finds the match and leaves the list unchanged, while
     * unchecking it removes every case-insensitive match and leaves [].
     */
    private void updateBluetoothDevice(String selectedDevice, boolean toAdd) {
        if (!TextUtils.isEmpty(selectedDevice)) {
            String device = selectedDevice.toLowerCase(Locale.getDefault());

            List list = loadBluetoothDevices(getContext());
            if (toAdd) {
                boolean exists = false;
                for (String savedDevice : (List<String>) list) {
                    if (savedDevice.toLowerCase(Locale.getDefault()).equals(device)) {
                        exists = true;
                        break;
                    }
                }

                // Adding only when no case-insensitive match exists keeps one entry per device.
                if (!exists) {
                    list.add(device);
                }
            } else {
                // The iterator's own remove is used because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    String savedDevice = (String) iterator.next();
                    if (savedDevice.equalsIgnoreCase(device)) {
                        iterator.remove();
                    }
                }
            }
            saveBluetoothDevices(list);
        }
    }

    /**
     * Writes the list as a JSON array of strings under the same key that loadBluetoothDevices
     * reads.
     */
    private void saveBluetoothDevices(List list) {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        String json = new Gson().toJson(list, type);
        PreferenceStore.getInstance(getContext())
                .putString("bluetoothDeviceList", json);
    }

    private void loadBluetoothSettings() {
        boolean isBluetoothEnabled = PreferenceStore.getInstance(getContext())
                .getBoolean("bluetoothOnOff", false);
        // The enabled flag drives both profile buttons, so neither can be changed while the
        // trigger is off.
        cbBluetooth.setChecked(isBluetoothEnabled);
        btnConnectedBluetoothProfile.setEnabled(isBluetoothEnabled);
        btnDisconnectedBluetoothProfile.setEnabled(isBluetoothEnabled);

        String connectedProfileId = PreferenceStore.getInstance(getContext())
                .getString("bluetoothConnectedProfileId", "");
        String disconnectedProfileId = PreferenceStore.getInstance(getContext())
                .getString("bluetoothDisconnectedProfileId", "");

        // An empty id shows the default label and the "ic_launcher" icon. A stored id whose
        // profile lookup returns null leaves the button as the layout defined it.
        if (!TextUtils.isEmpty(connectedProfileId)) {
            M_Profile profile = ProfileLookup.getProfile(getContext(), connectedProfileId);
            if (profile != null) {
                setConnectedBluetoothProfile(profile.name, profile.icon);
            }
        } else {
            setConnectedBluetoothProfile(getContext().getString(R.string.common_profile), "ic_launcher");
        }

        if (!TextUtils.isEmpty(disconnectedProfileId)) {
            M_Profile profile = ProfileLookup.getProfile(getContext(), disconnectedProfileId);
            if (profile != null) {
                setDisconnectedBluetoothProfile(profile.name, profile.icon);
            }
        } else {
            setDisconnectedBluetoothProfile(getContext().getString(R.string.common_profile), "ic_launcher");
        }

        // Both Bluetooth buttons share profileClickListener, which tells them apart by view id.
        btnConnectedBluetoothProfile.setOnClickListener(profileClickListener);
        btnDisconnectedBluetoothProfile.setOnClickListener(profileClickListener);
        cbBluetooth.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Restores the SMS enabled flag, the chosen profile and the message text, then attaches the
     * listeners that persist later edits.
     */
    private void loadSmsSettings() {
        boolean isSmsEnabled = PreferenceStore.getInstance(getContext())
                .getBoolean("cbSmsOnOffPlugin", false);
        cbSms.setChecked(isSmsEnabled);
        btnSmsProfile.setEnabled(isSmsEnabled);

        String profileId = PreferenceStore.getInstance(getContext())
                .getString("smsProfileID", "");

        // Same rule as the Bluetooth profiles: an empty id means the default label and icon, and a
        // missing profile leaves the button untouched.
        if (!TextUtils.isEmpty(profileId)) {
            M_Profile profile = ProfileLookup.getProfile(getContext(), profileId);
            if (profile != null) {
                setSmsProfile(profile.name, profile.icon);
            }
        } else {
            setSmsProfile(getContext().getString(R.string.common_profile), "ic_launcher");
        }

        smsMessageField.setText(
                PreferenceStore.getInstance(getContext())
                        .getString("smsMessage", ""));

        btnSmsProfile.setOnClickListener(profileClickListener);
        cbSms.setOnCheckedChangeListener(checkedChangeListener);

        // The watcher is added only after the saved text is set, so restoring the message does not
        // write it back.
        smsMessageField.addTextChangedListener(smsMessageWatcher);
    }

    /**
     * The icon is passed as a name string and resolved to a drawable by
     * ImageHelper.getIconDrawable. Both the loaders and onActivityResult go through this setter.
     */
    public void setSmsProfile(String profileName, String profileIcon) {
        ivSmsIcon.setImageDrawable(ImageHelper.getIconDrawable(getContext(), profileIcon));
        btnSmsProfile.setText(profileName);
    }

    public void setConnectedBluetoothProfile(String profileName, String profileIcon) {
        ivConnectedBluetoothIcon.setImageDrawable(ImageHelper.getIconDrawable(getContext(), profileIcon));
        btnConnectedBluetoothProfile.setText(profileName);
    }

    public void setDisconnectedBluetoothProfile(String profileName, String profileIcon) {
        ivDisconnectedBluetoothIcon.setImageDrawable(ImageHelper.getIconDrawable(getContext(), profileIcon));
        btnDisconnectedBluetoothProfile.setText(profileName);
    }

    /**
     * All three profile buttons open X_ProfileSelectActivity with eventType 1. Each uses its own
     * request code so onActivityResult knows which slot the answer is for. The hosting context
     * must implement ActivityCallbacks, or the cast throws ClassCastException.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_profile_sms:
                    Intent smsIntent = new Intent(getContext(), X_ProfileSelectActivity.class);
                    smsIntent.putExtra("eventType", 1);
                    ((ActivityCallbacks) getContext()).startForResult(smsIntent, 4433);
                    break;
                case R.id.btn_profile_connected_bluetooth:
                    Intent connectedIntent = new Intent(getContext(), X_ProfileSelectActivity.class);
                    connectedIntent.putExtra("eventType", 1);
                    ((ActivityCallbacks) getContext()).startForResult(connectedIntent, 4455);
                    break;
                case R.id.btn_profile_disconnected_bluetooth:
                    Intent disconnectedIntent = new Intent(getContext(), X_ProfileSelectActivity.class);
                    disconnectedIntent.putExtra("eventType", 1);
                    ((ActivityCallbacks) getContext()).startForResult(disconnectedIntent, 4466);
                    break;
            }
        }
    };

    /**
     * One listener serves both trigger checkboxes. It saves the flag and enables or disables the
     * profile buttons that belong to that trigger.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_sms:
                    PreferenceStore.getInstance(getContext()).putBoolean("cbSmsOnOffPlugin", isChecked);
                    btnSmsProfile.setEnabled(isChecked);
                    break;
                case R.id.cb_bluetooth:
                    PreferenceStore.getInstance(getContext()).putBoolean("bluetoothOnOff", isChecked);
                    btnConnectedBluetoothProfile.setEnabled(isChecked);
                    btnDisconnectedBluetoothProfile.setEnabled(isChecked);
                    break;
            }
        }
    };

    private TextWatcher smsMessageWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole text is saved after every edit, so the stored message always matches the
            // field.
            PreferenceStore.getInstance(getContext()).putString("smsMessage", s.toString());
        }
    };

    /**
     * A RESULT_OK with a profile stores its id and shows its name and icon. A RESULT_OK without
     * data clears the id and restores the default label. Any other result code leaves both the
     * preference and the button unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4433) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                M_Profile profile = data.getParcelableExtra("item");
                PreferenceStore.getInstance(getContext()).putString("smsProfileID", profile.id);
                setSmsProfile(profile.name, profile.icon);
            } else if (resultCode == Activity.RESULT_OK) {
                PreferenceStore.getInstance(getContext()).putString("smsProfileID", "");
                setSmsProfile(getContext().getString(R.string.common_profile), "ic_launcher");
            }
        } else if (requestCode == 4455) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                M_Profile profile = data.getParcelableExtra("item");
                PreferenceStore.getInstance(getContext()).putString("bluetoothConnectedProfileId", profile.id);
                setConnectedBluetoothProfile(profile.name, profile.icon);
            } else if (resultCode == Activity.RESULT_OK) {
                PreferenceStore.getInstance(getContext()).putString("bluetoothConnectedProfileId", "");
                setConnectedBluetoothProfile(getContext().getString(R.string.common_profile), "ic_launcher");
            }
        } else if (requestCode == 4466) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                M_Profile profile = data.getParcelableExtra("item");
                PreferenceStore.getInstance(getContext()).putString("bluetoothDisconnectedProfileId", profile.id);
                setDisconnectedBluetoothProfile(profile.name, profile.icon);
            } else if (resultCode == Activity.RESULT_OK) {
                PreferenceStore.getInstance(getContext()).putString("bluetoothDisconnectedProfileId", "");
                setDisconnectedBluetoothProfile(getContext().getString(R.string.common_profile), "ic_launcher");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handler runs for its side effects, but every menu item is reported as handled
        // whatever it returns.
        super.onOptionsItemSelected(item);
        return true;
    }
}
