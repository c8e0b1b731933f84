/*
 * Backs a RecyclerView that lists apps plus the two settings rows (Bluetooth and Wifi), each with
 * a lock switch, grouped under header entries, plus one native-ad row. Construction starts
 * LoadAppsTask. That task inserts any missing settings rows into the lock table, reads every
 * stored row and places the rows after fixed header entries; onPostExecute sorts the result into
 * displayItems and copies it into allItems. When not filtering, an extra ad row sits at
 * importantIndex, and toDataPosition shifts positions after it back into displayItems. filter
 * rebuilds displayItems from allItems, and tapping a switch writes the islocked column for that
 * package and restarts SecureApplicationService.
 */
package app.applock;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import app.listeners.AppListLoadListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DatabaseHelper databaseHelper = null;
    /**
     * Adapter position of the ad row while the list is not filtered; positions after it map to
     * displayItems one lower.
     */
    public int importantIndex;
    public Context context;
    public PackageManager packageManager;
    public LayoutInflater inflater;
    /**
     * Rows currently shown: the whole loaded list, or the matches of the latest search; replaced
     * as a whole by LoadAppsTask.onPostExecute.
     */
    public ArrayList<ApplicationListInfo> displayItems;
    public Dao<ApplicationListInfo, Integer> lockDao;
    /**
     * Every row read from the lock table in the last load; a failed query keeps the previous
     * contents, which are empty at first.
     */
    public List<ApplicationListInfo> dbItems;
    /**
     * Fixed header entries in list order; LoadAppsTask places stored rows after each of them.
     */
    public ArrayList<ApplicationListInfo> baseItems;
    /**
     * Checked and cleared at the end of each load, which then reports onStateChanged(false) to the
     * listener.
     */
    public boolean pendingRefresh;
    /**
     * True while a non-empty search is applied; it removes the ad row, the position shift and the
     * header view type.
     */
    public boolean filtering ;
    public AppListLoadListener listener;
    /**
     * Sorted copy of the loaded list that filter searches and restores; empty until the first load
     * finishes.
     */
    public ArrayList<ApplicationListInfo> allItems = new ArrayList<>();

    public AppLockAdapter(Context context, AppListLoadListener listener, DatabaseHelper databaseHelper) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packageManager = context.getPackageManager();
        dbItems = new ArrayList<>();
        displayItems = new ArrayList<>();
        baseItems = new ArrayList<>();
        this.databaseHelper = databaseHelper;
        // The headers get 8, 6, 4 and 2 as their second argument; doInBackground puts after each
        // header the stored rows whose getPriority() is one less than that header's.
        baseItems.add(new ApplicationListInfo(context.getString(R.string.switch_lock), 8, false));
        baseItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_important), 6, false));
        baseItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_system), 4, false));
        baseItems.add(new ApplicationListInfo(this.context.getString(R.string.systemlist_apps), 2, false));
        this.listener = listener;
        // The load runs off the main thread, so until onPostExecute getItemCount reports 1 and
        // onBindViewHolder binds nothing because displayItems is empty.
        new LoadAppsTask().execute();
    }

    /**
     * Passes the row's container and placeholder to AdsManager; the context must be an Activity
     * for the cast to succeed.
     */
    public final void showNativeAd(AdViewHolder holder) {
        AdsManager.showLog("---------fetch native ad----------");
        AdModel adModel = new AdModel((Activity) context, holder.adContainer, holder.placeholder);
        AdsManager.showSqureScrollAd(adModel);
    }

     /**
      * Case-insensitive substring search over allItems on both package name and app name; empty
      * text restores the full list and leaves filtering mode. Rows with a null package or app name
      * never match. For text "Wi" the search string is "wi", so a row named "Wifi" matches.
      */
     public void filter(String text) {
         displayItems.clear();

         if (text.isEmpty()) {

             displayItems.addAll(allItems);
             filtering = false;

         } else {
             filtering = true;
             String searchText = text.toLowerCase();

             for (ApplicationListInfo item : allItems) {

                 if (item.getPackageName() != null
                         && item.getAppName() != null
                         && (item.getPackageName().toLowerCase().contains(searchText)
                         || item.getAppName().toLowerCase().contains(searchText))) {

                     // Leaves out an entry equal, by ApplicationListInfo.equals, to one already
                     // added.
                     if (!displayItems.contains(item)) {
                         displayItems.add(item);
                     }
                 }
             }
         }

         notifyDataSetChanged();
     }

    /**
     * Example with importantIndex 3: positions 0 to 3 return themselves, though 3 is the ad row
     * because getItemViewType checks it first. Position 4 maps to data 3 and position 5 to data 4.
     * While filtering there is no ad row, so positions pass through.
     */
    public final int toDataPosition(int adapterPosition) {

        if (filtering) return adapterPosition;

        if (adapterPosition <= importantIndex) {
            return adapterPosition;
        } else {
            return adapterPosition - 1;
        }
    }

    @Override
    public int getItemCount() {
        // The unfiltered list has one extra row for the ad.
        if (filtering) {
            return displayItems.size();
        } else {
            return displayItems.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every search result is bound as an app row.
        if (filtering) {
            return 0;
        }

        // Otherwise isApp() on the mapped item chooses an app row (0) or a header row (1).
        if (position == importantIndex) {
            return 2;
        } else return displayItems.get(toDataPosition(position)).isApp() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (displayItems.size() > 0) {
            int viewType = getItemViewType(position);
            // Any exception while binding, such as a failed cast or index, is swallowed and the
            // row keeps its previous contents.
            try {
                if (viewType == 0) {
                    final ApplicationListInfo info = displayItems.get(toDataPosition(position));
                    Log.i("TAG", "onBindViewHolder:==> " + info.getAppName());
                    final AppViewHolder holder = (AppViewHolder) viewHolder;
                    holder.lockSwitch.setText(info.getAppName());
                    // setChecked runs while a recycled holder may still carry the previous row's
                    // listener; that listener's isPressed check keeps this programmatic change
                    // from writing to the database.
                    if (displayItems.get(toDataPosition(position)).isLocked) {
                        holder.lockSwitch.setChecked(true);
                    } else {
                        holder.lockSwitch.setChecked(false);
                    }
                    // The two settings rows have no installed package, so they use bundled
                    // drawables instead of a package lookup.
                    if (info.getPackageName().equals("setting.bluetooth") || info.getPackageName().equals("setting.wifi")) {
                        if (info.getPackageName().equals("setting.bluetooth")) {
                            holder.appIcon.setBackground(context.getDrawable(R.drawable.ic_bluetooth_grey));
                            holder.appIcon.invalidate();
                        }
                        if (info.getPackageName().equals("setting.wifi")) {
                            holder.appIcon.setBackground(context.getDrawable(R.drawable.ic_wifi));
                            holder.appIcon.invalidate();
                        }
                    } else {
                        // An uninstalled package has no icon; the row is still bound below.
                        Drawable appIcon = null;
                        try {
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(info.getPackageName(), 0);
                            appIcon = appInfo.loadIcon(packageManager);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // With no icon the image is hidden, so a recycled holder needs VISIBLE set
                        // again in the other branch.
                        if (appIcon == null) {
                            holder.appIcon.setVisibility(View.GONE);
                        } else {
                            holder.appIcon.setVisibility(View.VISIBLE);
                            holder.appIcon.setBackground(appIcon);
                            holder.appIcon.invalidate();
                        }
                    }
                    // Each bind replaces the switch's listener; the listener maps the captured
                    // position through toDataPosition when the click happens.
                    holder.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only touches count, so setChecked calls made while rebinding never
                            // change the lock state.
                            if (buttonView.isPressed()) {
                                if (isChecked) {
                                    try {
                                        // Memory is updated first, then every row with this
                                        // package_name gets islocked true; a database error leaves
                                        // the in-memory flag already set.
                                        displayItems.get(toDataPosition(position)).isLocked = true;
                                        UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                                        updateBuilder.where().eq("package_name", displayItems.get(toDataPosition(position)).packageName);
                                        updateBuilder.updateColumnValue("islocked", true);
                                        updateBuilder.update();
                                        Log.v("TAG", "Locked-->" + displayItems.get(toDataPosition(position)).packageName);
                                    } catch (SQLException e2) {
                                        e2.printStackTrace();
                                    } catch (IndexOutOfBoundsException e3) {
                                        e3.printStackTrace();
                                    }
                                } else {
                                    // Clearing the flag and writing the database sit in separate
                                    // try blocks, so a failure in the first does not skip the
                                    // attempt at the second.
                                    try {
                                        displayItems.get(toDataPosition(position)).isLocked = false;
                                    } catch (IndexOutOfBoundsException e4) {
                                        e4.printStackTrace();
                                    }
                                    try {
                                        UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                                        updateBuilder.where().eq("package_name", displayItems.get(toDataPosition(position)).packageName);
                                        updateBuilder.updateColumnValue("islocked", false);
                                        updateBuilder.update();
                                        Log.v("TAG", "UnLocked-->" + displayItems.get(toDataPosition(position)).packageName);
                                    } catch (SQLException e5) {
                                        e5.printStackTrace();
                                    } catch (IndexOutOfBoundsException e6) {
                                        e6.printStackTrace();
                                    }
                                }
                                // Runs after both lock and unlock, whether or not the database
                                // write succeeded.
                                SecureApplicationService.restartService(context);
                            }
                        }
                    });
                } else if (viewType == 1) {
                    // A header row shows only its appName.
                    final ApplicationListInfo info = displayItems.get(toDataPosition(position));
                    ((CategoryViewHolder) viewHolder).categoryName.setText(info.appName);
                } else if (viewType == 2) {
                    showNativeAd((AdViewHolder) viewHolder);
                }
            } catch (Exception e7) {
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts follow the types from getItemViewType: 0 app row, 1 header, 2 ad; any other type
        // returns null.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.application_list_item, parent, false);
            return new AppViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.application_list_item_category, parent, false);
            return new CategoryViewHolder(view);
        } else if (viewType == 2){
            View viewAd = inflater.inflate(R.layout.applist_ad, parent, false);
            return new AdViewHolder(viewAd);
        }
        return null;
    }


    /**
     * Builds the list on a background thread and publishes it on the main thread. displayItems,
     * importantIndex and allItems are replaced only in onPostExecute, while lockDao and dbItems
     * are written from the background thread.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<ApplicationListInfo>> {
        // The ad row's place in the loaded list, handed to the adapter with the list.
        private int loadedImportantIndex;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Called before loading; onLoadFinished in onPostExecute is its counterpart.
            listener.onLoadStarted();
        }

        @Override
        public void onPostExecute(ArrayList<ApplicationListInfo> result) {
            // The result list itself becomes displayItems, and importantIndex comes from the merge
            // order computed before sorting.
            displayItems = result;
            importantIndex = loadedImportantIndex;
            try {
                // Sorts by ApplicationListInfo's natural order. A compareTo that breaks its
                // contract makes the sort throw IllegalArgumentException, which is caught so that
                // the copy and onLoadFinished below still run.
                Collections.sort(displayItems);
                notifyDataSetChanged();
                if (pendingRefresh) {
                    pendingRefresh = false;
                    if (listener != null) {
                        listener.onStateChanged(false);
                    }
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            // A separate list, so the clear and addAll in filter leave it intact.
            allItems = new ArrayList<>(displayItems);
            if (listener != null) {
                listener.onLoadFinished();
            }
        }

        @Override
        public ArrayList<ApplicationListInfo> doInBackground(Void... params) {
            try {
                if (databaseHelper != null) {
                    lockDao = databaseHelper.getLockApplicationListInfosDao();
                    try {
                        // Each settings row is inserted only when no row with its package_name
                        // exists, and only while the Activity is not finishing.
                        if (!((Activity) context).isFinishing()) {
                            if (lockDao.query(
                                    lockDao.queryBuilder()
                                            .where().eq("package_name", "setting.bluetooth")
                                            .prepare()).size() == 0) {
                                ApplicationListInfo newInfo = new ApplicationListInfo("setting.bluetooth", "Bluetooth", false, "1", "1", 7);
                                lockDao.create(newInfo);
                            }
                            if (lockDao.query(
                                    lockDao.queryBuilder()
                                            .where().eq("package_name", "setting.wifi")
                                            .prepare()).size() == 0) {
                                ApplicationListInfo newInfo = new ApplicationListInfo("setting.wifi", "Wifi", false, "1", "1", 7);
                                lockDao.create(newInfo);
                            }
                        }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    } catch (IllegalStateException e2) {
                        e2.printStackTrace();
                    }
                    if (lockDao != null) {
                        // If the helper is null or this query fails, dbItems keeps its earlier
                        // contents.
                        dbItems = lockDao.queryForAll();
                    }
                }
            } catch (SQLException e3) {
                e3.printStackTrace();
            }
            // Merge base entries & queried entries; the list is shown only from onPostExecute
            ArrayList<ApplicationListInfo> items = new ArrayList<>();
            // Example with headers whose getPriority() returns 8, 6, 4 and 2, and stored rows with
            // priorities 7, 7 and 5: the result is header 8, both 7 rows in query order, header 6,
            // the 5 row, header 4, header 2.
            for (ApplicationListInfo item : baseItems) {
                // Records where the header named "Important" lands; if no header has that name,
                // the index keeps its initial 0.
                if (item.getAppName().equals("Important")) {
                    loadedImportantIndex = items.size();
                }
                items.add(item);
                for (ApplicationListInfo dbItem : dbItems) {
                    if (dbItem.getPriority() == item.getPriority() - 1) {
                        items.add(dbItem);
                    }
                }
            }
            return items;
        }
    }

    /**
     * Holds the header label view.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;

        public CategoryViewHolder(View v) {
            super(v);
            categoryName = (TextView) v.findViewById(R.id.listName);
        }
    }

    /**
     * Holds the switch, which shows the app name and lock state, and the icon view.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public SwitchCompat lockSwitch;
        public ImageView appIcon;
        public View divider;

        public AppViewHolder(View itemView) {
            super(itemView);
            lockSwitch = itemView.findViewById(R.id.lockAppSwitch);
            appIcon = itemView.findViewById(R.id.app_icon);
            divider = itemView.findViewById(R.id.divider_view);

        }
    }

    /**
     * Holds the container and placeholder that showNativeAd passes to AdsManager.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;
        public TextView placeholder;

        public AdViewHolder(View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.fl_ads);
            placeholder = itemView.findViewById(R.id.tv_placeholder);
        }
    }
}
