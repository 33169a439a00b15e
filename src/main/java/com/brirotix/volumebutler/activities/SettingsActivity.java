/*
 * Settings screen for widget colours, call-volume switches, notification options, the default
 * start screen, and backup and restore. Each change is written straight to CallPrefs or
 * Preferences. ButterKnife binds the views in onCreate, then loadSettingsIntoViews fills them from
 * stored values and attaches listeners. It runs again after a restore so the screen shows the
 * restored values. Each colour button opens a ChromaDialog tied to a request code, and
 * applyColorChoice uses that code to send the chosen colour to the matching apply method before
 * refreshing all widgets. Backup and restore run only when FeatureLimits reports premium access,
 * which setPremiumAccess records, and they also need write-storage permission.
 */
package com.brirotix.volumebutler.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.PreferencesBackup;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.SettingsBackup;
import com.brirotix.volumebutler.jobs.InitializeSetupJob;
import com.brirotix.volumebutler.utils.CallPrefs;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.DeviceQuirks;
import com.brirotix.volumebutler.utils.NotificationUpdater;
import com.brirotix.volumebutler.utils.PermissionUtils;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.widgets.WidgetRefresher;
import com.pavelsikun.vintagechroma.ChromaDialog;
import com.pavelsikun.vintagechroma.IndicatorMode;
import com.pavelsikun.vintagechroma.OnColorSelectedListener;
import com.pavelsikun.vintagechroma.colormode.ColorMode;

public class SettingsActivity extends IABActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The four colour codes are never used with startActivityForResult. They travel only into the
     * ChromaDialog listener so applyColorChoice knows which colour was picked.
     */
    private static final int REQ_BACK_BACK = 1111;
    private static final int REQ_BACK_CHOICE = 2222;
    private static final int REQ_FORE_CHOICE = 3333;
    private static final int REQ_ICON_CHOICE = 4444;
    /**
     * These two codes select backup or restore inside the confirmation dialog's OK handler.
     */
    private static final int REQ_BACKUP = 1000;
    private static final int REQ_RESTORE = 2000;
    /**
     * This is the request code for the storage permission prompt, and it is matched in
     * onRequestPermissionsResult.
     */
    private static final int REQ_PERM_SETTINGS = 82;

    @BindView(R.id.resetColors)
    View mResetColors;
    @BindView(R.id.card_volumes)
    View mCardVolumes;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_back_background)
    Button mBtnBackBackground;
    @BindView(R.id.btn_foreground)
    Button mBtnForeground;
    @BindView(R.id.btn_background)
    Button mBtnBackground;
    @BindView(R.id.btn_icon_color)
    Button mBtnIconColor;
    /**
     * These are the five background swatches, and paintBackgroundSwatches always gives all of them
     * one colour.
     */
    @BindView(R.id.btn_back1)
    View mBtnBack1;
    @BindView(R.id.btn_back2)
    View mBtnBack2;
    @BindView(R.id.btn_back3)
    View mBtnBack3;
    @BindView(R.id.btn_back4)
    View mBtnBack4;
    @BindView(R.id.btn_back5)
    View mBtnBack5;
    /**
     * These are the five foreground swatches, and paintForegroundSwatches always gives all of them
     * one colour.
     */
    @BindView(R.id.btn_fore1)
    View mBtnFore1;
    @BindView(R.id.btn_fore2)
    View mBtnFore2;
    @BindView(R.id.btn_fore3)
    View mBtnFore3;
    @BindView(R.id.btn_fore4)
    View mBtnFore4;
    @BindView(R.id.btn_fore5)
    View mBtnFore5;
    @BindView(R.id.btn_advanced)
    Button mBtnAdvanced;
    @BindView(R.id.btn_backup)
    Button mBtnBackup;
    @BindView(R.id.btn_restore)
    Button mBtnRestore;
    /**
     * This is the preview area. Its background follows the back-background colour, and tapping it
     * refreshes every widget and shows a toast.
     */
    @BindView(R.id.rl_background_color)
    RelativeLayout mDisplayBackground;
    @BindView(R.id.sw_custom_ringer)
    CheckBox mCbCustomRinger;
    @BindView(R.id.sw_speakerphone)
    CheckBox mCbSpeakerphone;
    @BindView(R.id.sw_notifications)
    CheckBox mCbNotifications;
    @BindView(R.id.sw_notification_icon)
    CheckBox mCbNotificationIcon;
    @BindView(R.id.btn_notification_setup)
    TextView mNotificationSetup;
    /**
     * loadSettingsIntoViews hides this card unconditionally.
     */
    @BindView(R.id.notificationsCard)
    View notificationsCard;
    @BindView(R.id.cb_volumes_visible)
    CheckBox mVolumesInNotification;
    /**
     * This clickable row wraps the volumes checkbox, and a click on the row toggles the box and
     * the stored flag together.
     */
    @BindView(R.id.cb_volumes_visible_wrapper)
    View mVolumeVisibleWrapper;
    @BindView(R.id.cb_hide_notification)
    CheckBox mHideNotificationIconCheckBox;
    /**
     * This clickable row belongs to the hide-icon option. onClick flips the stored value and
     * copies it into mHideNotificationIconCheckBox.
     */
    @BindView(R.id.hide_notification)
    View mHideNotificationIcon;

    /**
     * The selected position is stored as the default screen index.
     */
    @BindView(R.id.spinner_default_screen)
    Spinner mDefaultScreenSpinner;

    /**
     * Opens an ARGB colour picker with a hex field, starting at colorInit. Nothing is stored until
     * onColorSelected fires. The listener captures requestCode so the picked colour reaches the
     * right setting. The dialog is shown under its class name as the fragment tag.
     */
    private void openColorPicker(int colorInit, final int requestCode) {
        new ChromaDialog.Builder()
                .initialColor(colorInit)
                .colorMode(ColorMode.ARGB)
                .indicatorMode(IndicatorMode.HEX)
                .onColorSelected(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        applyColorChoice(selectedColor, requestCode);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), ChromaDialog.class.getSimpleName());
    }

    /**
     * Stores the back-background colour and paints both the button circle and the preview area, so
     * the preview always matches the stored value.
     */
    private void applyBackgroundColor(int clr) {
        CallPrefs.setBackBackgroundColor(clr);
        mBtnBackBackground.setBackground(buildColorDrawable(clr));
        mDisplayBackground.setBackgroundColor(clr);
    }

    /**
     * Sends the picked colour to the setting named by requestCode. An unmatched code stores
     * nothing, but the widgets are still refreshed.
     */
    private void applyColorChoice(int selectedColor, int requestCode) {
        switch (requestCode) {
            case REQ_BACK_BACK:
                CallPrefs.setBackBackgroundColor(selectedColor);
                applyBackgroundColor(selectedColor);
                break;
            case REQ_BACK_CHOICE:
                CallPrefs.setBackgroundColor(selectedColor);
                applyBackgroundAccent(selectedColor);
                break;
            case REQ_FORE_CHOICE:
                CallPrefs.setForegroundColor(selectedColor);
                applyForegroundAccent(selectedColor);
                break;
            case REQ_ICON_CHOICE:
                CallPrefs.setIconColor(selectedColor);
                applyIconColor(selectedColor);
                break;
        }

        // This runs after the switch, so widgets are redrawn only after the new colour has been
        // stored.
        WidgetRefresher.refreshAll();
    }

    /**
     * With write-storage permission, shows an OK/Cancel dialog for a backup (isBackup true) or a
     * restore (false). Without it, requests the permission and shows nothing else. After granting,
     * the user has to tap the button again, because the permission result only shows a toast.
     */
    private void showBackupRestoreDialog(boolean isBackup) {
        if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // Verifica si el usuario da OK o Cancel

            final int textId = isBackup ? R.string.settings_backup_settings : R.string.settings_restore_settings;
            // The OK listener captures actionId. Cancel has a null listener, so it only dismisses
            // the dialog.
            final int actionId = isBackup ? REQ_BACKUP : REQ_RESTORE;

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(textId);

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            switch (actionId) {
                                case REQ_BACKUP:
                                    performBackup();
                                    break;
                                case REQ_RESTORE:
                                    performRestore();
                                    break;
                            }
                        }

                    });
            builder.setNegativeButton(android.R.string.cancel, null);

            final AlertDialog dialog = builder.create();
            // The button colours are set in onShow because AlertDialog.getButton returns the
            // buttons only after the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    int clr = ContextCompat.getColor(SettingsActivity.this, R.color.colorAccent);

                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(clr);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(clr);
                }
            });

            dialog.show();

        } else {
            // Solicita el permiso de escritura en el almacenamiento externo
            ActivityCompat.requestPermissions(this,
                    PermissionUtils.toArray(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQ_PERM_SETTINGS);
        }
    }

    /**
     * Fills each bound view from stored settings and then attaches the listeners. On the first run
     * the checkbox states are set before their listeners exist, so loading does not fire
     * onCheckedChanged. performRestore runs this again, and each setOn...Listener call replaces
     * the earlier listener instead of adding a second one.
     */
    private void loadSettingsIntoViews() {
        // Oculta la tarjeta de notificaciones
        notificationsCard.setVisibility(View.GONE);

        // Settings Actuales
        mBtnBackBackground.setBackground(buildColorDrawable(CallPrefs
                .getBackBackgroundColor(this)));
        mBtnBackground.setBackground(buildColorDrawable(CallPrefs
                .getBackgroundColor(this)));
        mBtnForeground.setBackground(buildColorDrawable(CallPrefs
                .getForegroundColor(this)));
        mBtnIconColor.setBackground(buildColorDrawable(CallPrefs
                .getIconColor(this)));
        mCbCustomRinger.setChecked(CallPrefs.isCustomRingerEnabled());
        mCbSpeakerphone.setChecked(CallPrefs.isSpeakerphoneVolumeEnabled());
        mCbNotifications.setChecked(CallPrefs.isNotificationsEnabled());
        mCbNotificationIcon.setChecked(CallPrefs.isNotificationIconEnabled());
        mHideNotificationIconCheckBox.setChecked(CallPrefs.isNotificationIconHidden());

        // Listeners
        mCbCustomRinger.setOnCheckedChangeListener(this);
        mCbSpeakerphone.setOnCheckedChangeListener(this);
        mCbNotifications.setOnCheckedChangeListener(this);
        mCbNotificationIcon.setOnCheckedChangeListener(this);
        mBtnBackBackground.setOnClickListener(this);
        mBtnForeground.setOnClickListener(this);
        mBtnBackground.setOnClickListener(this);
        mBtnIconColor.setOnClickListener(this);
        mHideNotificationIcon.setOnClickListener(this);
        mBtnAdvanced.setOnClickListener(this);
        mBtnBackup.setOnClickListener(this);
        mBtnRestore.setOnClickListener(this);
        mDisplayBackground.setOnClickListener(this);

        // Hides volume controls
        if (DeviceQuirks.isNonPhoneDevice()) {
            mCardVolumes.setVisibility(View.GONE);
        }

        // A stored index past the end of default_screen_array falls back to 0. For example, with
        // three entries the last valid index is 2, so a stored 3 becomes 0.
        int defaultScreen = DefaultProfileLookup.getDefaultScreen();
        if (defaultScreen > getResources().getStringArray(R.array.default_screen_array).length - 1) {
            defaultScreen = 0;
        }
        mDefaultScreenSpinner.setSelection(defaultScreen);
        mDefaultScreenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is stored, so the order of the entries in default_screen_array
                // defines what each stored index means.
                DefaultProfileLookup.setDefaultScreen(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Aplica colores
        applyBackgroundColor(CallPrefs
                .getBackBackgroundColor(this));
        // The swatches get the accent colours. The applyBackgroundColor call above writes the
        // value it just read back into CallPrefs.
        paintBackgroundSwatches(CallPrefs
                .getBackgroundColor(this));
        paintForegroundSwatches(CallPrefs
                .getForegroundColor(this));

        // Reset goes through the apply methods, so each default is written into CallPrefs as the
        // stored value, not only displayed.
        mResetColors.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyBackgroundColor(CallPrefs
                        .getDefaultBackBackgroundColor(SettingsActivity.this));
                applyBackgroundAccent(CallPrefs
                        .getDefaultBackgroundColor(SettingsActivity.this));
                applyForegroundAccent(CallPrefs
                        .getDefaultForegroundColor(SettingsActivity.this));
                applyIconColor(CallPrefs
                        .getDefaultIconColor(SettingsActivity.this));

                WidgetRefresher.refreshAll();
            }
        });

        // Loads the notification option states and wires their handlers.
        loadNotificationOptions();
    }

    /**
     * Stores the background accent and repaints its button circle and all five background
     * swatches.
     */
    private void applyBackgroundAccent(int selectedColor) {
        CallPrefs
                .setBackgroundColor(selectedColor);
        mBtnBackground.setBackground(buildColorDrawable(selectedColor));
        paintBackgroundSwatches(selectedColor);
    }

    /**
     * The OK toast needs both backups to succeed. Because of the short-circuit &&, the settings
     * backup is skipped when the preferences backup fails.
     */
    private void performBackup() {
        if (PreferencesBackup.backup(this)
                && SettingsBackup.backup(this)) {
            Toast.makeText(this, getString(R.string.settings_backup_ok),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.settings_backup_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void applyForegroundAccent(int selectedColor) {
        CallPrefs
                .setForegroundColor(selectedColor);
        mBtnForeground.setBackground(buildColorDrawable(selectedColor));
        paintForegroundSwatches(selectedColor);
    }

    /**
     * Unlike backup, both restores always run, so one can succeed while the other fails.
     */
    private void performRestore() {
        boolean hasPrefs = PreferencesBackup.restore(this);
        boolean hasData = SettingsBackup.restore(this);

        // When both parts are restored, the setup job is rescheduled and the views are reloaded.
        // When neither is restored, only an error toast is shown.
        if (hasPrefs && hasData) {
            Toast.makeText(this, getString(R.string.settings_restore_ok),
                    Toast.LENGTH_SHORT).show();

            // Agenda un job para re-inicializar el setup
            InitializeSetupJob.schedule();

            // Recarga las vistas
            loadSettingsIntoViews();

        } else if (!hasPrefs && !hasData) {
            Toast.makeText(this, getString(R.string.settings_restore_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            // When exactly one part is restored, it still reschedules setup and reloads, because
            // some stored values have changed.
            Toast.makeText(this, getString(R.string.settings_restore_partial),
                    Toast.LENGTH_SHORT).show();

            // Agenda un job para re-inicializar el setup
            InitializeSetupJob.schedule();

            // Recarga las vistas
            loadSettingsIntoViews();
        }
    }

    /**
     * The icon colour has no swatches, so only its button circle is repainted.
     */
    private void applyIconColor(int selectedColor) {
        CallPrefs
                .setIconColor(selectedColor);
        mBtnIconColor.setBackground(buildColorDrawable(selectedColor));
    }

    private void paintBackgroundSwatches(int color) {
        mBtnBack1.setBackgroundColor(color);
        mBtnBack2.setBackgroundColor(color);
        mBtnBack3.setBackgroundColor(color);
        mBtnBack4.setBackgroundColor(color);
        mBtnBack5.setBackgroundColor(color);
    }

    private void paintForegroundSwatches(int color) {
        mBtnFore1.setBackgroundColor(color);
        mBtnFore2.setBackgroundColor(color);
        mBtnFore3.setBackgroundColor(color);
        mBtnFore4.setBackgroundColor(color);
        mBtnFore5.setBackgroundColor(color);
    }

    /**
     * Devuelve un círculo coloreado
     *
     * @param color circle color
     * @return a circle
     */
    private Drawable buildColorDrawable(int color) {
        // Draws an oval filled with color and a 6-pixel accent ring. The setStroke width is in raw
        // pixels, so the ring gets thinner relative to the button on denser screens.
        GradientDrawable circle = new GradientDrawable();
        circle.setColor(color);
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(6, getResources().getColor(R.color.colorAccent));
        return circle;
    }

    /**
     * Records premium state in FeatureLimits, which onClick checks before allowing backup or
     * restore.
     */
    @Override
    public void setPremiumAccess(boolean isPremium) {
        FeatureLimits.setPremium(isPremium);
    }

    /**
     * Sets the two notification option states from CallPrefs and wires the volumes row and the
     * link to NotificationProfilesActivity.
     */
    public void loadNotificationOptions() {
        // Carga el estado de las opciones de notificaciones
        mVolumesInNotification.setChecked(CallPrefs.isVolumesInNotificationEnabled());
        mHideNotificationIconCheckBox.setChecked(CallPrefs.isNotificationIconHidden());

        // Events
        mVolumeVisibleWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the inverse of the checkbox's current state. It is then written
                // to both the box and CallPrefs.
                boolean checked = !mVolumesInNotification.isChecked();
                mVolumesInNotification.setChecked(checked);
                CallPrefs.setVolumesInNotificationEnabled(checked);
            }
        });

        mNotificationSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, NotificationProfilesActivity.class));
            }
        });
    }

    /**
     * Each switch writes its own Preferences key. The ringer, speakerphone and notifications
     * switches then reapply the profile keys. Both notification switches also update the
     * notification, but the icon switch does not reapply profiles.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_custom_ringer:
                Preferences.getInstance().putBoolean("customRingerVolumeEnabled", isChecked);
                ProfileApplier.Keys.apply();
                break;
            case R.id.sw_speakerphone:
                Preferences.getInstance().putBoolean("speakerphoneVolumeEnabled", isChecked);
                ProfileApplier.Keys.apply();
                break;
            case R.id.sw_notifications:
                Preferences.getInstance().putBoolean("notificationsEnabled", isChecked);
                NotificationUpdater.update(this);
                ProfileApplier.Keys.apply();
                break;
            case R.id.sw_notification_icon:
                Preferences.getInstance().putBoolean("notificationIconEnabled", isChecked);
                NotificationUpdater.update(this);
                break;
        }
    }

    /**
     * Colour buttons open the picker with the current stored colour. The other ids refresh
     * widgets, open advanced settings, run backup or restore, or toggle the hidden icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_background:
                openColorPicker(CallPrefs
                        .getBackBackgroundColor(this), REQ_BACK_BACK);
                break;
            case R.id.btn_background:
                openColorPicker(CallPrefs
                        .getBackgroundColor(this), REQ_BACK_CHOICE);
                break;
            case R.id.btn_foreground:
                openColorPicker(CallPrefs
                        .getForegroundColor(this), REQ_FORE_CHOICE);
                break;
            case R.id.btn_icon_color:
                openColorPicker(CallPrefs
                        .getIconColor(this), REQ_ICON_CHOICE);
                break;
            case R.id.rl_background_color:
                WidgetRefresher.refreshAll();
                Toast.makeText(this, getString(R.string.widget_update), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_advanced:
                startActivity(new Intent(getApplicationContext(),
                        AdvancedSettingsActivity.class));
                break;
            case R.id.btn_backup:
                // Without premium, backup and restore start the purchase flow instead of the
                // dialog.
                if (FeatureLimits.isPremium())
                    showBackupRestoreDialog(true);
                else
                    launchPurchaseFlow();
                break;

            case R.id.btn_restore:
                if (FeatureLimits.isPremium())
                    showBackupRestoreDialog(false);
                else
                    launchPurchaseFlow();
                break;

            case R.id.hide_notification:
                // The stored value is flipped, not the checkbox, and the box is then updated to
                // match.
                boolean shouldHideNotification = !CallPrefs.isNotificationIconHidden();
                CallPrefs.setNotificationIconHidden(shouldHideNotification);
                mHideNotificationIconCheckBox.setChecked(shouldHideNotification);
                ProfileApplier.Keys.apply();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding has to come before setSupportActionBar and loadSettingsIntoViews, because both
        // read bound fields.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // Enable the Up button (icon)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadSettingsIntoViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage prompt is handled here. A grant shows a toast, and a denial is silent.
        if (requestCode == REQ_PERM_SETTINGS) {
            if (PermissionUtils.isGranted(grantResults)) {
                Toast.makeText(this, R.string.permissions_granted, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
