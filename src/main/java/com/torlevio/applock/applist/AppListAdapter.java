/*
 * Binds a list of PackageInfo to rows of the app list. Each bind reads the icon and label through
 * AppInfoHelper and the lock state from AppSettings, so a row shows the stored state and not a
 * cached flag. A tap writes the toggled state, redraws only that row's lock icon, and then
 * broadcasts the new state so other components can react.
 */
package com.torlevio.applock.applist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;

import java.util.List;

/**
 * One row per package: icon, label and lock state. Tapping a row toggles the app's lock and sends
 * APP_LOCKED or APP_UNLOCKED.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    /**
     * Positions index this list directly; the adapter never changes it.
     */
    private final List<PackageInfo> packages;
    private final Context context;

    public AppListAdapter(List<PackageInfo> packages, Context context) {
        this.packages = packages;
        this.context = context;
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView labelText;
        final ImageView lockStateView;

        AppHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_item_icon);
            labelText = (TextView) itemView.findViewById(R.id.app_item_label);
            lockStateView = (ImageView) itemView.findViewById(R.id.app_item_lock_state);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        // packageName is final so the click listener acts on this row's package. The listener is
        // replaced on every bind, so a recycled holder never acts for its old package.
        final String packageName = packages.get(position).packageName;
        holder.iconView.setImageDrawable(AppInfoHelper.getAppIcon(packageName));
        holder.labelText.setText(AppInfoHelper.getAppLabel(packageName));
        showLockState(holder, packageName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.toggleAppLock(packageName);
                showLockState(holder, packageName);
                // The lock state is read again after the toggle so the broadcast matches what was
                // stored: an app that was locked sends APP_UNLOCKED.
                context.sendBroadcast(new Intent(AppSettings.isAppLocked(packageName) ? "APP_LOCKED" : "APP_UNLOCKED"));
            }
        });
    }

    private void showLockState(AppHolder holder, String packageName) {
        holder.lockStateView.setImageResource(AppSettings.isAppLocked(packageName) ? R.drawable.ic_app_locked : R.drawable.ic_app_unlocked);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }
}
