package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.widget.PasswordView;
import com.midaza.calculatorvault.widget.PatternView;

import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Map;

/**
 * Host commands of the app lock: the phone's other apps, the system's permission
 * switches and broadcasts, and the lock screen that shows over other apps.
 * <ul>
 * <li>{@code install PACKAGE [LABEL]}: an app with a launcher activity is on the phone.</li>
 * <li>{@code added PACKAGE [LABEL]}: an app is installed now (PACKAGE_ADDED is broadcast).</li>
 * <li>{@code removed PACKAGE}: an app is uninstalled (PACKAGE_REMOVED is broadcast).</li>
 * <li>{@code front PACKAGE}: the user opens that app: it comes to the front (usage stats), and
 * a quarter second passes for the lock service to see it.</li>
 * <li>{@code overlay on|off}, {@code usage on|off}: the display-over-apps and usage-access
 * permissions are granted or not.</li>
 * <li>{@code boot}: the phone has booted (BOOT_COMPLETED is broadcast).</li>
 * <li>{@code pattern CELLS}: draws a pattern (cells 1-9, row by row) on the pattern view in front:
 * the lock screen's when it shows, else the activity's.</li>
 * <li>{@code toggle TEXT}: the finger flips the switch or check box that shows TEXT (a pressed
 * click, as the app's switches act on the user's touch only).</li>
 * <li>{@code rowtap ID TEXT}: taps the view ID in the list row that shows TEXT (a row's menu,
 * time or name; ID {@code row}: the row itself); {@code rowtoggle ID TEXT} flips the switch or box ID in that row.</li>
 * <li>{@code popup ITEM_ID}: picks an item of the popup menu in front (a row's menu).</li>
 * <li>{@code overlays}: the texts of the windows the app shows over other apps (not its
 * activities' nor dialogs'); {@code wtap ID} taps a view in one of them.</li>
 * <li>{@code lock}: tells whether the lock screen shows over the app in front, and its texts;
 * {@code lockpin DIGITS} types a PIN on it and presses OK; {@code lockcover} long-presses the
 * fake cover's button; {@code lockback} presses Back on it.</li>
 * <li>{@code shortcut [NAME]}: taps the home-screen shortcut the app asked the launcher to add (a profile's).</li>
 * </ul>
 */
public class AppLockHost {

    static void register(Map<String, HostCommand> m) {
        m.put("install", (app, a) -> install(app, a[1], a.length > 2 ? a[2] : a[1]));
        m.put("added", (app, a) -> {
            install(app, a[1], a.length > 2 ? a[2] : a[1]);
            packageBroadcast(app, Intent.ACTION_PACKAGE_ADDED, a[1]);
        });
        m.put("removed", (app, a) -> {
            shadowOf(app.context().getPackageManager()).removeActivity(new ComponentName(a[1], a[1] + ".MainActivity"));
            shadowOf(app.context().getPackageManager()).removePackage(a[1]);
            packageBroadcast(app, Intent.ACTION_PACKAGE_REMOVED, a[1]);
        });
        m.put("front", (app, a) -> front(app, a[1]));
        m.put("overlay", (app, a) -> ShadowSettings.setCanDrawOverlays("on".equals(a[1])));
        m.put("usage", (app, a) -> usage(app, "on".equals(a[1])));
        m.put("boot", (app, a) -> app.context().sendBroadcast(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.context().getPackageName())));
        m.put("pattern", (app, a) -> {
            View lock = lockView();
            PatternView view = (lock != null ? lock : app.activity().getWindow().getDecorView()).findViewById(R.id.patternView);
            drawPattern(view, a[1]);
        });
        m.put("toggle", (app, a) -> toggle(app, a.length > 2 ? a[1] + " " + a[2] : a[1]));
        m.put("rowtap", (app, a) -> rowView(app, a[2], "row".equals(a[1]) ? View.NO_ID : app.id(a[1])).performClick());
        m.put("rowtoggle", (app, a) -> {
            android.widget.CompoundButton button = (android.widget.CompoundButton) rowView(app, a[2], app.id(a[1]));
            button.setPressed(true);
            button.performClick();
            button.setPressed(false);
        });
        m.put("lock", (app, a) -> printLock());
        m.put("overlays", (app, a) -> printOverlays());
        m.put("wtap", (app, a) -> overlayView(app.id(a[1])).performClick());
        m.put("popup", (app, a) -> pickPopupItem(app.id(a[1])));
        m.put("lockpin", (app, a) -> {
            PasswordView pad = findPad(lockView());
            for (char c : a[1].toCharArray()) {
                buttonWithText(pad, String.valueOf(c)).performClick();
            }
            pad.okButton.performClick();
        });
        m.put("lockcover", (app, a) -> {
            View lock = lockView();
            View button = lock.findViewById(R.id.layout_dialog).getVisibility() == View.VISIBLE
                    ? lock.findViewById(R.id.btn_force_close) : lock.findViewById(R.id.img_finger);
            button.performLongClick();
        });
        m.put("shortcut", (app, a) -> tapShortcut(app, a.length > 1 ? a[1] : null));
        m.put("lockback", (app, a) -> {
            View lock = lockView();
            lock.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            lock.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        });
    }

    /** Taps the home-screen shortcut the app asked the launcher for (INSTALL_SHORTCUT): the last one, or the one named. */
    static void tapShortcut(StartApp app, String name) throws Exception {
        java.util.List<Intent> sent = shadowOf((android.app.Application) app.context()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent added = sent.get(i);
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(added.getAction())
                    && (name == null || name.equals(added.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)))) {
                app.start(added.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT), -1);
                return;
            }
        }
        System.out.println("no such shortcut");
    }

    static void install(StartApp app, String packageName, String label) {
        install(app.context(), packageName, label);
    }

    /** Puts an app with a launcher activity on the phone. */
    public static void install(Context context, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** A package broadcast reaches the app's receivers whose manifest filters take it. */
    static void packageBroadcast(StartApp app, String action, String packageName) throws Exception {
        Context context = app.context();
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(
                new Intent(intent).setPackage(context.getPackageName()), 0)) {
            System.out.println("broadcast: " + action + " -> " + info.activityInfo.name);
            ((android.content.BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor()
                    .newInstance()).onReceive(context, intent);
        }
    }

    static ShadowUsageStatsManager usageStats(StartApp app) {
        return shadowOf((UsageStatsManager) app.context().getSystemService(Context.USAGE_STATS_SERVICE));
    }

    /** Usage access shows as usage data the app can read; without it there is none. */
    static void usage(StartApp app, boolean on) {
        if (on) {
            front(app, "com.android.launcher");
        } else {
            ShadowUsageStatsManager.reset();
        }
    }

    static void front(StartApp app, String packageName) {
        long now = System.currentTimeMillis();
        usageStats(app).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000)
                        .setLastTimeStamp(now)
                        .setLastTimeUsed(now)
                        .setTotalTimeInForeground(1000)
                        .build());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    static void toggle(StartApp app, String text) {
        View root = app.activity().getWindow().getDecorView();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.CompoundButton button = null;
        if (dialog != null && dialog.isShowing()) {
            button = findCompound(dialog.getWindow().getDecorView(), text);
        }
        if (button == null) {
            button = findCompound(root, text);
        }
        if (button == null) {
            throw new IllegalArgumentException("no switch " + text);
        }
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    public static android.widget.CompoundButton findCompound(View root, String text) {
        if (root instanceof android.widget.CompoundButton && root.isShown()
                && text.contentEquals(((android.widget.CompoundButton) root).getText())) {
            return (android.widget.CompoundButton) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.CompoundButton found = findCompound(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the id in the list row (a child of a RecyclerView) that shows the text. */
    static View rowView(StartApp app, String text, int id) {
        View found = findRow(app.activity().getWindow().getDecorView(), text, id);
        if (found == null) {
            throw new IllegalArgumentException("no row with " + text);
        }
        return found;
    }

    static View findRow(View view, String text, int id) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (texts(row).contains("\"" + text + "\"")) {
                    if (id == View.NO_ID) {
                        return row;
                    }
                    if (row.findViewById(id) != null) {
                        return row.findViewById(id);
                    }
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRow(group.getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the item of the popup menu (a list in a window of its own) shown last. */
    public static void pickPopupItem(int itemId) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        String[] names = global.getViewRootNames();
        for (int n = names.length - 1; n >= 0; n--) {
            android.widget.ListView list = findList(global.getRootView(names[n]));
            if (list == null || !(list.getAdapter().getItem(0) instanceof android.view.MenuItem)) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                    list.performItemClick(list.getChildAt(i), i, i);
                    return;
                }
            }
        }
        throw new IllegalStateException("no popup menu with that item");
    }

    static android.widget.ListView findList(View root) {
        if (root instanceof android.widget.ListView) {
            return (android.widget.ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** A window the app put over other apps itself (activities and dialogs have a window decor). */
    static boolean overOtherApps(View root) {
        return root != null && !(root instanceof com.android.internal.policy.DecorView);
    }

    static void printOverlays() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (overOtherApps(root) && root.isAttachedToWindow()) {
                System.out.println("overlay:" + texts(root));
            }
        }
    }

    static String texts(View view) {
        if (view instanceof android.widget.TextView && view.isShown()) {
            return " \"" + ((android.widget.TextView) view).getText() + "\"";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static View overlayView(int id) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (overOtherApps(root) && root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        throw new IllegalArgumentException("no overlay view with that id");
    }

    /** The lock screen's window, or null when none shows. */
    static View lockView() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (overOtherApps(root) && root.findViewById(R.id.lock_tv_title) != null) {
                return root;
            }
        }
        return null;
    }

    static void printLock() {
        View lock = lockView();
        if (lock == null) {
            System.out.println("lock: none");
            return;
        }
        StringBuilder sb = new StringBuilder("lock: ");
        sb.append(((android.widget.TextView) lock.findViewById(R.id.lock_tv_title)).getText());
        sb.append(" | ").append(((android.widget.TextView) lock.findViewById(R.id.lock_tv_desc)).getText());
        View cover = lock.findViewById(R.id.text_fake_cover_text);
        if (cover != null) {
            sb.append(" | cover: ").append(((android.widget.TextView) cover).getText());
        }
        sb.append(findPad(lock) != null ? " | PIN" : " | pattern");
        System.out.println(sb);
    }

    static PasswordView findPad(View root) {
        if (root instanceof PasswordView) {
            return (PasswordView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                PasswordView pad = findPad(group.getChildAt(i));
                if (pad != null) {
                    return pad;
                }
            }
        }
        return null;
    }

    static View buttonWithText(PasswordView pad, String text) {
        for (View button : pad.digitButtons) {
            if (text.contentEquals(((android.widget.Button) button).getText())) {
                return button;
            }
        }
        throw new IllegalArgumentException("no key " + text);
    }

    /** Draws the cells (1-9 row by row on a 3x3 grid) with a finger: down, moves, up. */
    public static void drawPattern(PatternView view, String cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int index = cells.charAt(i) - '1';
            float x = view.centerX(index % view.size);
            float y = view.centerY(index / view.size);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == cells.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
