/*
 * Drives the app under Robolectric as one test. run traps System.exit, then commands starts the
 * launcher activity and feeds each input line to its handler in COMMANDS. After every command,
 * settle idles the main looper and replays what the app asked Android for. startRequested turns
 * recorded starts into real activity and service lifecycles, and closeFinished removes finished
 * activities, hands back their results and resumes the one below. The stack, request codes and
 * services live in fields that reach the host classes through the StartApp passed to each command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command: runs the app under Robolectric as a launcher tap would (the manifest's
 * application and its launcher activity), then reads typed commands from the file named by
 * {@code -Dcommands=FILE} (standard input when unset) and does the host's part that Android
 * would: starting the activities and services the app asks for, returning results, delivering
 * due alarms. Commands: tap, longtap, type, back, menu, dialog, screen, wait, alarms, quit,
 * plus the host commands of each area (see {@link #COMMANDS}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Insertion order is kept, so the unknown-command message lists names as registered; a later
     * put replaces an earlier one, so an area host that uses a built-in name overrides it.
     */
    public static final Map<String, HostCommand> COMMANDS = new LinkedHashMap<>();

    /**
     * The back stack, oldest first; the last element is the front activity, so activity() needs it
     * non-empty.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Only activities started with a request code of 0 or more get an entry; closeFinished removes
     * it and uses it to decide whether the caller gets onActivityResult.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * One controller per service class, so a second start reaches the same running instance until
     * the service is stopped or stops itself.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Numbers the pictures: screen-1.png, screen-2.png and so on.
     */
    private int screens;
    /**
     * Start id for each onStartCommand, rising from 1 across all services.
     */
    private int serviceStarts;
    /**
     * The most recently started activity; startRequested reads activity starts from its shadow
     * only.
     */
    private Activity last;

    /** System.exit of the app ends the run, not the host. */
    static final class AppExit extends SecurityException {
        /**
         * A SecurityException is what SecurityManager.checkExit throws to refuse an exit, so
         * System.exit throws this to its caller instead of stopping the JVM.
         */
        AppExit(int status) {
            super("the app called System.exit(" + status + ")");
        }
    }

    /**
     * Installs a security manager whose only refusal is System.exit; both checkPermission
     * overrides are empty, so every other check passes.
     */
    @SuppressWarnings("removal")
    private static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new AppExit(status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }
        });
    }

    /**
     * Walks the cause chain, because an exit called inside a lifecycle callback may reach the loop
     * wrapped in another exception.
     */
    private static boolean exited(Throwable e) {
        for (; e != null; e = e.getCause()) {
            if (e instanceof AppExit) {
                return true;
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        // The finally removes the trap even when commands throws.
        trapExit();
        try {
            commands();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * An app without a launcher activity makes get(0) throw. The launcher activity is started with
     * request code -1, so no result is expected, and the app settles before any input is read.
     */
    private void commands() throws Exception {
        registerCommands();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        ActivityInfo activityInfo = info.activityInfo;
        launcher.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(launcher, -1);
        settle();
        String file = System.getProperty("commands");
        // An unset or empty commands property means standard input.
        InputStream in = file == null || file.isEmpty() ? System.in : new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // At most three words: "type name hello world" gives [type, name, "hello world"], so
            // the last argument keeps its inner spaces.
            String[] words = line.split("\\s+", 3);
            if (words[0].equals("quit")) {
                break;
            }
            HostCommand command = COMMANDS.get(words[0]);
            if (command == null) {
                System.out.println("unknown command: " + words[0] + "; commands: " + COMMANDS.keySet());
                continue;
            }
            // settle follows only a command that returned normally. AssertionError is caught too,
            // so a failing check prints a failure and the loop goes on; only an AppExit somewhere
            // in the cause chain ends it.
            try {
                command.run(this, words);
                settle();
            } catch (Exception | AssertionError e) {
                if (exited(e)) {
                    System.out.println("the app has exited");
                    break;
                }
                System.out.println("failed: " + e);
            }
            // The stack empties once the last activity has finished and closeFinished has removed
            // it.
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                break;
            }
        }
    }

    /**
     * Built-ins go in first and each area host's register after them. COMMANDS is static, so a
     * second call only overwrites the same entries.
     */
    private void registerCommands() {
        COMMANDS.put("tap", (app, a) -> press(app.view(a[1]), false));
        COMMANDS.put("longtap", (app, a) -> press(app.view(a[1]), true));
        // A missing text clears the field; a view that is not an EditText throws
        // ClassCastException, printed as a failure.
        COMMANDS.put("type", (app, a) -> ((EditText) app.view(a[1])).setText(a.length > 2 ? a[2] : ""));
        COMMANDS.put("taptext", (app, a) -> press(app.viewWithText(a.length > 2 ? a[1] + " " + a[2] : a[1]), false));
        COMMANDS.put("back", (app, a) -> {
            Dialog dialog = app.dialog();
            if (dialog != null) {
                // The back key is sent as a down and up pair, like a real key press, so the
                // dialog's own key handling runs.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                app.activity().onBackPressed();
            }
        });
        COMMANDS.put("menu", (app, a) -> shadowOf(app.activity()).clickMenuItem(app.id(a[1])));
        COMMANDS.put("dialog", (app, a) -> app.dialogButton(a[1]).performClick());
        COMMANDS.put("screen", (app, a) -> app.screen());
        // Advances the paused main looper's clock and runs tasks that come due; e.g. "wait 3000"
        // runs a task posted with a 2000 ms delay.
        COMMANDS.put("wait", (app, a) -> shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(a[1]))));
        COMMANDS.put("alarms", (app, a) -> app.fireAlarms());
        MediaHost.register(COMMANDS);
        HomeHost.register(COMMANDS);
        StartHost.register(COMMANDS);
        SettingsHost.register(COMMANDS);
        SurveyHost.register(COMMANDS);
        FilesHost.register(COMMANDS);
        AppLockHost.register(COMMANDS);
    }

    /** Clicks (or long-clicks) the view under the finger: the view or its nearest (long-)clickable parent, pressed around the click. */
    static void press(View view, boolean longClick) {
        // Climbs until an ancestor is clickable (long-clickable for a long tap) or the parent is
        // not a View. If the climb ends on a view that still is not, the original view is pressed.
        // A tap on a TextView inside a clickable row thus clicks the row.
        View target = view;
        while (!(longClick ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        view = longClick ? target.isLongClickable() ? target : view : target.isClickable() ? target : view;
        view.setPressed(true);
        if (longClick) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        view.setPressed(false);
    }

    /** The activity in front. */
    public Activity activity() {
        // Throws IndexOutOfBoundsException when the stack is empty.
        return stack.get(stack.size() - 1).get();
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's own ids are tried before the framework's, so a framework name such as button1
     * resolves only when the app has no id of that name; getIdentifier returns 0 when nothing is
     * found.
     */
    public int id(String name) {
        int id = context().getResources().getIdentifier(name, "id", context().getPackageName());
        if (id == 0) {
            id = context().getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The showing dialog in front, if any: a finished activity's dialogs are gone with its window. */
    public Dialog dialog() {
        // Only the latest dialog is looked at, so once it is dismissed an older dialog that is
        // still showing is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null ? dialog.getContext() : null;
        // A dialog's context may wrap the activity, e.g. in a theme wrapper; unwrapping stops at
        // an Activity or at a context that is no ContextWrapper.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        boolean gone = owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed());
        return dialog != null && dialog.isShowing() && !gone ? dialog : null;
    }

    /** A view by id name: in the showing dialog first, then in the activity in front. */
    public View view(String name) {
        int id = id(name);
        Dialog dialog = dialog();
        // The dialog is searched first, so an id present in both the dialog and the activity
        // resolves to the dialog's view.
        View view = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = activity().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + activity().getClass().getSimpleName());
        }
        return view;
    }

    /** The dialog's button: positive, negative or neutral. */
    public View dialogButton(String which) {
        // Any word not starting with pos or neg selects button3; AlertDialog uses button1, button2
        // and button3 for its positive, negative and neutral buttons.
        int id = which.startsWith("pos") ? android.R.id.button1 : which.startsWith("neg") ? android.R.id.button2 : android.R.id.button3;
        return dialog().getWindow().getDecorView().findViewById(id);
    }

    /**
     * The text must equal a TextView's whole text, ignoring case, and a match in the dialog wins.
     * From the match it climbs to the nearest clickable ancestor and ends at the window root when
     * none is clickable.
     */
    public View viewWithText(String text) {
        Dialog dialog = dialog();
        View found = dialog != null ? findText(dialog.getWindow().getDecorView(), text) : null;
        if (found == null) {
            found = findText(activity().getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view with text " + text);
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View findText(View view, String text) {
        // An invisible view hides its subtree, but the window root is exempt because its parent is
        // not a View, for the reason given in print.
        if (view.getVisibility() != View.VISIBLE && view.getParent() instanceof View) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the activity in front, its visible texts and any dialog, and writes a PNG of it. */
    public void screen() throws Exception {
        Activity activity = activity();
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Only the activity's decor view is drawn, so a dialog, having its own window, is printed
        // but not pictured. A root that has not been laid out has zero size, and then no picture
        // is written.
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the counter gives each picture of
            // a run its own file.
            File out = new File("target/screens/screen-" + (++screens) + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("picture: " + out.getAbsolutePath());
        }
    }

    /**
     * Every view prints at the same indent, giving a flat list. A TextView, buttons included,
     * prints when it has text or an id name. Another view prints only when it is a leaf with an
     * app id. A visible group's children follow in order.
     */
    private void print(View view, String indent) {
        // a window that waits for an activity result is kept hidden: its root's visibility is not the views'
        if (view.getVisibility() != View.VISIBLE && view.getParent() instanceof View) {
            return;
        }
        // View.NO_ID is -1, so a view without an id gets no name, and neither does one whose id
        // safeName cannot resolve.
        String name = view.getId() > 0 ? safeName(view.getId()) : null;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if ((text != null && text.length() > 0) || name != null) {
                System.out.println(indent + (name != null ? "[" + name + "] " : "") + view.getClass().getSimpleName() + " \"" + text + "\"");
            }
        } else if (name != null && !name.startsWith("android:") && !(view instanceof ViewGroup)) {
            System.out.println(indent + "[" + name + "] " + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * App ids are named by entry alone and others as package:entry, e.g. android:button1. An id
     * that is not a resource, such as one from View.generateViewId, makes the lookup throw and
     * gives null.
     */
    private String safeName(int id) {
        try {
            String pkg = context().getResources().getResourcePackageName(id);
            String entry = context().getResources().getResourceEntryName(id);
            return pkg.equals(context().getPackageName()) ? entry : pkg + ":" + entry;
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends every scheduled alarm, as the alarm manager would when its time comes. */
    public void fireAlarms() throws Exception {
        AlarmManager manager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(manager);
        // Iterates over a copy because sending runs app code that may schedule or cancel alarms
        // and so change the shadow's list. Trigger times are not checked. An alarm set with a
        // listener has no operation and is skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadow.getScheduledAlarms())) {
            PendingIntent operation = alarm.operation;
            if (operation != null) {
                System.out.println("alarm: " + shadowOf(operation).getSavedIntent());
                operation.send();
            }
        }
    }

    /** Runs the main looper and background work until nothing more happens, starting what the app asked for. */
    public void settle() throws Exception {
        // The deadline starts at settle.ms (1500 ms by default) and is reset to 500 ms from now
        // after any pass that changed something. A pass without change sleeps 25 ms so background
        // threads can post work. With the default and one change at 10 ms, the loop ends near 510
        // ms. It ends at once when the stack is empty and the pass changed nothing.
        long end = System.currentTimeMillis() + Long.getLong("settle.ms", 1500);
        boolean moved;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | runs closeFinished even when startRequested already changed
            // something, so both steps run in every pass.
            moved = startRequested() | closeFinished();
            if (moved) {
                end = System.currentTimeMillis() + 500;
            } else {
                Thread.sleep(25);
            }
            // An emptied stack may still have starts asked for before the last screen closed.
        } while (System.currentTimeMillis() < end && (!stack.isEmpty() || moved));
    }

    /**
     * Each start read from the last started activity's shadow goes to the front of the list, so
     * the list holds them in the reverse of the order the shadow returns them. The starts recorded
     * on the application are then drained and not used.
     */
    private boolean startRequested() throws Exception {
        boolean moved = false;
        Application application = (Application) context();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while (last != null && (next = shadowOf(last).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            // the same starts, kept in a second list
        }
        for (ShadowActivity.IntentForResult start : started) {
            // start makes each new activity the new last, so starts it makes in onCreate are read
            // on the next pass.
            start(start.intent, start.requestCode);
            moved = true;
        }
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            startService(intent);
            moved = true;
        }
        // A stop for a service that is not running still counts as a change.
        while ((intent = shadowOf(application).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(Class.forName(intent.getComponent().getClassName()));
            if (controller != null) {
                controller.destroy();
            }
            moved = true;
        }
        return moved;
    }

    /**
     * An intent without a component is ignored. The service is created on its first start, and
     * every start runs onStartCommand with flags 0 and the next start id. A service that called
     * stopSelf is then destroyed and dropped, so its next start creates a new instance.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        System.out.println("service: " + type.getSimpleName() + " " + intent.getAction());
        controller.withIntent(intent).startCommand(0, ++serviceStarts);
        if (shadowOf(controller.get()).isStoppedBySelf()) {
            // stopSelf(): Android destroys the service.
            services.remove(type);
            controller.destroy();
        }
    }

    /** Starts an activity as Android would, pausing the one in front. */
    @SuppressWarnings("unchecked")
    public void start(Intent intent, int requestCode) throws Exception {
        // An implicit intent is resolved and made explicit. One that resolves to nothing or to
        // another package is only printed. For an activity-alias the target class is built.
        // FLAG_ACTIVITY_CLEAR_TASK first destroys the whole stack from the top down; otherwise the
        // front activity is paused and stopped but kept. A negative requestCode records no code,
        // so no result comes back.
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = context().getPackageManager().resolveActivity(intent, 0);
            if (resolved == null || !resolved.activityInfo.packageName.equals(context().getPackageName())) {
                System.out.println("outside the app: " + intent);
                return;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            intent.setComponent(component);
        } else if (!component.getPackageName().equals(context().getPackageName())) {
            System.out.println("outside the app: " + intent);
            return;
        }
        ActivityInfo info = context().getPackageManager().getActivityInfo(component, 0);
        String className = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        System.out.println("activity: " + type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The controller is pushed and becomes last before setup runs create through resume, so an
        // activity that finishes or starts another in onCreate is already on the stack for settle
        // to handle.
        stack.add(controller);
        last = controller.get();
        if (requestCode >= 0) {
            requestCodes.put(controller.get(), requestCode);
        }
        controller.setup();
    }

    /** Destroys finished activities, hands their results back and resumes the one now in front. */
    private boolean closeFinished() {
        // Walks from the top down, so removing index i never shifts indices still to visit. Only
        // the top activity needs pausing and stopping; the others were stopped when something
        // started over them. The result goes to the activity just below before that one, if now in
        // front, restarts and resumes. E.g. with [Main, Pick] and Pick finished with a result,
        // Pick is destroyed, then Main gets onActivityResult(code, resultCode, data), onRestart,
        // onStart and onResume.
        boolean moved = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                controller.pause().stop();
            }
            controller.destroy();
            Integer requestCode = requestCodes.remove(activity);
            if (i > 0 && requestCode != null && i - 1 < stack.size()) {
                ShadowActivity caller = shadowOf(stack.get(i - 1).get());
                caller.callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().start().resume();
            }
            System.out.println("closed: " + activity.getClass().getSimpleName());
            moved = true;
        }
        return moved;
    }
}
