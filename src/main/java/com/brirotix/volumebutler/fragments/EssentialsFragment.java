/*
 * Shows the SMS and Bluetooth settings and saves each change to Preferences. When a view is
 * created, the two restore methods load the stored switches, profile ids and SMS text into the
 * bound widgets. They attach listeners last, so loading writes nothing back. Each profile button
 * opens ProfilePickerActivity with its own request code, and onActivityResult maps that code back
 * to a Preferences key and a label. Bluetooth device rows are built from a broadcast answer
 * received while the fragment is started. Each row's checkbox adds or removes a lowercased name in
 * the JSON list read by getDeviceNames.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.ProfilePickerActivity;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EssentialsFragment extends BaseAppFragment {

  @BindView(R.id.cb_sms) CheckBox mCheckboxSMS;
  @BindView(R.id.cb_bluetooth) CheckBox mCheckboxBluetooth;
  @BindView(R.id.btn_profile_sms) Button mProfileSMS;
  @BindView(R.id.btn_profile_connected_bluetooth) Button mProfileBluetoothConnected;
  @BindView(R.id.btn_profile_disconnected_bluetooth) Button mProfileBluetoothDisconnected;
  @BindView(R.id.iv_icon_sms) ImageView mIconSMS;
  @BindView(R.id.iv_icon_connected_bluetooth) ImageView mIconConnectedBluetooth;
  @BindView(R.id.iv_icon_disconnected_bluetooth) ImageView mIconDisconnectedBluetooth;
  @BindView(R.id.editText) EditText mEditTextSMS;
  @BindView(R.id.bluetoothDeviceContainer) LinearLayout mBluetoothDeviceContainer;

  /**
   * Device names from the last broadcast answer. onStart only sends a new request while this list
   * is empty.
   */
  private ArrayList<String> mBluetoothDevices = new ArrayList<>();

  @Override
  public int getContainerId() {
    return R.id.profiles;
  }

  /**
   * Rebuilds the device rows from the "devices" string list. The old names and rows are dropped
   * first so repeated answers don't stack rows, and the saved selection is read once and shared by
   * every row. An answer without that extra leaves the current rows as they are.
   */
  private BroadcastReceiver mDevicesReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          ArrayList<String> devices =
              intent.getStringArrayListExtra("devices");

          if (devices != null) {
            mBluetoothDevices.clear();
            mBluetoothDeviceContainer.removeAllViews();
            mBluetoothDevices.addAll(devices);

            List<String> saved = getDeviceNames(getContext());
            for (String device : devices) {
              mBluetoothDeviceContainer.addView(createBluetoothDeviceView(saved, device));
            }
          }
        }
      };

  /**
   * All three buttons open the same picker intent. Only the request code (4433 SMS, 4455
   * connected, 4466 disconnected) tells onActivityResult which slot the answer belongs to, so
   * these codes must match the ones checked there.
   */
  private View.OnClickListener mProfileClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          switch (view.getId()) {
            case R.id.btn_profile_sms:
              Intent intent = ProfilePickerActivity.companion.createIntent(getContext(), 3);
              startActivityForResult(intent, 4433);
              break;
            case R.id.btn_profile_connected_bluetooth:
              Intent connectedIntent = ProfilePickerActivity.companion.createIntent(getContext(), 3);
              startActivityForResult(connectedIntent, 4455);
              break;
            case R.id.btn_profile_disconnected_bluetooth:
              Intent disconnectedIntent = ProfilePickerActivity.companion.createIntent(getContext(), 3);
              startActivityForResult(disconnectedIntent, 4466);
              break;
          }
        }
      };

  /**
   * Stores the switch and enables the matching profile buttons only while it is on. The Bluetooth
   * switch controls both Bluetooth buttons.
   */
  private CompoundButton.OnCheckedChangeListener mCheckedChangeListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          switch (buttonView.getId()) {
            case R.id.cb_sms:
              Preferences.getInstance().putBoolean("cbSmsOnOffPlugin", isChecked);
              mProfileSMS.setEnabled(isChecked);
              break;
            case R.id.cb_bluetooth:
              Preferences.getInstance().putBoolean("bluetoothOnOff", isChecked);
              mProfileBluetoothConnected.setEnabled(isChecked);
              mProfileBluetoothDisconnected.setEnabled(isChecked);
              break;
          }
        }
      };

  private TextWatcher mSmsTextWatcher =
      new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
          // Saves the full text after each edit. Clearing the field saves an empty string.
          Preferences.getInstance().putString("smsMessage", editable.toString());
        }
      };

  /**
   * Inflates one device row, keeps the device name in the checkbox tag for the listener, and ticks
   * the box when the name matches a saved one, ignoring case. The listener is attached before that
   * tick, so a restored row also calls setBluetoothDeviceSelected. The name is already saved, so
   * the list is written back unchanged.
   */
  private View createBluetoothDeviceView(List<String> saved, String device) {
    View v = LayoutInflater.from(getContext()).inflate(R.layout.adapter_bluetooth, null);
    final TextView textView = v.findViewById(R.id.text);
    final CheckBox checkBox = v.findViewById(R.id.checkbox);

    textView.setText(device);
    checkBox.setTag(device);
    checkBox.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton button, boolean checked) {
            setBluetoothDeviceSelected((String) button.getTag(), checked);
          }
        });

    for (String savedDevice : saved) {
      if (device.equalsIgnoreCase(savedDevice)) {
        checkBox.setChecked(true);
        break;
      }
    }
    return v;
  }

  // The selected device names are stored as a JSON list
  public static List<String> getDeviceNames(Context context) {
    // An unset or empty value gives an empty list. Otherwise the JSON array is parsed, so ["car
    // kit","headset"] gives two names. The last line turns a null parse result into an empty list,
    // so callers never get null.
    String json = Preferences.getInstance().getString("bluetoothDeviceList", "");

    List<String> devices = new ArrayList<>();
    if (!TextUtils.isEmpty(json)) {
      Type type = new TypeToken<List<String>>() {}.getType();
      devices = new Gson().fromJson(json, type);
    }

    return devices == null ? new ArrayList<String>() : devices;
  }

  /**
   * An empty stored id shows the common profile label with the unknown icon. An id that
   * ProfileStore no longer resolves leaves the button's current label untouched. The listeners are
   * attached after setChecked, so restoring the switch does not store it again.
   */
  private void restoreBluetoothState() {
    boolean activated = Preferences.getInstance().getBoolean("bluetoothOnOff", false);
    mCheckboxBluetooth.setChecked(activated);
    mProfileBluetoothConnected.setEnabled(activated);
    mProfileBluetoothDisconnected.setEnabled(activated);
    String connectedId = Preferences.getInstance().getString("bluetoothConnectedProfileId", "");
    String disconnectedId =
        Preferences.getInstance().getString("bluetoothDisconnectedProfileId", "");
    if (!TextUtils.isEmpty(connectedId)) {
      Profile item = ProfileStore.getProfile(getContext(), connectedId);
      if (item != null) {
        setConnectedBluetoothProfile(item.name, item.icon);
      }
    } else {
      setConnectedBluetoothProfile(
          getContext().getString(R.string.common_profile), "vd_unknown_status");
    }
    if (!TextUtils.isEmpty(disconnectedId)) {
      Profile item = ProfileStore.getProfile(getContext(), disconnectedId);
      if (item != null) {
        setDisconnectedBluetoothProfile(item.name, item.icon);
      }

    } else {
      setDisconnectedBluetoothProfile(
          getContext().getString(R.string.common_profile), "vd_unknown_status");
    }

    mProfileBluetoothConnected.setOnClickListener(mProfileClickListener);
    mProfileBluetoothDisconnected.setOnClickListener(mProfileClickListener);
    mCheckboxBluetooth.setOnCheckedChangeListener(mCheckedChangeListener);
  }

  /**
   * Names are stored lowercased and matched ignoring case. Ticking "Car Kit" when "car kit" is
   * saved adds nothing, and unticking removes every case-insensitive match, duplicates included.
   * An empty or null tag is ignored. Each call reads the whole list, changes it and writes it
   * back.
   */
  private void setBluetoothDeviceSelected(String item, boolean selected) {
    if (TextUtils.isEmpty(item)) {
      return;
    }

    item = item.toLowerCase(Locale.getDefault());

    List<String> devices = getDeviceNames(getContext());
    if (selected) {
      boolean alreadyExist = false;
      for (String currentDevice : devices) {
        if (currentDevice.toLowerCase(Locale.getDefault()).equals(item)) {
          alreadyExist = true;
          break;
        }
      }
      if (!alreadyExist) {
        devices.add(item);
      }
    } else {
      Iterator<String> deviceIterator = devices.iterator();
      while (deviceIterator.hasNext()) {
        String device = deviceIterator.next();
        if (device.equalsIgnoreCase(item)) {
          deviceIterator.remove();
        }
      }
    }

    saveBluetoothDevices(devices);
  }

  /**
   * Saved as a JSON array, e.g. ["car kit","headset"]. getDeviceNames expects this format.
   */
  private void saveBluetoothDevices(List<String> devices) {
    // Replaces the stored list as a whole. An empty list is stored as [], which getDeviceNames
    // reads back as an empty list.
    Type type = new TypeToken<List<String>>() {}.getType();
    String json = new Gson().toJson(devices, type);
    Preferences.getInstance().putString("bluetoothDeviceList", json);
  }

  /**
   * Uses the same pattern as the Bluetooth restore. The message is set before the watcher is
   * added, so restoring the text does not save it again.
   */
  private void restoreSmsState() {
    boolean activated = Preferences.getInstance().getBoolean("cbSmsOnOffPlugin", false);
    mCheckboxSMS.setChecked(activated);
    mProfileSMS.setEnabled(activated);
    String idSaved = Preferences.getInstance().getString("smsProfileID", "");
    if (!TextUtils.isEmpty(idSaved)) {
      Profile item = ProfileStore.getProfile(getContext(), idSaved);
      if (item != null) {
        setSmsProfile(item.name, item.icon);
      }
    } else {
      setSmsProfile(getContext().getString(R.string.common_profile), "vd_unknown_status");
    }

    String savedMessage = Preferences.getInstance().getString("smsMessage", "");
    mEditTextSMS.setText(savedMessage);

    mProfileSMS.setOnClickListener(mProfileClickListener);
    mCheckboxSMS.setOnCheckedChangeListener(mCheckedChangeListener);
    mEditTextSMS.addTextChangedListener(mSmsTextWatcher);
  }

  @Override
  int getTitleRes() {
    return R.string.title_essentials;
  }

  @Override
  int getLayoutRes() {
    return R.layout.fragment_essentials;
  }

  @Override
  void setupViews(View view) {
    // Fills the @BindView fields through EssentialsFragment_ViewBinding. They stay null until this
    // runs, and the restore methods in onViewCreated dereference them.
    ButterKnife.bind(this, view);
  }

  public void setSmsProfile(String profileName, String iconName) {
    mIconSMS.setImageDrawable(ProfileNames.getProfileIcon(getContext(), iconName));
    mProfileSMS.setText(profileName);
  }

  public void setConnectedBluetoothProfile(String profileName, String iconName) {
    mIconConnectedBluetooth.setImageDrawable(ProfileNames.getProfileIcon(getContext(), iconName));
    mProfileBluetoothConnected.setText(profileName);
  }

  /**
   * iconName is a drawable's name such as profile.icon or "vd_unknown_status", not a numeric
   * resource id.
   */
  public void setDisconnectedBluetoothProfile(String profileName, String iconName) {
    mIconDisconnectedBluetooth.setImageDrawable(
        ProfileNames.getProfileIcon(getContext(), iconName));
    mProfileBluetoothDisconnected.setText(profileName);
  }

  @Override
  public void onStart() {
    super.onStart();

    IntentFilter devicesFilter =
        new IntentFilter("com.volumebutler.essentials.REQUEST_DEVICES_RESPONSE");
    // Registered on every start and paired with the unregister in onStop, so device answers only
    // reach the rows while the fragment is started.
    getContext().registerReceiver(mDevicesReceiver, devicesFilter);

    // Send broadcast to get available devices
    if (mBluetoothDevices.isEmpty()) {
      // If rows from an earlier answer are still held, the restart skips the request.
      Intent devicesRequest = new Intent("com.volumebutler.essentials.REQUEST_DEVICES");
      getContext().sendBroadcast(devicesRequest);
    }
  }

  @Override
  public void onStop() {
    if (mDevicesReceiver != null) {
      // Must pair with the registration in onStart. Unregistering a receiver that is not
      // registered throws IllegalArgumentException.
      getContext().unregisterReceiver(mDevicesReceiver);
    }
    super.onStop();
  }

  /**
   * The picker's answer for the SMS (4433), Bluetooth connected (4455) or disconnected (4466)
   * profile; a cancelled pick keeps the stored one, an answer without a profile clears the slot.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Maps the request code to its Preferences key, so 4455 gives "bluetoothConnectedProfileId".
    // Any other code gives null, and the result is ignored.
    String key = requestCode == 4433 ? "smsProfileID" : requestCode == 4455
        ? "bluetoothConnectedProfileId" : requestCode == 4466 ? "bluetoothDisconnectedProfileId" : null;
    if (key == null || resultCode != Activity.RESULT_OK) {
      return;
    }
    // A missing intent is handled like an answer without a profile. The key is set to an empty
    // string, and the slot shows the common profile label with the unknown icon, the same state
    // the restore methods show for an empty id.
    Profile profile = data != null ? (Profile) data.getParcelableExtra("item") : null;
    Preferences.getInstance().putString(key, profile == null ? "" : profile.id);
    String name = profile == null ? getString(R.string.common_profile) : profile.name;
    String icon = profile == null ? "vd_unknown_status" : profile.icon;
    if (requestCode == 4433) {
      setSmsProfile(name, icon);
    } else if (requestCode == 4455) {
      setConnectedBluetoothProfile(name, icon);
    } else {
      // Only 4466 reaches this branch, since every other code returned above.
      setDisconnectedBluetoothProfile(name, icon);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A new view has no device rows yet, so onStart asks for the devices again.
    mBluetoothDevices.clear();

    restoreSmsState();
    restoreBluetoothState();
  }
}
