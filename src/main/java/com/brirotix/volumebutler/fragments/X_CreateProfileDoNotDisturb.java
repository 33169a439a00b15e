/*
 * Chooses the Do Not Disturb mode that a profile applies, targeting API 24. Without notification
 * policy access, the step shows only a card that opens the system access settings, and it checks
 * access again when the user returns. With access granted, it shows the radio group instead. The
 * group's change listener keeps selectedMode in line with the checked button, showItemMode
 * preselects the edited profile's mode, and save() hands selectedMode to the DndCallback host.
 */
package com.brirotix.volumebutler.fragments;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.DndCallback;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Profile;

@TargetApi(24)
public class X_CreateProfileDoNotDisturb extends X_BaseCreateFragment<Profile>
        implements WizardStep {

    private DndCallback listener;
    /**
     * Holds a NotificationManager INTERRUPTION_FILTER value, or 0 when the profile should leave Do
     * Not Disturb unchanged; 0 is also the starting value.
     */
    private int selectedMode = 0;

    @BindView(R.id.warning)
    TextView mWarning;

    @BindView(R.id.group)
    RadioGroup mGroup;

    @BindView(R.id.rb_do_nothing)
    RadioButton mRbDoNothing;

    @BindView(R.id.rb_alarms)
    RadioButton mRbAlarms;

    @BindView(R.id.rb_all)
    RadioButton mRbAll;

    @BindView(R.id.rb_none)
    RadioButton mRbNone;

    @BindView(R.id.rb_priority)
    RadioButton mRbPriority;

    @BindView(R.id.permissionsRequestButton)
    CardView mPermissionsRequestButton;

    @BindView(R.id.dndWrapper)
    View mDndWrapper;

    public X_CreateProfileDoNotDisturb() {}

    public static X_CreateProfileDoNotDisturb newInstance(int eventType, Profile item) {
        X_CreateProfileDoNotDisturb fragment = new X_CreateProfileDoNotDisturb();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly one of the permission card and the mode selector is visible at any time.
     */
    private void updateViewVisibility(boolean isPolicyAccessGranted) {
        if (isPolicyAccessGranted) {
            mPermissionsRequestButton.setVisibility(View.GONE);
            mDndWrapper.setVisibility(View.VISIBLE);
        } else {
            mPermissionsRequestButton.setVisibility(View.VISIBLE);
            mDndWrapper.setVisibility(View.GONE);
        }
    }

    private void requestPolicyAccess() {
        // 1232 is the request code that onActivityResult checks before reading access again.
        startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 1232);
    }

    private boolean isPolicyAccessGranted() {
        // Asks the NotificationManager service whether this app may change the interruption
        // filter.
        NotificationManager notifManager = getContext().getSystemService(NotificationManager.class);
        return notifManager.isNotificationPolicyAccessGranted();
    }

    @Override
    public void save() {
        if (listener != null) {
            // Sends the selected mode, 0 included, whether or not access was ever granted.
            listener.setDndMode(selectedMode);
        }
    }

    @Override
    public void discard() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is registered before showItemMode runs, so any callback from its check()
        // calls maps the four known modes back to the same value.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        selectedMode = NotificationManager.INTERRUPTION_FILTER_ALL;
                        break;
                    case R.id.rb_priority:
                        selectedMode = NotificationManager.INTERRUPTION_FILTER_PRIORITY;
                        break;
                    case R.id.rb_alarms:
                        selectedMode = NotificationManager.INTERRUPTION_FILTER_ALARMS;
                        break;
                    case R.id.rb_none:
                        selectedMode = NotificationManager.INTERRUPTION_FILTER_NONE;
                        break;
                    default:
                        // 0 = leave Do Not Disturb unchanged
                        selectedMode = 0;
                        break;
                }
            }
        });

        // The card only opens the settings screen; the outcome is handled in onActivityResult.
        mPermissionsRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPolicyAccess();
            }
        });

        // Chooses between the permission card and the selector from the current access state, then
        // preselects the edited mode.
        updateViewVisibility(isPolicyAccessGranted());
        showItemMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; the result code is not checked because access is read
        // again from the system.
        if (requestCode == 1232) {
            updateViewVisibility(isPolicyAccessGranted());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement DndCallback makes this cast throw ClassCastException.
        this.listener = (DndCallback) context;

    }

    /** Preselects the edited profile's mode; runs once the views are bound. */
    private void showItemMode() {
        // 2 = editing an existing item
        if (eventType == 2 && item != null) {
            // A stored mode outside the four filters handled below checks the do-nothing button.
            selectedMode = item.dndMode;
            switch (selectedMode) {
                case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                    mGroup.check(R.id.rb_priority);
                    break;
                case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                    mGroup.check(R.id.rb_alarms);
                    break;
                case NotificationManager.INTERRUPTION_FILTER_ALL:
                    mGroup.check(R.id.rb_all);
                    break;
                case NotificationManager.INTERRUPTION_FILTER_NONE:
                    mGroup.check(R.id.rb_none);
                    break;
                default:
                    mGroup.check(R.id.rb_do_nothing);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_profile_do_not_disturb, container, false);
        // Binds the @BindView fields, which onActivityCreated uses afterwards.
        ButterKnife.bind(this, view);
        return view;
    }

}
