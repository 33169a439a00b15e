/*
 * Shows a wizard step that lists installed apps with a launch intent, leaving out any app that
 * already has a stored app control, sorted by label, and reports the tapped app to the hosting
 * activity. The first time the view is built, an AsyncTask scans the package manager into
 * packageMap, filters the result against AppControlStore and hands a sorted list to a new adapter.
 * If the view is built again while the map is still filled, the same filter and sort run at once
 * on the main thread. The chosen package is kept in the fragment, and the adapter reads it back
 * through the selection listener, so a rebuilt adapter still knows the choice. save and discard do
 * nothing.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.AppControlPickerAdapter;
import com.brirotix.volumebutler.decorations.ListDividerDecoration;
import com.brirotix.volumebutler.listeners.AppControlCallback;
import com.brirotix.volumebutler.listeners.SelectionListener;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.notifications.PackageInfoHelper;
import com.brirotix.volumebutler.storage.AppControlStore;
import com.brirotix.volumebutler.views.BetterRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logic to pick an app for app control
 */
@Deprecated
public class X_CreateFragment_AppControlPicker extends X_BaseCreateFragment implements WizardStep {

	private View rootView;
	private BetterRecyclerView recyclerView;
	private View emptyView;
	private View plusIcon;
	private AppControlPickerAdapter adapter;
	private RelativeLayout progressContainer;
	private AppControlCallback callback;
	private AppControlLoadTask loadTask;
	/**
	 * Cache of every launchable app keyed by package name, including apps that have an app
	 * control. It outlives the view, so a recreated view can skip the scan. It is filled on the
	 * background thread and read on the main thread.
	 */
	private HashMap<String, PackageInfoHelper> packageMap = new HashMap<>();
	/**
	 * Stays null until the user taps a row. The adapter reads it through getSelectedPackage.
	 */
	private String selectedPackage = null;

	/**
	 * The arguments bundle keeps eventType and item under these keys when the system recreates the
	 * fragment.
	 */
	public static X_CreateFragment_AppControlPicker newInstance(int eventType, AppControl item) {
		final X_CreateFragment_AppControlPicker f = new X_CreateFragment_AppControlPicker();

		// Supply event type and item as arguments.
		final Bundle args = new Bundle();

		args.putInt("eventType", eventType);
		args.putParcelable("item", item);
		f.setArguments(args);

		return f;
	}

	@Override
	public void save() {
		// Do nothing
	}

	@Override
	public void discard() {
		// Do nothing
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement AppControlCallback, or this cast throws
		// ClassCastException on attach.
		callback = (AppControlCallback) activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callback = (AppControlCallback) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate view
		rootView = inflater.inflate(R.layout.fragment_create_app_control_app_picker, container, false);

		// Find views
		emptyView = rootView.findViewById(R.id.empty);
		plusIcon = rootView.findViewById(R.id.plus_icon);
		recyclerView = (BetterRecyclerView) rootView.findViewById(R.id.listView);
		progressContainer = (RelativeLayout) rootView.findViewById(R.id.progressContainer);

		return rootView;
	}

	private SelectionListener selectionListener = new SelectionListener() {

		@Override
		public String getSelectedPackage() {
			return selectedPackage;
		}

		@Override
		public void onSelected(String label, String pkg, int position) {
			selectedPackage = pkg;
			callback.onAppControlSelected(label, selectedPackage, true);
			// Rebinds all rows so the adapter reads the new selectedPackage, which moves the mark
			// from the old row to the new one.
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Loads all installed apps that have a launch intent into the package map
	 */
	private void loadInstalledApps() {
		// Cleared first so apps removed since an earlier scan do not linger.
		packageMap.clear();
		final PackageManager pm = getActivity().getPackageManager();
		// get a list of installed apps.
		final List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (int i = 0; i < packages.size(); i++) {
			// Packages with no launcher entry get a null intent and are skipped.
			final Intent intent = pm.getLaunchIntentForPackage(packages.get(i).packageName);
			// if null, we don't have launch intent
			if (intent != null) {
				ApplicationInfo p = packages.get(i);
				final String label = p.loadLabel(pm).toString();
				final String pkg = p.packageName;
				final Drawable icon = p.loadIcon(pm);

				final PackageInfoHelper psi = new PackageInfoHelper(label, pkg, icon, false);
				// Keys are package names, so a package listed twice keeps only its last entry.
				packageMap.put(pkg, psi);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (loadTask != null) {
			// With cancel(true) the background thread is interrupted, and AsyncTask calls
			// onCancelled instead of onPostExecute, so no adapter is attached after the fragment
			// is gone.
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
		recyclerView.setEmptyView(emptyView);

		// An earlier scan that found no apps also leaves the map empty, so that case scans again.
		if (packageMap.isEmpty()) {

			// If we don't have any packages already, launch thread to load list
			loadTask = new AppControlLoadTask();
			loadTask.execute();

		} else {
			// The list already exists in memory, immediately populate it.
			final ArrayList<PackageInfoHelper> app = new ArrayList<>(packageMap.values());
			// The cache holds every app; those with an app control are left out, as in the load.
			for (AppControl descriptor : AppControlStore.getAll(getActivity())) {
				// If an app control names a package that is not installed, get returns null and
				// remove(null) leaves the list unchanged.
				app.remove(packageMap.get(descriptor.packageName));
			}
			Collections.sort(app, new AppControlLabelComparator());

			adapter = new AppControlPickerAdapter(app, selectionListener);
			recyclerView.setAdapter(adapter);

			progressContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Comparator class used to sort data based on app label
	 */
	private class AppControlLabelComparator implements Comparator<PackageInfoHelper> {

		@Override
		public int compare(PackageInfoHelper lhs, PackageInfoHelper rhs) {
			// Case is ignored, so "apple" sorts before "Zoom", although a case-sensitive order
			// would put "Zoom" first.
			return lhs.label.compareToIgnoreCase(rhs.label);
		}
	}

	/**
	 * Task used to load the app list asynchronously
	 */
	private class AppControlLoadTask extends AsyncTask<Void, Void, List<PackageInfoHelper>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground starts, so the spinner shows during
			// the scan.
			progressContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<PackageInfoHelper> doInBackground(Void... params) {
			loadInstalledApps();

			final ArrayList<PackageInfoHelper> apps = new ArrayList<>(packageMap.values());
			// Filtering works on this copy, so the cache keeps every app for the in-memory path in
			// onViewCreated.
			final Map<String, PackageInfoHelper> appMap = new HashMap<>(packageMap.size());

			for (PackageInfoHelper app : apps) {
				appMap.put(app.packageName, app);
			}

			// Leave out apps that already have an app control
			final List<AppControl> appControls = AppControlStore.getAll(getActivity());
			for (AppControl descriptor : appControls) {
				if (appMap.containsKey(descriptor.packageName)) {
					appMap.remove(descriptor.packageName);
				}
			}

			final ArrayList<PackageInfoHelper> list = new ArrayList<>(appMap.values());
			Collections.sort(list, new AppControlLabelComparator());
			return list;
		}

		@Override
		protected void onPostExecute(List<PackageInfoHelper> result) {
			super.onPostExecute(result);

			// Runs on the main thread and replaces any earlier adapter.
			adapter = new AppControlPickerAdapter(result, selectionListener);
			recyclerView.setAdapter(adapter);

			progressContainer.setVisibility(View.INVISIBLE);
		}
	}
}
