/*
 * Covers the location-rule wizard X_CreateLocationActivity and the LocationFragment list. The
 * wizard test walks the pages with the WizardSteps helpers. It answers the places search with a
 * canned result, feeds a canned reverse-geocoding address through the Geocoder shadow, drags the
 * marker, and then checks every field LocationStore saved. The list tests cover tapping a row to
 * edit it, the permission banner, and the path through the "location off" dialog to system
 * settings and back into the editor.
 */
package com.brirotix.volumebutler.fragments;

import static com.brirotix.volumebutler.fragments.WizardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.X_CreateLocationActivity;
import com.brirotix.volumebutler.maputils.AddressResolver;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.storage.LocationStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationUiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These hold the values for "Office" and "Out" that the saved rule must carry as its connect
     * and disconnect ids.
     */
    private String enter, exit;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        enter = profile("Office");
        exit = profile("Out");
    }

    @Test
    public void theWizardStoresWhatTheMapPageSet() throws Exception {
        X_CreateLocationActivity activity = Robolectric.buildActivity(X_CreateLocationActivity.class).setup().get();
        idle();
        // The tests expect row 0 on the first profile page to give "Office" and row 1 on the
        // second to give "Out".
        tapRow(page(activity, X_CreateFragment_SelectProfile.class, 1), 0);
        tapRow(page(activity, X_CreateFragment_SelectProfile.class, 2), 1);
        page(activity, X_CreateFragment_DateTime.class, -1).getView().findViewById(R.id.tb_mon).performClick();

        // Search: the places screen answers with a place.
        View map = page(activity, X_CreateFragment_Map.class, -1).getView();
        map.findViewById(R.id.searchAddressButton).performClick();
        // The search button is expected to start a PlaceAutocomplete activity; receiveResult then
        // delivers a place as if the user had picked it.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceAutocomplete.ACTION, search.getAction());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Main Street 1")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 48.2).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 16.3));
        map.findViewById(R.id.zoomIn).performClick();
        map.findViewById(R.id.zoomIn).performClick();
        // The drag below replaces the searched position, so the stored coordinates must come from
        // the drag and not from the search result 48.2/16.3.
        map.findViewById(R.id.zoomOut).performClick();

        // The user drags the marker; its address comes from reverse geocoding.
        AddressResolver.resolveAddress(context, new LatLng(0, 0));
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Ring 2");
        // The static geocoder field is read only after a first resolveAddress call. From then on
        // its shadow answers every lookup with "Ring 2", which becomes the stored address.
        shadowOf((Geocoder) ReflectionHelpers.getStaticField(AddressResolver.class, "geocoder")).setFromLocation(Collections.singletonList(address));
        SupportMapFragment host = (SupportMapFragment) page(activity, X_CreateFragment_Map.class, -1)
                .getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // Dragging the marker sets the position that must be saved, and it is what leads to the
        // reverse-geocoded address.
        host.dragMarkerTo(new LatLng(48.25, 16.35));
        // The radius shown on the map is checked to within 0.1 and must match the stored integer
        // radius below.
        assertEquals(215, host.getCircleRadius(), 0.1);

        ((EditText) page(activity, X_CreateFragment_Name.class, -1).getView().findViewById(R.id.name)).setText("Work");
        finish(activity, 6);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Location stored = LocationStore.getAll(context).get(0);
        // The 1e-9 tolerance demands the dragged coordinates be saved unchanged.
        assertEquals(48.25, stored.latitude, 1e-9);
        assertEquals(16.35, stored.longitude, 1e-9);
        assertEquals(215, stored.radius);
        assertEquals("Ring 2", stored.address);
        assertEquals(enter, stored.connectProfileId);
        assertEquals(exit, stored.disconnectProfileId);
        assertEquals("Work", stored.name);
    }

    /**
     * commitNow attaches the list fragment at once, and idle lets it finish loading rows before
     * the caller taps them.
     */
    private LocationFragment showList() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationFragment fragment = LocationFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void theBannerAsksForThePermissionAndTheListShowsTheRules() {
        Location rule = new Location();
        rule.name = "Gym";
        LocationStore.insert(context, rule);
        LocationFragment fragment = showList();
        // Tapping the only row is expected to open the location editor.
        tapRow(fragment, 0);
        assertEquals(X_CreateLocationActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // Fine location permission has not been granted in this environment, so the banner is
        // shown and its button must ask for ACCESS_FINE_LOCATION.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.permissionsRequestView).getVisibility());
        fragment.getView().findViewById(R.id.permissionsRequestButton).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(fragment.getActivity()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withLocationOffTheDialogLeadsToTheSettingsAndThenToTheEditor() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With location switched off, the plus button must show the dialog instead of opening the
        // editor directly.
        shadowOf(manager).setLocationEnabled(false);
        LocationFragment fragment = showList();
        fragment.getView().findViewById(R.id.plus_icon).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("LocationServiceDialog");
        assertNotNull(dialog);
        dialog.getDialog().onBackPressed(); // only a button closes it
        idle();
        // After the back press the dialog must still be added and showing; only its positive
        // button moves on.
        assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(manager).setLocationEnabled(true);
        // The settings screen answers with RESULT_CANCELED, yet the editor must still open.
        // Location is on again by this time, so the check depends on that state and not on the
        // result code.
        shadowOf(fragment.getActivity()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(X_CreateLocationActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
