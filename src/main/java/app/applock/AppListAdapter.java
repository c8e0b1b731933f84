/*
 * Loads the stored app rows on a background task and marks each as locked when its package is in
 * the locked list passed in. It groups the rows under four category headers by priority, sorts
 * them, and shows them in a RecyclerView. An ad row is inserted at adPosition except while a
 * filter is active. filter narrows visibleItems from the allApps snapshot, while the row switches
 * and setAllLocked update both each item's locked flag and lockedPackages. toListIndex turns
 * adapter positions into list indexes for getItemCount, getItemViewType and onBindViewHolder, so
 * those three must agree on when the ad row exists.
 */
package app.applock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AppListLoadListener;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * True while a non-empty filter is applied; the ad row is then gone, adapter positions equal
     * list indexes and every row is bound as an app row.
     */
    public boolean filtering;
    /**
     * When set, the next finished load clears it and reports onStateChanged(false) to the
     * listener.
     */
    public boolean pendingRefresh;
    public PackageManager packageManager;
    public LayoutInflater inflater;
    public Context context;
    public Dao<ApplicationListInfo, Integer> appListDao;
    public List<ApplicationListInfo> allAppInfos;
    /**
     * Adapter position of the ad row, taken from the load result; it stays 0 until a load
     * finishes.
     */
    public int adPosition;
    public DatabaseHelper databaseHelper = null;
    /**
     * Working set of locked packages; contains and remove depend on AppLockUserProfileApps
     * equality built from a package name.
     */
    public ArrayList<AppLockUserProfileApps> lockedPackages;
    public AppListLoadListener listener;
    /**
     * Full list from the last load, kept so filter can rebuild visibleItems after visibleItems is
     * cleared.
     */
    public ArrayList<ApplicationListInfo> allApps = new ArrayList<>();
    public ArrayList<ApplicationListInfo> categoryItems;
    public ArrayList<ApplicationListInfo> visibleItems;

    /**
     * Headers get priorities 8, 6, 4 and 2, and the loader puts the apps with priority 7, 5, 3 and
     * 1 beneath them. lockedPackages is copied, so toggles here leave the caller's list alone. The
     * load starts at once, so the listener must be ready before construction.
     */
    public AppListAdapter(Context context,AppListLoadListener listener, DatabaseHelper databaseHelper, ArrayList<AppLockUserProfileApps> lockedPackages) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = this.context.getPackageManager();
        allAppInfos = new ArrayList<ApplicationListInfo>();
        visibleItems = new ArrayList<ApplicationListInfo>();
        categoryItems = new ArrayList<ApplicationListInfo>();
        this.databaseHelper = databaseHelper;
        categoryItems.add(new ApplicationListInfo("Switch Lock", 8, false));
        categoryItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_important), 6, false));
        categoryItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_system), 4, false));
        categoryItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_apps), 2, false));
        this.listener = listener;
        this.lockedPackages = new ArrayList<>(lockedPackages);
        new LoadAppsTask().execute();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 0 is an app row, 1 a category header and 2 the ad row; any other type returns null.
        if (type == 0) {
            View view = inflater.inflate(R.layout.application_list_item, parent, false);
            return new AppViewHolder(view);
        } else if (type == 1){
            View view = inflater.inflate(R.layout.application_list_item_category, parent, false);
            return new CategoryViewHolder(view);
        } else if(type == 2){
            View view = inflater.inflate(R.layout.applist_ad, parent, false);
            return new AdViewHolder(view);
        }
        return null;
    }

    /**
     * Empty text restores the whole list and the ad row. Otherwise the match is a case-insensitive
     * substring of the package or app name, and items with either name null are skipped. Typing
     * "cam" keeps an app named "Camera" and also any package containing "cam".
     */
    public void filter(String text) {
        visibleItems.clear();
        if (text.isEmpty()) {
            visibleItems.addAll(allApps);
            this.filtering = false;
        } else {
            filtering = true;
            text = text.toLowerCase();
            for (ApplicationListInfo item : allApps) {
                if (item.getPackageName() != null && item.getAppName() != null) {
                    if (item.getPackageName().toLowerCase().contains(text) || item.getAppName().toLowerCase().contains(text)) {
                        if (!visibleItems.contains(item))
                            visibleItems.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    // Maps an adapter position to an index in visibleItems, skipping the ad row when not filtering
    public final int toListIndex(int position) {
        // With adPosition 3, positions 0 to 3 map unchanged and position 5 maps to index 4;
        // position 3 itself is never looked up as an item because getItemViewType returns 2 there.
        if (filtering) {
            return position;
        } else if (position <= adPosition) {
            return position;
        } else {
            return position - 1;
        }
    }

    /**
     * Works only on visibleItems, so under a filter only the matching apps change. Locking adds
     * each missing package once. Unlocking clears the flags on visible items but then replaces
     * lockedPackages with an empty list, which drops every package, including those hidden by the
     * filter. Any exception is printed and the refresh is skipped.
     */
    public void setAllLocked(boolean isLock) {
        try {
            for (ApplicationListInfo info : visibleItems) {
                if (info.getPackageName() != null) {
                    if (isLock) {
                        info.setLocked(true);
                        if (!lockedPackages.contains(new AppLockUserProfileApps(info.getPackageName()))) {
                            lockedPackages.add(new AppLockUserProfileApps(info.packageName));
                        }
                    } else {
                        info.setLocked(false);
                    }
                }
            }
            if (!isLock) {
                lockedPackages = new ArrayList<>();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the ad when not filtering, so an empty list still reports 1 before the
        // load finishes.
        int count = visibleItems.size();
        if (!filtering) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (filtering) {
            return 0;
        } else if (position == adPosition) {
            return 2;
        } else {
            ApplicationListInfo item = visibleItems.get(toListIndex(position));
            // Headers fail isApp and get type 1.
            if (item.isApp()) {
                return 0;
            }
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Nothing is bound while the list is empty, and ad rows (type 2) fall through both
        // branches.
        if (visibleItems.size() > 0) {
            int type = getItemViewType(i);
            try {
                if (type == 0) {
                    final ApplicationListInfo item = visibleItems.get(toListIndex(i));
                    final AppViewHolder h = (AppViewHolder) holder;
                    h.lockSwitch.setText(item.getAppName());
                    // setChecked runs while the previous bind's listener is still attached; that
                    // listener ignores the change because its isPressed check fails for changes
                    // made in code.
                    if (visibleItems.get(toListIndex(i)).isLocked == true) {
                        h.lockSwitch.setChecked(true);
                    } else {
                        h.lockSwitch.setChecked(false);
                    }

                    // These two pseudo-packages have no installed app, so they use built-in
                    // drawables instead of a PackageManager lookup.
                    if (item.getPackageName().equals("setting.bluetooth") || item.getPackageName().equals("setting.wifi")) {
                        if (item.getPackageName().equals("setting.bluetooth"))
                            h.iconView.setBackground(context.getDrawable(R.drawable.ic_bluetooth));
                        if (item.getPackageName().equals("setting.wifi"))
                            h.iconView.setBackground(context.getDrawable(R.drawable.ic_wifi));
                        h.iconView.invalidate();
                    } else {
                        ApplicationInfo ai = null;
                        // A missing package has no icon; the rest of this bind, including the
                        // switch listener, still runs.
                        Drawable icon = null;
                        try {
                            ai = packageManager.getApplicationInfo(item.getPackageName(), 0);
                            icon = ai.loadIcon(packageManager);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (icon == null) {
                            h.iconView.setVisibility(View.GONE);
                        } else {
                            // VISIBLE is set again because a recycled holder may have been hidden
                            // by an earlier row with no icon.
                            h.iconView.setVisibility(View.VISIBLE);
                            h.iconView.setBackground(icon);
                            h.iconView.invalidate();
                        }
                    }

                    h.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Only a touch by the user counts, so the setChecked calls made during
                            // binding change nothing.
                            if (compoundButton.isPressed()) {

                                if (isChecked) {
                                    if (!lockedPackages.contains(new AppLockUserProfileApps(item.getPackageName()))) {
                                        lockedPackages.add(new AppLockUserProfileApps(item.packageName));
                                    }
                                    visibleItems.get(toListIndex(i)).isLocked = true;
                                } else {
                                    if (lockedPackages.contains(new AppLockUserProfileApps(item.getPackageName()))) {
                                        lockedPackages.remove(new AppLockUserProfileApps(item.packageName));
                                    }
                                    visibleItems.get(toListIndex(i)).isLocked = false;
                                }
                            }
                        }
                    });
                } else if (type == 1) {
                    CategoryViewHolder h = (CategoryViewHolder) holder;
                    ApplicationListInfo item = visibleItems.get(toListIndex(i));
                    h.titleText.setText(item.appName);
                }
            } catch (Exception ex) {

            }
        }

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so the visible list and adPosition change only in onPostExecute.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<ApplicationListInfo>> {
        // The ad row's place in the loaded list, handed to the adapter with the list.
        private int loadedAdPosition;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onLoadStarted();
        }

        @Override
        protected ArrayList<ApplicationListInfo> doInBackground(Void... params) {
            try {
                appListDao = databaseHelper.getLockApplicationListInfosDao();
                // On SQLException, allAppInfos keeps its previous value, which is the empty list
                // from the constructor on the first load.
                allAppInfos = appListDao.queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            for (ApplicationListInfo info : allAppInfos) {
                // Each row's stored lock state is overridden by membership in lockedPackages.
                if (lockedPackages != null) {
                    new AppLockUserProfileApps(info.getPackageName());
                    if (lockedPackages.contains(new AppLockUserProfileApps(info.getPackageName()))) {
                        info.setLocked(true);
                    } else {
                        info.setLocked(false);
                    }
                }
            }

            // Each category header is followed by the apps whose priority is one below it; the list
            // is shown only from onPostExecute
            ArrayList<ApplicationListInfo> items = new ArrayList<ApplicationListInfo>();
            for (ApplicationListInfo item : categoryItems) {
                if (item.getAppName().equals("Apps")) {
                    // The ad takes the index the "Apps" header has before sorting, and it stays 0
                    // if no header is named exactly "Apps". With 2 Switch Lock apps, 3 important
                    // and 4 system apps, the header sits at 1+2+1+3+1+4 = 12.
                    loadedAdPosition = items.size();
                }
                items.add(item);
                for (ApplicationListInfo app : allAppInfos) {
                    if (app.getPriority() == item.getPriority() - 1) {
                        items.add(app);
                    }
                }
            }


            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<ApplicationListInfo> param) {
            visibleItems = param;
            adPosition = loadedAdPosition;
            // The sort uses ApplicationListInfo's own ordering and runs after adPosition was fixed
            // from the unsorted order.
            Collections.sort(visibleItems);
            notifyDataSetChanged();
            if (pendingRefresh) {
                pendingRefresh = false;
                if (listener != null) {
                    listener.onStateChanged(false);
                }
            }
            // A copy, because filter clears visibleItems and would otherwise empty the snapshot
            // too.
            allApps = new ArrayList<>(visibleItems);
            if (listener != null) {
                listener.onLoadFinished();
            }
        }
    }

    /**
     * The switch carries the app name as its text, and the icon view is filled in by
     * onBindViewHolder.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public SwitchCompat lockSwitch;
        public ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            lockSwitch = (SwitchCompat) itemView.findViewById(R.id.lockAppSwitch);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.listName);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

}
