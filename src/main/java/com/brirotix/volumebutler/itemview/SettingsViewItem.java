/*
 * Settings screen. initViews loads stored options from NotificationProfileHelper and
 * DefaultScreenSettings into four switches, four color swatch buttons, two rows of preview buttons
 * and a default-screen spinner. It then registers this view as their click, check and selection
 * listener. Switch changes are written to PreferenceStore under fixed keys. Color buttons open one
 * shared color picker tagged with a request code. Backup and restore are gated on LicenseChecker
 * before a confirmation dialog. Each color setter saves its value and redraws its swatch; the
 * volume setters also tint five preview buttons, and the widget setter tints the preview layout.
 */
package com.brirotix.volumebutler.itemview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirotix.volumebutler.BackupManager;
import com.brirotix.volumebutler.BackupStorage;
import com.brirotix.volumebutler.LicenseChecker;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.AdvancedSettingsActivity;
import com.brirotix.volumebutler.g.ReloadCallback;
import com.brirotix.volumebutler.h.DebugLog;
import com.brirotix.volumebutler.h.DefaultScreenSettings;
import com.brirotix.volumebutler.h.DeviceUtils;
import com.brirotix.volumebutler.h.NotificationHelper;
import com.brirotix.volumebutler.h.NotificationProfileHelper;
import com.brirotix.volumebutler.h.PreferenceStore;
import com.brirotix.volumebutler.services.RestoreService;
import com.brirotix.volumebutler.volumes.WidgetUpdater;
import com.valvidex.colorpicker.WheelType;
import com.valvidex.colorpicker.dialog.ColorPickerDialogBuilder;

public class SettingsViewItem extends BaseRelativeLayout implements Button.OnClickListener, Spinner.OnItemSelectedListener, CheckBox.OnCheckedChangeListener {

    /**
     * Round swatch buttons showing the current colors; each opens the color picker with its own
     * request code.
     */
    private Button widgetBackgroundButton;
    private Button volumeForegroundButton;
    private Button volumeBackgroundButton;
    private Button iconColorButton;
    /**
     * Preview area tinted with the widget background color; a click on it calls
     * WidgetUpdater.updateWidgets.
     */
    private RelativeLayout backgroundColorLayout;

    /**
     * Five preview buttons that setBackground paints with the volume background color.
     */
    private Button backgroundButton1;
    private Button backgroundButton2;
    private Button backgroundButton3;
    private Button backgroundButton4;
    private Button backgroundButton5;

    /**
     * Five preview buttons that setForeground paints with the volume foreground color.
     */
    private Button foregroundButton1;
    private Button foregroundButton2;
    private Button foregroundButton3;
    private Button foregroundButton4;
    private Button foregroundButton5;

    public SettingsViewItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One picker serves all four color buttons. requestCode (1111, 2222, 3333 or 4444, chosen in
     * onClick) goes only to ColorConfirmListener; the change and cancel listeners receive just
     * this view.
     */
    private void showColorPicker(int requestCode) {
        // The picker always opens on white, not on the setting's stored color.
        int initialColor = Color.WHITE;

        ColorPickerDialogBuilder
                .with(getContext())
                .setTitle(getContext().getString(R.string.widget_select_color))
                .setInitialColor(initialColor)
                .setWheelType(WheelType.CIRCLE)
                .setDensity(12)
                .setOnColorChangedListener(new ColorChangedListener(this))
                .setPositiveButton(
                        getContext().getString(R.string.common_ok),
                        new ColorConfirmListener(this, requestCode)
                )
                .setNegativeButton(
                        getContext().getString(R.string.common_cancel),
                        new ColorCancelListener(this)
                )
                .build()
                .show();
    }

    /**
     * backup selects both the title and the body string and is passed on to
     * BackupRestoreDialogListener, so one builder serves both actions.
     */
    private void showBackupRestoreDialog(boolean backup) {
        int title = backup ? R.string.common_backup : R.string.common_restore;
        int text = backup ? R.string.settings_backup_settings : R.string.settings_restore_settings;

        new MaterialDialog.Builder(getContext())
                .a(title)
                .b(text)
                .c(R.string.common_yes)
                .e(R.string.common_no)
                .a(new BackupRestoreDialogListener(this, backup))
                .f();
    }

    /**
     * Builds a circular swatch filled with color and outlined by a 6-pixel stroke in
     * action_bar_gray; every call makes a new drawable.
     */
    private Drawable createColorDrawable(int color) {
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(color);
        colorDrawable.setShape(GradientDrawable.OVAL);
        colorDrawable.setStroke(6, getResources().getColor(R.color.action_bar_gray));

        return colorDrawable;
    }

    /**
     * Backup runs in two stages. Because of &&, BackupStorage.backup is skipped when
     * BackupManager.backup fails, and one toast reports the combined result.
     */
    final void backupSettings() {
        boolean result = BackupManager.backup(getContext());
        result = result && BackupStorage.backup(getContext());

        if (result) {
            Toast.makeText(getContext(),
                    getContext().getString(R.string.settings_backup_ok),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(getContext(),
                    getContext().getString(R.string.settings_backup_error),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Restore uses the same two-stage short circuit as backupSettings. On success it starts
     * RestoreService and posts RestoreCompletedRunnable to this view's message queue, so it runs
     * on the UI thread after the current click handling returns.
     */
    final void restoreSettings() {
        boolean result = BackupManager.restore(getContext());
        result = result && BackupStorage.restore(getContext());

        if (result) {
            Toast.makeText(getContext(),
                    getContext().getString(R.string.settings_restore_ok),
                    Toast.LENGTH_SHORT
            ).show();

            // start the restore service
            getContext().startService(new Intent(getContext(), RestoreService.class));

            post(new RestoreCompletedRunnable(this));
        } else {
            Toast.makeText(getContext(),
                    getContext().getString(R.string.settings_restore_error),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Only tints the preview buttons and stores nothing, which lets initViews show saved colors
     * without writing them back.
     */
    private void setBackground(int color) {
        backgroundButton1.setBackgroundColor(color);
        backgroundButton2.setBackgroundColor(color);
        backgroundButton3.setBackgroundColor(color);
        backgroundButton4.setBackgroundColor(color);
        backgroundButton5.setBackgroundColor(color);
    }

    private void setForeground(int color) {
        foregroundButton1.setBackgroundColor(color);
        foregroundButton2.setBackgroundColor(color);
        foregroundButton3.setBackgroundColor(color);
        foregroundButton4.setBackgroundColor(color);
        foregroundButton5.setBackgroundColor(color);
    }

    /**
     * Each color setter saves to NotificationProfileHelper first, then replaces the swatch with a
     * fresh oval drawable.
     */
    final void setIconColor(int color) {
        NotificationProfileHelper.setIconColor(getContext(), color);
        iconColorButton.setBackgroundDrawable(createColorDrawable(color));
    }

    final void setVolumeBackground(int color) {
        NotificationProfileHelper.setVolumeBackgroundColor(getContext(), color);
        volumeBackgroundButton.setBackgroundDrawable(createColorDrawable(color));
        setBackground(color);
    }

    final void setVolumeForeground(int color) {
        NotificationProfileHelper.setVolumeForegroundColor(getContext(), color);
        volumeForegroundButton.setBackgroundDrawable(createColorDrawable(color));
        setForeground(color);
    }

    final void setWidgetBackground(int color) {
        NotificationProfileHelper.setWidgetBackgroundColor(getContext(), color);
        widgetBackgroundButton.setBackgroundDrawable(createColorDrawable(color));
        // The widget setter also tints the preview layout to match.
        backgroundColorLayout.setBackgroundColor(color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu is inflated for this screen, but true is still returned.
        return true;
    }

    @Override
    protected void initViews() {
        CheckBox customRingerSwitch = (CheckBox) findViewById(R.id.sw_custom_ringer);
        CheckBox speakerphoneSwitch = (CheckBox) findViewById(R.id.sw_speakerphone);
        CheckBox notificationSwitch = (CheckBox) findViewById(R.id.sw_notifications);
        CheckBox notificationIconSwitch = (CheckBox) findViewById(R.id.sw_notification_icon);

        // Checked states are set before the listeners are attached below, so loading saved values
        // does not fire onCheckedChanged and write them back.
        customRingerSwitch.setChecked(NotificationProfileHelper.isCustomRingerEnabled(getContext()));
        speakerphoneSwitch.setChecked(NotificationProfileHelper.isSpeakerphoneEnabled(getContext()));
        notificationSwitch.setChecked(NotificationProfileHelper.isNotificationsEnabled(
                getContext())
        );
        notificationIconSwitch.setChecked(NotificationProfileHelper.isNotificationIconEnabled(getContext()));

        customRingerSwitch.setOnCheckedChangeListener(this);
        speakerphoneSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        notificationIconSwitch.setOnCheckedChangeListener(this);

        widgetBackgroundButton = (Button) findViewById(R.id.btn_back_background);
        volumeForegroundButton = (Button) findViewById(R.id.btn_foreground);
        volumeBackgroundButton = (Button) findViewById(R.id.btn_background);
        iconColorButton = (Button) findViewById(R.id.btn_icon_color);

        widgetBackgroundButton.setOnClickListener(this);
        volumeForegroundButton.setOnClickListener(this);
        volumeBackgroundButton.setOnClickListener(this);
        iconColorButton.setOnClickListener(this);

        Button advancedButton = (Button) findViewById(R.id.btn_advanced);
        Button backupButton = (Button) findViewById(R.id.btn_backup);
        Button restoreButton = (Button) findViewById(R.id.btn_restore);

        advancedButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);

        backgroundColorLayout = (RelativeLayout) findViewById(R.id.rl_background_color);
        backgroundColorLayout.setOnClickListener(this);

        LinearLayout customRingerLayout = (LinearLayout) findViewById(R.id.ll_ringer_container);

        // The custom ringer row is shown only when NotificationProfileHelper reports it available;
        // GONE removes it from the layout entirely.
        if (NotificationProfileHelper.isCustomRingerAvailable(getContext())) {
            customRingerLayout.setVisibility(View.VISIBLE);
        } else {
            customRingerLayout.setVisibility(View.GONE);
        }

        // The whole volume card is hidden when DeviceUtils.shouldHideVolumeCard returns true.
        if (DeviceUtils.shouldHideVolumeCard(getContext())) {
            findViewById(R.id.card_volumes).setVisibility(View.GONE);
        }

        backgroundButton1 = (Button) findViewById(R.id.btn_back1);
        backgroundButton2 = (Button) findViewById(R.id.btn_back2);
        backgroundButton3 = (Button) findViewById(R.id.btn_back3);
        backgroundButton4 = (Button) findViewById(R.id.btn_back4);
        backgroundButton5 = (Button) findViewById(R.id.btn_back5);

        foregroundButton1 = (Button) findViewById(R.id.btn_fore1);
        foregroundButton2 = (Button) findViewById(R.id.btn_fore2);
        foregroundButton3 = (Button) findViewById(R.id.btn_fore3);
        foregroundButton4 = (Button) findViewById(R.id.btn_fore4);
        foregroundButton5 = (Button) findViewById(R.id.btn_fore5);

        Spinner spinDefaultScreen = (Spinner) findViewById(R.id.spinner_default_screen);
        // The stored default screen is used directly as a spinner position index.
        spinDefaultScreen.setSelection(DefaultScreenSettings.getDefaultScreen(getContext()));
        spinDefaultScreen.setOnItemSelectedListener(this);

        widgetBackgroundButton.setBackgroundDrawable(
                createColorDrawable(NotificationProfileHelper.getWidgetBackgroundColor(getContext()))
        );
        volumeBackgroundButton.setBackgroundDrawable(
                createColorDrawable(NotificationProfileHelper.getVolumeBackgroundColor(getContext()))
        );
        volumeForegroundButton.setBackgroundDrawable(
                createColorDrawable(NotificationProfileHelper.getVolumeForegroundColor(getContext()))
        );
        iconColorButton.setBackgroundDrawable(
                createColorDrawable(NotificationProfileHelper.getIconColor(getContext()))
        );

        // setWidgetBackground also saves the value it was just given, while setBackground and
        // setForeground only repaint their preview rows.
        setWidgetBackground(NotificationProfileHelper.getWidgetBackgroundColor(getContext()));
        setBackground(NotificationProfileHelper.getVolumeBackgroundColor(getContext()));
        setForeground(NotificationProfileHelper.getVolumeForegroundColor(getContext()));

        Button resetColors = (Button) findViewById(R.id.resetColors);
        // Reset colors has its own listener instead of going through onClick.
        resetColors.setOnClickListener(new ResetColorsListener(this));
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_settings);
    }

    /**
     * Each switch maps to one boolean PreferenceStore key. After saving, the two notification
     * switches also call update on a new NotificationHelper.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        switch (view.getId()) {
            case R.id.sw_custom_ringer:
                PreferenceStore.getInstance(getContext()).putBoolean(
                        "customRingerVolumeEnabled",
                        checked
                );
                DebugLog.log(getContext());
                break;

            case R.id.sw_speakerphone:
                PreferenceStore.getInstance(getContext()).putBoolean(
                        "speakerphoneVolumeEnabled",
                        checked
                );
                DebugLog.log(getContext());
                break;

            // The braces scope the local notificationHelper, so the next case can declare one with
            // the same name.
            case R.id.sw_notifications: {
                PreferenceStore.getInstance(getContext()).putBoolean(
                        "notificationsEnabled",
                        checked
                );

                NotificationHelper notificationHelper = new NotificationHelper();
                notificationHelper.update(getContext());

                DebugLog.log(getContext());
            }
            break;

            case R.id.sw_notification_icon: {
                PreferenceStore.getInstance(getContext()).putBoolean(
                        "notificationIconEnabled",
                        checked
                );

                NotificationHelper notificationHelper = new NotificationHelper();
                notificationHelper.update(getContext());
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // Color buttons map to picker request codes: widget background 1111, volume background
        // 2222, volume foreground 3333, icon 4444.
        switch (view.getId()) {
            case R.id.btn_background:
                showColorPicker(2222);
                break;

            case R.id.btn_foreground:
                showColorPicker(3333);
                break;

            case R.id.btn_icon_color:
                showColorPicker(4444);
                break;

            case R.id.btn_back_background:
                showColorPicker(1111);
                break;

            case R.id.btn_advanced:
                getContext().startActivity(
                        new Intent(getContext(), AdvancedSettingsActivity.class)
                );
                break;

            case R.id.btn_backup:
                // Without a license no dialog is shown. reload is called only when the context
                // implements ReloadCallback; otherwise the click does nothing.
                if (LicenseChecker.getInstance(getContext()).isLicensed()) {
                    showBackupRestoreDialog(true);
                } else {
                    if (getContext() instanceof ReloadCallback) {
                        ((ReloadCallback) getContext()).reload();
                    }
                }
                break;

            case R.id.btn_restore:
                if (LicenseChecker.getInstance(getContext()).isLicensed()) {
                    showBackupRestoreDialog(false);
                } else {
                    if (getContext() instanceof ReloadCallback) {
                        ((ReloadCallback) getContext()).reload();
                    }
                }
                break;

            case R.id.rl_background_color:
                // A tap on the preview layout calls WidgetUpdater.updateWidgets and confirms with
                // a toast.
                WidgetUpdater.updateWidgets(getContext());
                Toast.makeText(getContext(),
                        getContext().getString(R.string.widget_update),
                        Toast.LENGTH_SHORT
                ).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // The raw spinner position is stored, so reordering the spinner entries changes what the
        // saved values mean.
        DefaultScreenSettings.setDefaultScreen(getContext(), pos);
    }

    /**
     * When the selection is cleared, the stored default screen stays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
