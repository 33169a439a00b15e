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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.NotificationAppAdapter;
import com.brirotix.volumebutler.decorations.ListDividerDecoration;
import com.brirotix.volumebutler.listeners.AppSelectionCallback;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.BaseExtended;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.notifications.PackageInfoHelper;
import com.brirotix.volumebutler.storage.NotificationDao;
import com.brirotix.volumebutler.views.BetterRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Logic to pick notification app
 */
public class X_CreateFragment_AppPicker extends X_BaseCreateFragment implements WizardStep {

	private View rootView;
	private BetterRecyclerView recyclerView;
	private View emptyView;
	private View plusIcon;
	private NotificationAppAdapter adapter;
	private RelativeLayout progressContainer;
	private AppSelectionCallback callback;
	private AppLoadTask loadTask;
	/**
	 * Cache of launchable apps keyed by package name. refreshAvailableApps removes entries from it
	 * directly, so a view recreated later shows the reduced set.
	 */
	private HashMap<String, PackageInfoHelper> packageMap = new HashMap<>();

	public static X_CreateFragment_AppPicker newInstance(int eventType, BaseExtended item) {
		final X_CreateFragment_AppPicker f = new X_CreateFragment_AppPicker();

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
		// The host activity must implement AppSelectionCallback or this cast throws
		// ClassCastException.
		callback = (AppSelectionCallback) activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callback = (AppSelectionCallback) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate view
		rootView = inflater.inflate(R.layout.fragment_create_notification_app_picker, container, false);

		// Find views
		emptyView = rootView.findViewById(R.id.empty);
		plusIcon = rootView.findViewById(R.id.plus_icon);
		recyclerView = (BetterRecyclerView) rootView.findViewById(R.id.listView);
		progressContainer = (RelativeLayout) rootView.findViewById(R.id.progressContainer);

		return rootView;
	}

	/**
	 * Multi-select: each click toggles one app.
	 */
	private NotificationAppAdapter.OnAppClickListener clickListener = new NotificationAppAdapter.OnAppClickListener() {

		@Override
		public void onItemClick(PackageInfoHelper pack, View anchor, int position) {
			// Clicks do nothing until a host callback has been attached.
			if (callback != null) {
				adapter.setSelected(position, !pack.enabled);

				// pack.enabled is read again after setSelected. The branch sees the new state
				// only if setSelected updates this same object.
				if (!pack.enabled) {
					callback.onAppDeselected(pack.packageName);
				} else {
					callback.onAppSelected(pack.label, pack.packageName);
				}

				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Loads all installed apps that have a launch intent into the package map
	 */
	private void loadInstalledApps() {
		// Cleared first so apps removed since the last load, or filtered out by an earlier
		// refresh, come back only if still installed.
		packageMap.clear();
		final PackageManager pm = getActivity().getPackageManager();
		// get a list of installed apps.
		final List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (int i = 0; i < packages.size(); i++) {
			// Packages without a launch intent are skipped.
			final Intent intent = pm.getLaunchIntentForPackage(packages.get(i).packageName);
			// if null, we don't have launch intent
			if (intent != null) {
				ApplicationInfo p = packages.get(i);
				final String label = p.loadLabel(pm).toString();
				final String pkg = p.packageName;
				final Drawable icon = p.loadIcon(pm);

				final PackageInfoHelper psi = new PackageInfoHelper(label, pkg, icon, false);
				packageMap.put(pkg, psi);
			}
		}
	}

	/**
	 * Reloads the installed apps, leaving out those already stored for the given profile. Holds the
	 * lock the load task takes, as both fill the same map.
	 * @param profileId
	 */
	public synchronized void refreshAvailableApps(String profileId) {
		// A null or empty profile id leaves the current list untouched.
		if (TextUtils.isEmpty(profileId)) {
			return;
		}

		// Load latest installed apps
		loadInstalledApps();

		// The profile's stored notification rules are matched to apps by package name;
		// each match is removed from the cache.
		final List<Notifications> rules = NotificationDao.getNotifications(getActivity(), profileId);
		for (Notifications descriptor : rules) {
			if (packageMap.containsKey(descriptor.packageName)) {
				packageMap.remove(descriptor.packageName);
			}
		}

		final ArrayList<PackageInfoHelper> app = new ArrayList<>(packageMap.values());
		Collections.sort(app, new AppLabelComparator());

		// The adapter is still null if the load task has not finished yet. Otherwise the existing
		// adapter is refilled in place.
		if (adapter == null) {
			adapter = new NotificationAppAdapter(app, clickListener);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.clear();
			adapter.addItems(app);
		}
	}

	@Override
	public void onDestroy() {
		// cancel(true) keeps onPostExecute from touching views after the fragment is destroyed.
		if (loadTask != null) {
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

		// An empty map triggers a fresh background load. A cache left by refreshAvailableApps is
		// shown as is.
		if (packageMap.isEmpty()) {

			// If we don't have any packages already, launch thread to load list
			loadTask = new AppLoadTask();
			loadTask.execute();

		} else {
			// The list already exists in memory, immediately populate it.
			final ArrayList<PackageInfoHelper> app = new ArrayList<>(packageMap.values());
			Collections.sort(app, new AppLabelComparator());

			adapter = new NotificationAppAdapter(app, clickListener);
			recyclerView.setAdapter(adapter);

			progressContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Comparator class used to sort data based on app label
	 */
	private class AppLabelComparator implements Comparator<PackageInfoHelper> {

		@Override
		public int compare(PackageInfoHelper lhs, PackageInfoHelper rhs) {
			return lhs.label.compareToIgnoreCase(rhs.label);
		}
	}

	/**
	 * Task used to load the app list asynchronously
	 */
	private class AppLoadTask extends AsyncTask<Void, Void, List<PackageInfoHelper>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<PackageInfoHelper> doInBackground(Void... params) {
			final ArrayList<PackageInfoHelper> apps;
			synchronized (X_CreateFragment_AppPicker.this) {
				loadInstalledApps();
				apps = new ArrayList<>(packageMap.values());
			}
			// Unlike refreshAvailableApps, no stored notifications are filtered out here.
			Collections.sort(apps, new AppLabelComparator());
			return apps;
		}

		@Override
		protected void onPostExecute(List<PackageInfoHelper> result) {
			super.onPostExecute(result);

			// Runs on the UI thread and replaces any adapter set earlier by refreshAvailableApps.
			adapter = new NotificationAppAdapter(result, clickListener);
			recyclerView.setAdapter(adapter);

			progressContainer.setVisibility(View.INVISIBLE);
		}
	}
}
