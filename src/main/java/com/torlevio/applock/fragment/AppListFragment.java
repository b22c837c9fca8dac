/*
 * Lists the launchable installed apps and lets the user switch between all of them and only the
 * locked ones, or search by package name. onCreateView binds the views, wires the two tabs, and
 * starts a LoadAppsTask that builds a label-sorted installedPackages off the main thread and then
 * installs an adapter. It may also show a one-time dialog that locks a preset package list. Every
 * search, tab change or finished load swaps in a new AppListAdapter instead of updating the old
 * one, and filterMode records which tab is visible.
 */
package com.torlevio.applock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.applist.AppListAdapter;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.InstalledPackages;
import com.torlevio.applock.engine.theme.ThemeStore;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AppListFragment extends Fragment {
    private View rootView;
    private RecyclerView appList;
    /**
     * Sorted launchable packages from the latest load; each load assigns a new list, and every
     * search and tab filter starts from it.
     */
    private List<PackageInfo> installedPackages;
    private AppListAdapter adapter;
    private CircleProgressBar loadingProgress;
    private LoadAppsTask loadTask;
    private LinearLayout filterTabs;
    private RelativeLayout allAppsTab;
    private RelativeLayout lockedAppsTab;
    private TextView allAppsText;
    private TextView lockedAppsText;
    /**
     * A new receiver object is created on each registration, and unregisterLockReceiver removes
     * whichever one was stored last.
     */
    private BroadcastReceiver lockReceiver;
    private SearchView searchView;
    private int lockedCount;
    /**
     * 0 while the all-apps tab is shown and 1 while the locked tab is; only showAllApps and
     * showLockedApps change it.
     */
    private int filterMode;

    public AppListFragment() {
        this.installedPackages = new ArrayList<>();
        this.lockedCount = 0;
        this.filterMode = 0;
    }

    /**
     * bindViews has to come first, because setupTabs, setupSearch and the load task's onPreExecute
     * all use the views it assigns. The recommend dialog keeps appearing on each view creation
     * until one of its buttons calls markLockRecommendApps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_applist, container, false);
        this.bindViews();
        this.setupTabs();
        this.loadTask = new LoadAppsTask();
        this.loadTask.execute();
        this.setupSearch();
        if(!AppSettings.isLockRecommendApps()) {
            this.showRecommendedDialog();
        }

        return this.rootView;
    }

    private void setupSearch() {
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // In the locked tab, typing first restores the all-apps styling and filterMode 0.
                // The search itself always runs over installedPackages, never over the locked
                // subset.
                if(AppListFragment.this.filterMode == 1) {
                    AppListFragment.this.showAllApps();
                }

                // Matches package names, not labels. For example, typing Cam becomes cam and keeps
                // com.example.camera, but it skips an app labelled Camera whose package name lacks
                // cam.
                List<PackageInfo> filteredApps = AppListFragment.this.filterByName(AppListFragment.this.installedPackages, query);
                AppListFragment.this.appList.scrollToPosition(0);
                AppListFragment.this.adapter = new AppListAdapter(filteredApps, AppListFragment.this.getActivity());
                AppListFragment.this.appList.setAdapter(AppListFragment.this.adapter);
                return true;
            }
        });
    }

    private void showRecommendedDialog() {
        (new AlertDialog.Builder(this.getActivity())).setCancelable(false).setTitle(R.string.lock_recommended_apps).setMessage(R.string.lock_recommended_apps_detail).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<String> unlockedList = Arrays.asList("com.android.vending", "com.android.gallery", "com.facebook.katana", "com.instagram.android", "com.snapchat.android", "com.facebook.orca", "com.whatsapp", "com.google.android.talk", "com.viber.voip", "com.skype.raider", "com.turkcell.bip", "com.twitter.android", "com.google.android.apps.photos", "com.android.settings", "com.turkcell.bip", "com.estrongs.android.pop", "com.google.android.apps.plus", "tv.periscope.android", "com.google.android.apps.messaging", "com.tencent.mm", "jp.naver.line.android", "com.android.mms", "com.sec.android.gallery3d", "com.sec.android.app.myfiles", "org.telegram.messenger", "com.google.android.gm", "com.google.android.apps.tachyon", "com.google.android.apps.fireball", "com.android.messaging");
                Iterator<String> iterator = unlockedList.iterator();

                while(iterator.hasNext()) {
                    String pack = iterator.next();
                    // lockApp is called for every preset package, without checking whether that
                    // package is installed on this device.
                    AppSettings.lockApp(pack);
                }

                // Reload the list so the newly locked apps show up
                AppListFragment.this.loadTask.cancel(true);
                // An AsyncTask instance runs only once, so the reload needs a new task object.
                AppListFragment.this.loadTask = new LoadAppsTask();
                AppListFragment.this.loadTask.execute();
                Toast.makeText(AppListFragment.this.getActivity(), R.string.recommended_apps_locked, Toast.LENGTH_SHORT).show();
                // Runs after the locks are stored, so isLockRecommendApps is true the next time
                // onCreateView checks it.
                AppSettings.markLockRecommendApps();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppSettings.markLockRecommendApps();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Case-insensitive substring match on packageName that returns a new list. An empty query
     * keeps every entry, which is how showAllApps copies the full list.
     */
    private List<PackageInfo> filterByName(List<PackageInfo> list, String searchText) {
        searchText = searchText.toLowerCase();
        List<PackageInfo> results = new ArrayList<>();
        Iterator<PackageInfo> iterator = list.iterator();

        while(iterator.hasNext()) {
            PackageInfo info = iterator.next();
            if(info.packageName.toLowerCase().contains(searchText)) {
                results.add(info);
            }
        }

        return results;
    }

    /**
     * Reads AppSettings.isAppLocked at call time, so lock changes made while the locked view is
     * open show up only when the tab is chosen again.
     */
    private List<PackageInfo> filterLocked(List<PackageInfo> list) {
        List<PackageInfo> result = new ArrayList<>();
        Iterator<PackageInfo> iterator = list.iterator();

        while(iterator.hasNext()) {
            PackageInfo info = iterator.next();
            if(AppSettings.isAppLocked(info.packageName)) {
                result.add(info);
            }
        }

        return result;
    }

    private void setupTabs() {
        this.allAppsTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppListFragment.this.showAllApps();
            }
        });
        this.lockedAppsTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppListFragment.this.showLockedApps();
            }
        });
    }

    /**
     * Styles the all-apps tab as selected and the locked tab as not, then shows all of
     * installedPackages in a new adapter and sets filterMode back to 0.
     */
    private void showAllApps() {
        this.filterMode = 0;
        this.allAppsTab.setBackgroundColor(Color.parseColor("#202020"));
        this.lockedAppsTab.setBackgroundColor(Color.parseColor("#FF262626"));
        this.allAppsText.setTextColor(ThemeStore.getAccentColor());
        this.lockedAppsText.setTextColor(Color.parseColor("#A0A0A0"));
        List<PackageInfo> filteredApps = this.filterByName(this.installedPackages, "");
        this.adapter.notifyDataSetChanged();
        this.adapter = new AppListAdapter(filteredApps, this.getActivity());
        this.appList.setAdapter(this.adapter);
    }

    /**
     * Clears the search query, moves focus to the list and hides the soft keyboard before showing
     * only the locked apps.
     */
    private void showLockedApps() {
        this.lockedAppsTab.setBackgroundColor(Color.parseColor("#202020"));
        this.allAppsTab.setBackgroundColor(Color.parseColor("#FF262626"));
        this.lockedAppsText.setTextColor(ThemeStore.getAccentColor());
        this.allAppsText.setTextColor(Color.parseColor("#A0A0A0"));
        this.appList.requestFocus();
        this.searchView.setQuery("", false);
        // Set after the query is cleared, so the text listener doesn't switch back to all apps.
        this.filterMode = 1;
        ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
        List<PackageInfo> filteredApps = this.filterLocked(this.installedPackages);
        this.adapter = new AppListAdapter(filteredApps, this.getActivity());
        this.appList.setAdapter(this.adapter);
    }

    /**
     * Removes the receiver registered in onResume and cancels the running load; onResume starts a
     * new load if the spinner shows that the cancelled one never finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.unregisterLockReceiver();
        this.loadTask.cancel(true);
    }

    private void bindViews() {
        LinearLayoutManager llm = new LinearLayoutManager(this.getActivity());
        this.appList = (RecyclerView)this.rootView.findViewById(R.id.app_recyclerview);
        this.appList.setLayoutManager(llm);
        this.loadingProgress = (CircleProgressBar)this.rootView.findViewById(R.id.AppLoadingProgressBar);
        this.loadingProgress.setColorSchemeColors(ThemeStore.getAccentColor());
        this.allAppsTab = (RelativeLayout)this.rootView.findViewById(R.id.filter_tab_allapps);
        this.lockedAppsTab = (RelativeLayout)this.rootView.findViewById(R.id.filter_tab_lockedapps);
        this.allAppsText = (TextView)this.rootView.findViewById(R.id.filter_tab_allapps_text);
        this.lockedAppsText = (TextView)this.rootView.findViewById(R.id.filter_tab_lockedapps_text);
        this.filterTabs = (LinearLayout)this.rootView.findViewById(R.id.filter_tab);
        this.searchView = (SearchView)this.rootView.findViewById(R.id.appSeachView);
    }

    /**
     * The count is stored in every case. Only the label update depends on isAdded().
     */
    public void updateLockedCount() {
        this.lockedCount = AppSettings.countLockedApps();
        if(this.isAdded()) {
            this.lockedAppsText.setText(this.getResources().getString(R.string.locked_apps, this.lockedCount));
        }

    }

    /**
     * Refreshes the locked count on each APP_LOCKED or APP_UNLOCKED broadcast. If registration
     * fails, the exception is printed and ignored, and lockReceiver stays set but is not
     * registered.
     */
    private void registerLockReceiver() {
        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction("APP_LOCKED");
        lockFilter.addAction("APP_UNLOCKED");
        this.lockReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                AppListFragment.this.updateLockedCount();
            }
        };
        try {
            this.getActivity().registerReceiver(this.lockReceiver, lockFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. That and
     * any other exception are printed and swallowed, so onPause still goes on to cancel the load.
     */
    private void unregisterLockReceiver() {
        try {
            this.getActivity().unregisterReceiver(this.lockReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling a task that has already finished or been cancelled has no effect, so repeating
     * the cancel after onPause changes nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.loadTask.cancel(true);
    }

    /**
     * Views are looked up again before the receiver is registered, because updateLockedCount may
     * write to lockedAppsText as soon as a broadcast arrives. A load that onPause cancelled before
     * it finished starts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.bindViews();
        this.registerLockReceiver();
        this.allAppsText.setTextColor(ThemeStore.getAccentColor());
        // Only showApps hides the spinner, so a visible spinner means the cancelled task never
        // finished. A load that completed before the pause is not repeated.
        if(this.loadTask.isCancelled() && this.loadingProgress.getVisibility() == View.VISIBLE) {
            this.loadTask = new LoadAppsTask();
            this.loadTask.execute();
        }
    }

    /**
     * onPreExecute hides the list, tabs and search field and shows the spinner. doInBackground
     * runs loadApps on a worker thread. onPostExecute runs showApps on the main thread, which
     * reverses the visibility, installs an adapter over the full list and refreshes the locked
     * count.
     */
    class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            AppListFragment.this.appList.setVisibility(View.GONE);
            AppListFragment.this.filterTabs.setVisibility(View.GONE);
            AppListFragment.this.loadingProgress.setVisibility(View.VISIBLE);
            AppListFragment.this.searchView.setVisibility(View.GONE);
        }

        protected Void loadApps(Void... params) {
            PackageManager pm = AppListFragment.this.getActivity().getPackageManager();
            List<PackageInfo> packs = InstalledPackages.listInstalledPackages();
            AppListFragment.this.installedPackages = new ArrayList<>();
            Iterator<PackageInfo> iterator = packs.iterator();

            // Keep only launchable apps, excluding this app itself
            while(iterator.hasNext()) {
                PackageInfo p = iterator.next();
                // PackageManager returns a null launch intent when a package has no launcher
                // activity.
                if(pm.getLaunchIntentForPackage(p.packageName) != null && !p.packageName.equals("com.torlevio.applock")) {
                    AppListFragment.this.installedPackages.add(p);
                }
            }

            // Orders by lowercased application label, not by package name. For example, labels
            // Zeta and alpha compare as zeta and alpha, so alpha comes first. Both labels are
            // fetched from PackageManager again on every comparison.
            Collections.sort(AppListFragment.this.installedPackages, new Comparator<PackageInfo>() {
                public int compare(PackageInfo o1, PackageInfo o2) {
                    return this.comparePackages(o1, o2);
                }

                public int comparePackages(PackageInfo p1, PackageInfo p2) {
                    String appName1 = AppListFragment.this.getActivity().getPackageManager().getApplicationLabel(p1.applicationInfo).toString().toLowerCase();
                    String appName2 = AppListFragment.this.getActivity().getPackageManager().getApplicationLabel(p2.applicationInfo).toString().toLowerCase();
                    return appName1.compareTo(appName2);
                }
            });
            return null;
        }

        protected void showApps(Void result) {
            super.onPostExecute(result);
            AppListFragment.this.appList.setVisibility(View.VISIBLE);
            AppListFragment.this.filterTabs.setVisibility(View.VISIBLE);
            AppListFragment.this.loadingProgress.setVisibility(View.GONE);
            AppListFragment.this.searchView.setVisibility(View.VISIBLE);
            // Always shows the full list, whatever the search text or filterMode was while the
            // load ran.
            AppListFragment.this.adapter = new AppListAdapter(AppListFragment.this.installedPackages, AppListFragment.this.getActivity());
            AppListFragment.this.appList.setAdapter(AppListFragment.this.adapter);
            AppListFragment.this.updateLockedCount();
        }

        protected Void doInBackground(Void... voids) {
            return this.loadApps(voids);
        }

        protected void onPostExecute(Void result) {
            this.showApps(result);
        }
    }
}
