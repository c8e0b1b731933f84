/*
 * Shows each saved app-lock profile as a row with an icon chosen by name ("Unlock All", "Guest" or
 * any other), its title, and up to five icons of its stored apps read from the database. Tapping a
 * row asks whether to activate it through ProfileActivateListener. The overflow menu offers
 * shortcut, edit and delete, and removes edit and delete for the fixed profiles. The menu sets
 * deleteMode so that the shared ProfileDeleteListener knows what to do. The static helpers take
 * the adapter as an argument so that the listener classes can call them.
 */
package app.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.itemtouch.ItemClickListener;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProfileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DatabaseHelper databaseHelper = null;
    /**
     * Backing list of rows; the delete listener removes entries from it in place.
     */
    public List<ApplockUserProfile> profiles;
    public Context context;
    /**
     * Reassigned on every bind and by ProfileActivateListener before use.
     */
    public Dao<AppLockUserProfileApps, Integer> profileAppsDao;
    /**
     * Set by the menu just before a dialog opens, and read when OK is pressed: true deletes, false
     * creates a shortcut.
     */
    public boolean deleteMode;
    public PackageManager packageManager;

    public ProfileListAdapter(Context context, List<ApplockUserProfile> profiles, DatabaseHelper databaseHelper) {
        this.context = context;
        this.profiles = profiles;
        packageManager = context.getPackageManager();
        this.databaseHelper = databaseHelper;
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profilelist_item, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
        ApplockUserProfile item = profiles.get(pos);
        // A row whose profile name is null gets nothing bound, so a recycled holder keeps the
        // previous row's content and listeners.
        if (item.getProfileName() != null) {
            ProfileViewHolder holder = (ProfileViewHolder) h;
            if (item.profileName.equals("Unlock All")) {
                holder.profileIcon.setImageResource(R.drawable.ic_unlock);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(R.string.unlock_all_apps);
            } else if (item.profileName.equals("Guest")) {
                holder.profileIcon.setImageResource(R.drawable.ic_guest);
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.profileIcon.setImageResource(R.drawable.ic_profile2);
                holder.descText.setVisibility(View.GONE);
            }

            holder.titleText.setText(item.getProfileName());

            List<AppLockUserProfileApps> list = new ArrayList<>();
            try {
                profileAppsDao = databaseHelper.getUserProfileAppsDao();
                list = profileAppsDao.queryBuilder().where().eq("userProfile_id", item).query();
                // Holders are recycled, so old icons are removed before this row's icons are
                // added.
                if (holder.appIconLayout.getChildCount() > 0) {
                    holder.appIconLayout.removeAllViews();
                }
                // Show at most five app icons
                int index;
                // Seven stored apps give index 5, and three give 3.
                if (list.size() < 6) {
                    index = list.size();
                } else {
                    index = 5;
                }

                for (int i = 0; i < index; i++) {
                    // Entries with an empty package, or with an uninstalled package below, add no
                    // icon but still count toward the five.
                    if (!TextUtils.isEmpty(list.get(i).getPackageName())) {
                        String appName = list.get(i).getPackageName();
                        ImageView imageView = new ImageView(context);
                        // Sizes are in pixels, so icons look smaller on denser screens.
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(50, 40);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setMaxHeight(15);
                        imageView.setMaxWidth(15);

                        if (appName.equals("setting.bluetooth") || appName.equals("setting.wifi")) {
                            if (appName.equals("setting.bluetooth"))
                                imageView.setImageResource(R.drawable.ic_bluetooth);
                            if (appName.equals("setting.wifi"))
                                imageView.setImageResource(R.drawable.ic_wifi);
                            holder.appIconLayout.addView(imageView);
                        } else {
                            ApplicationInfo ai = null;
                            try {
                                ai = packageManager.getApplicationInfo(appName, 0);
                                Drawable icon = ai.loadIcon(packageManager);
                                imageView.setImageDrawable(icon);
                                holder.appIconLayout.addView(imageView);
                            } catch (PackageManager.NameNotFoundException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Replaced on each bind. The position comes from the holder when the row is clicked,
            // and the name is read from the title shown at that moment.
            holder.clickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position, final boolean isLongClick) {
                    // Long clicks are consumed but do nothing.
                    if (!isLongClick) {
                        final String profileName = holder.titleText.getText().toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Do you want to activate " + profileName + "?");
                        builder.setPositiveButton("Ok", new ProfileActivateListener(ProfileListAdapter.this, position, profileName));
                        builder.setNegativeButton(R.string.cancel, new CancelOnClickListener(ProfileListAdapter.this)).create();
                        builder.show();
                    }
                }
            };

            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, holder.menuIcon);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_item, popup.getMenu());
                    Menu menu = popup.getMenu();

                    // "Unlock All" keeps only the shortcut item, and "Guest" can be edited but not
                    // deleted.
                    if (item.profileName.equals("Unlock All")) {
                        menu.removeItem(menu.findItem(R.id.menu_edit).getItemId());
                        menu.removeItem(menu.findItem(R.id.menu_delete).getItemId());
                    } else if (item.profileName.equals("Guest")) {
                        menu.removeItem(menu.findItem(R.id.menu_delete).getItemId());
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            final String profileName = holder.titleText.getText().toString();
                            switch (menuItem.getItemId()) {
                                case R.id.menu_shortcut:
                                    // Cleared first, so OK in this dialog makes a shortcut instead
                                    // of deleting.
                                    deleteMode = false;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage("Do you want to create a shortcut of " + profileName + "?");
                                    builder.setPositiveButton("Ok", new ProfileDeleteListener(ProfileListAdapter.this, pos, profileName));
                                    builder.setNegativeButton(R.string.cancel, new DismissOnClickListener(ProfileListAdapter.this));
                                    builder.create();
                                    builder.show();
                                    break;
                                case R.id.menu_edit:
                                    // The profile and its stored apps go to the profile screen,
                                    // which saves the changes and answers request 101.
                                    Intent editIntent = new Intent(context, AppLockNewProfileActivity.class);
                                    editIntent.putExtra("action_edit_profile", item);
                                    try {
                                        // If this query fails, the edit screen still starts, only
                                        // without the apps extra.
                                        editIntent.putExtra("action_edit_profile_apps", new ArrayList<>(databaseHelper.getUserProfileAppsDao()
                                                .queryBuilder().where().eq("userProfile_id", item).query()));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    ((Activity) context).startActivityForResult(editIntent, 101);
                                    break;
                                case R.id.menu_delete:
                                    // The title string is passed to the listener as its name; the
                                    // delete branch does not use that name.
                                    deleteMode = true;
                                    showConfirmDialog(ProfileListAdapter.this, context, "Do you want to delete " + profileName + "?", context.getResources().getString(R.string.confirm_profile_delete), pos);
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    /**
     * OK goes to ProfileDeleteListener, whose action depends on deleteMode when OK is pressed, not
     * when the dialog was built.
     */
    public static void showConfirmDialog(ProfileListAdapter profileListAdapter, Context context, String message, String title, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Ok", new ProfileDeleteListener(profileListAdapter, pos, title));
        builder.setNegativeButton("cancel", new DismissOnClickListener(profileListAdapter));
        builder.create();
        builder.show();
    }

    /**
     * Broadcasts the launcher INSTALL_SHORTCUT action. The shortcut opens MainActivity with the
     * PROFILE_ID of the profile at position, and uses the given name and the app launcher icon.
     */
    public static void createShortcut(ProfileListAdapter profileListAdapter, String profileName, int position) {
        Intent shortcutIntent = new Intent(profileListAdapter.context, MainActivity.class);
        shortcutIntent.setAction("android.intent.action.MAIN");
        shortcutIntent.putExtra("PROFILE_ID", profileListAdapter.profiles.get(position).getProfileId());
        Intent addIntent = new Intent();
        addIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        addIntent.putExtra("android.intent.extra.shortcut.NAME", profileName);
        addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(profileListAdapter.context, R.mipmap.ic_launcher));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        profileListAdapter.context.sendBroadcast(addIntent);
    }

    /**
     * Runs one update per stored row, matched by package_name, that sets islocked to false. Any
     * exception is printed and ends the loop, so later rows stay as they were.
     */
    public static void unlockAllApps(ProfileListAdapter profileListAdapter) {
        try {
            Dao<ApplicationListInfo, Integer> appListDao = profileListAdapter.databaseHelper.getLockApplicationListInfosDao();
            List<ApplicationListInfo> appLists = appListDao.queryForAll();
            for (ApplicationListInfo info : appLists) {
                UpdateBuilder<ApplicationListInfo, Integer> updateAppList = profileListAdapter.databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                updateAppList.where().eq("package_name", info.getPackageName());
                updateAppList.updateColumnValue("islocked", false);
                updateAppList.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards clicks and long clicks, with the adapter position, to clickListener. That listener
     * is set only in onBindViewHolder, so a click on a row with a null profile name finds it unset
     * or stale.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView titleText;
        public TextView descText;
        public LinearLayout appIconLayout;
        public ImageView profileIcon;
        public ImageView menuIcon;
        public ItemClickListener clickListener;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_profile_title);
            menuIcon = (ImageView) itemView.findViewById(R.id.img_menu);
            profileIcon = (ImageView) itemView.findViewById(R.id.img_profile);
            descText = (TextView) itemView.findViewById(R.id.txt_profile_desc);
            appIconLayout = (LinearLayout) itemView.findViewById(R.id.layout_app_icon);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemClick(v, getPosition(), true);
            return true;
        }
    }


}
