/*
 * Connects EssentialsFragment's view fields to a layout and releases them again. The constructor
 * looks up each field's view by id under the given root, and unbind sets every field back to null.
 * The stored target is cleared before the fields, so a second unbind throws instead of running
 * twice.
 */
package com.brirotix.volumebutler.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class EssentialsFragment_ViewBinding implements Unbinder {
  private EssentialsFragment target;

  public EssentialsFragment_ViewBinding(EssentialsFragment target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type under source, or the constructor fails. The
    // quoted text names the field in that failure message, so a missing id stops binding at the
    // first absent view.
    target.mCheckboxSMS =
        Utils.findRequiredViewAsType(source, R.id.cb_sms, "field 'mCheckboxSMS'", CheckBox.class);
    target.mCheckboxBluetooth =
        Utils.findRequiredViewAsType(
            source, R.id.cb_bluetooth, "field 'mCheckboxBluetooth'", CheckBox.class);
    target.mProfileSMS =
        Utils.findRequiredViewAsType(
            source, R.id.btn_profile_sms, "field 'mProfileSMS'", Button.class);
    target.mProfileBluetoothConnected =
        Utils.findRequiredViewAsType(
            source, R.id.btn_profile_connected_bluetooth, "field 'mProfileBluetoothConnected'",
            Button.class);
    target.mProfileBluetoothDisconnected =
        Utils.findRequiredViewAsType(
            source, R.id.btn_profile_disconnected_bluetooth, "field 'mProfileBluetoothDisconnected'",
            Button.class);
    target.mIconSMS =
        Utils.findRequiredViewAsType(source, R.id.iv_icon_sms, "field 'mIconSMS'", ImageView.class);
    target.mIconConnectedBluetooth =
        Utils.findRequiredViewAsType(
            source, R.id.iv_icon_connected_bluetooth, "field 'mIconConnectedBluetooth'",
            ImageView.class);
    target.mIconDisconnectedBluetooth =
        Utils.findRequiredViewAsType(
            source, R.id.iv_icon_disconnected_bluetooth, "field 'mIconDisconnectedBluetooth'",
            ImageView.class);
    target.mEditTextSMS =
        Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditTextSMS'", EditText.class);
    target.mBluetoothDeviceContainer =
        Utils.findRequiredViewAsType(
            source, R.id.bluetoothDeviceContainer, "field 'mBluetoothDeviceContainer'",
            LinearLayout.class);
  }

  @Override
  public void unbind() {
    EssentialsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the fragment stop holding the old views once the view
    // hierarchy is gone.
    target.mCheckboxSMS = null;
    target.mCheckboxBluetooth = null;
    target.mProfileSMS = null;
    target.mProfileBluetoothConnected = null;
    target.mProfileBluetoothDisconnected = null;
    target.mIconSMS = null;
    target.mIconConnectedBluetooth = null;
    target.mIconDisconnectedBluetooth = null;
    target.mEditTextSMS = null;
    target.mBluetoothDeviceContainer = null;
  }
}
