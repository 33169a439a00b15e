/*
 * Shows an explanatory page with two description texts and an icon that match the kind of item
 * being created. newInstance stores the event type, the item and a type code from
 * Logger.getTypeCode in the arguments. onCreateView inflates the layout and keeps its three views.
 * onViewCreated then calls bindDescription, which picks the texts and icon from the runtime class
 * of the inherited item field. The views must exist before that call, and the fragment lifecycle
 * ensures this by running onCreateView first.
 */
package com.brirotix.volumebutler.fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.model.WiFi;
import com.brirotix.volumebutler.utils.Logger;

public class X_CreateFragment_About extends X_BaseCreateFragment {

    private ImageView iconView;
    private TextView descriptionView;
    private TextView descriptionSecondaryView;

    public static X_CreateFragment_About newInstance(int eventType, Base item, Class type) {
        X_CreateFragment_About fragment = new X_CreateFragment_About();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", item);
        args.putInt("typeCode", Logger.getTypeCode(type));
        fragment.setArguments(args);
        return fragment;
    }

    private void bindDescription() {
        // Checks run in order and stop at the first match; if one of these classes extended
        // another, the earlier check would win. A null item, or a class outside these eight,
        // matches nothing, so the layout's own texts and icon stay in place.
        if (item instanceof Profile) {
            applyContent(R.string.create_profile_description,
                    R.string.create_profile_description2, R.drawable.vd_menu_profiles);
        } else if (item instanceof Schedule) {
            applyContent(R.string.create_schedule_description,
                    R.string.create_schedule_description2, R.drawable.vd_menu_schedules);
        } else if (item instanceof Quick) {
            applyContent(R.string.create_quick_description,
                    R.string.create_quick_description2, R.drawable.vd_menu_quick);
        } else if (item instanceof Notifications) {
            applyContent(R.string.create_notification_description,
                    R.string.create_notification_description2, R.drawable.vd_menu_notification);
        } else if (item instanceof WiFi) {
            applyContent(R.string.create_wifi_description,
                    R.string.create_wifi_description2, R.drawable.vd_menu_wifi);
        } else if (item instanceof Charge) {
            applyContent(R.string.create_charging_description,
                    R.string.create_charging_description2, R.drawable.vd_menu_charge);
        } else if (item instanceof Location) {
            applyContent(R.string.create_location_description,
                    R.string.create_location_description2, R.drawable.vd_menu_location);
        } else if (item instanceof AppControl) {
            applyContent(R.string.create_app_control_description,
                    R.string.create_app_control_description2, R.drawable.vd_menu_apps_control);
        }
    }

    /**
     * Sets both strings by resource id and loads the icon through AppCompatDrawableManager with
     * the fragment's context. It therefore needs the views from onCreateView and an attached
     * fragment.
     */
    private void applyContent(int description, int description2, int iconRes) {
        descriptionView.setText(description);
        descriptionSecondaryView.setText(description2);

        iconView.setImageDrawable(AppCompatDrawableManager.get().getDrawable(getContext(), iconRes));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching it to the container; the returned view is attached by the
        // fragment framework.
        View v = inflater.inflate(R.layout.fragment_create_about, container, false);
        // Kept in fields for applyContent; the casts assume the layout ids hold these widget
        // types.
        descriptionView = (TextView) v.findViewById(R.id.description);
        descriptionSecondaryView = (TextView) v.findViewById(R.id.description2);
        iconView = (ImageView) v.findViewById(R.id.icon);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first, and then the texts and icon are bound.
        super.onViewCreated(view, savedInstanceState);
        bindDescription();
    }
}
