/*
 * Simulates what the phone and the system do to the app under test: sensor readings, outgoing
 * calls, broadcasts, push messages, notification taps, device-admin activation and picks or typing
 * in dialogs. register puts one lambda per command into the shared command map. Each lambda
 * receives the running StartApp and the words of the command line, and forwards them to a static
 * method here. The methods reach the app only through StartApp's context, activity and dialog and
 * through Robolectric shadows. They keep no state of their own and print what they did; StartApp
 * settles the app after each command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.Map;

/**
 * Host commands of the settings area: what the phone and the system do to the app.
 * <ul>
 * <li>{@code facedown [z]}: the accelerometer reports the phone lying face down (z = -9.8 unless given).</li>
 * <li>{@code call NUMBER}: the phone app dials NUMBER (the ordered NEW_OUTGOING_CALL broadcast).</li>
 * <li>{@code broadcast .receiver.Name|ACTION}: a broadcast delivered to a receiver of the app, or by action.</li>
 * <li>{@code message [key=value ...]}: a push message delivered to the app's messaging service.</li>
 * <li>{@code notifications}: the notifications the app shows; {@code tapnotification [id]} taps one.</li>
 * <li>{@code deviceadmin}: the system's device-admin screen is answered with Activate.</li>
 * <li>{@code pickitem TEXT|N}: taps a row of the list in the dialog in front (a choice or picker dialog).</li>
 * <li>{@code typedialog TEXT}: types into the text field of the dialog in front (a field made in code, with no id).</li>
 * </ul>
 */
public class SettingsHost {

    /**
     * Each lambda gets the line split into at most three words, so a[2] holds the whole rest of
     * the line; free-text commands join a[1] and a[2] back with a space, e.g. "message a=1 b=2
     * c=3" yields "a=1 b=2 c=3". call, broadcast and pickitem throw ArrayIndexOutOfBoundsException
     * when their argument is missing, which the command loop prints as a failure.
     */
    static void register(Map<String, HostCommand> m) {
        m.put("facedown", (app, a) -> faceDown(app, a.length > 1 ? Float.parseFloat(a[1]) : -9.8f));
        m.put("call", (app, a) -> call(app, a[1]));
        m.put("broadcast", (app, a) -> broadcast(app, a[1]));
        m.put("message", (app, a) -> message(app, a.length > 1 ? a[1] + (a.length > 2 ? " " + a[2] : "") : ""));
        m.put("notifications", (app, a) -> notifications(app));
        // -1 selects the first active notification, whatever its id.
        m.put("tapnotification", (app, a) -> tapNotification(app, a.length > 1 ? Integer.parseInt(a[1]) : -1));
        m.put("deviceadmin", (app, a) -> deviceAdmin(app));
        m.put("pickitem", (app, a) -> pickItem(app, a.length > 2 ? a[1] + " " + a[2] : a[1]));
        m.put("typedialog", (app, a) -> typeDialog(app, a.length > 1 ? a[1] + (a.length > 2 ? " " + a[2] : "") : ""));
    }

    static void faceDown(StartApp app, float z) {
        SensorManager sensors = (SensorManager) app.context().getSystemService(Context.SENSOR_SERVICE);
        // The registered listeners are printed before the event is sent, so the output shows which
        // screens are listening.
        List<?> listeners = shadowOf(sensors).getListeners();
        StringBuilder owners = new StringBuilder();
        for (Object listener : listeners) {
            owners.append(' ').append(owner(listener));
        }
        System.out.println("accelerometer z=" + z + " to " + listeners.size() + " listener(s):" + owners);
        // x and y stay 0, so only gravity along z is reported; a negative z is the reading of a
        // phone lying screen down.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, z})
                .setTimestamp(System.nanoTime()).build());
    }

    /** The activity a listener belongs to (an inner class's outer instance), else the listener's class. */
    private static String owner(Object listener) {
        // A javac inner or anonymous class keeps its enclosing instance in a synthetic field named
        // this$0 (this$1 and so on when nested), whose value's class is the owning activity. A
        // lambda or top-level listener has no such field and falls through to its own class name.
        // Only fields declared by the listener's own class are scanned.
        for (java.lang.reflect.Field field : listener.getClass().getDeclaredFields()) {
            if (field.getName().startsWith("this$")) {
                try {
                    field.setAccessible(true);
                    return field.get(listener).getClass().getSimpleName();
                } catch (IllegalAccessException e) {
                    // A field that cannot be read falls back to the class name instead of failing
                    // the command.
                    break;
                }
            }
        }
        return listener.getClass().getName();
    }

    /**
     * The broadcast is ordered and starts with the number as its result data, so each app receiver
     * in turn may rewrite the number or set the data to null. The anonymous final receiver runs
     * after all of them and reports the outcome, as the phone app would.
     */
    static void call(StartApp app, String number) {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.context().sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Null result data means some receiver cancelled the call; otherwise this is the
                // number that goes on, possibly rewritten.
                String data = getResultData();
                System.out.println(data == null ? "call to " + number + " cancelled" : "call goes on to " + data);
            }
        }, null, Activity.RESULT_OK, number, null);
    }

    /**
     * A target starting with a dot is a class name relative to the app's package, e.g.
     * ".receiver.Boot" in package p becomes the explicit component p.receiver.Boot. Any other
     * target is taken as an action and limited to the app's own package.
     */
    static void broadcast(StartApp app, String target) {
        Context context = app.context();
        Intent intent = new Intent();
        if (target.startsWith(".")) {
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + target));
        } else {
            intent.setAction(target).setPackage(context.getPackageName());
        }
        System.out.println("broadcast: " + intent);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the first service in the app's manifest that handles the messaging event action, and
     * turns the key=value words into the message's data Bundle. The service is built by
     * Robolectric, onMessageReceived is called on it directly and the service is destroyed right
     * after, so each message gets a fresh instance. A service class that is not a
     * FirebaseMessagingService makes the cast throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static void message(StartApp app, String data) throws Exception {
        Context context = app.context();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(event, 0);
        if (found.isEmpty()) {
            System.out.println("no messaging service in the manifest");
            return;
        }
        Bundle bundle = new Bundle();
        // An empty data string splits to one empty word, giving a message with no data; a repeated
        // key keeps its last value.
        for (String pair : data.split("\\s+")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips words without '=' and words with an empty key such as "=x"; an empty
            // value, as in "k=", is kept.
            if (eq > 0) {
                bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
        System.out.println("message to " + type.getSimpleName() + ": " + bundle);
        ServiceController<? extends Service> controller = Robolectric.buildService(type, event).create();
        ((FirebaseMessagingService) controller.get()).onMessageReceived(new RemoteMessage(bundle));
        controller.destroy();
    }

    static void notifications(StartApp app) {
        NotificationManager manager = (NotificationManager) app.context().getSystemService(Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification[] all = manager.getActiveNotifications();
        for (android.service.notification.StatusBarNotification sbn : all) {
            Notification n = sbn.getNotification();
            // The big-text extra is preferred; the plain text is the fallback when no big text is
            // set.
            System.out.println("notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT, n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        if (all.length == 0) {
            System.out.println("no notifications");
        }
    }

    /**
     * Sends the content PendingIntent of the first notification with the given id, or of the first
     * one when id is negative. A notification with FLAG_AUTO_CANCEL is then removed by its tag and
     * id, as the system does after a tap.
     */
    static void tapNotification(StartApp app, int id) throws Exception {
        NotificationManager manager = (NotificationManager) app.context().getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification sbn : manager.getActiveNotifications()) {
            if (id < 0 || sbn.getId() == id) {
                Notification n = sbn.getNotification();
                System.out.println("tap notification " + sbn.getId() + ": " + shadowOf(n.contentIntent).getSavedIntent());
                n.contentIntent.send();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(sbn.getTag(), sbn.getId());
                }
                return;
            }
        }
        System.out.println("no such notification");
    }

    /**
     * Takes the first manifest receiver for DEVICE_ADMIN_ENABLED and registers it as an active
     * admin in the DevicePolicyManager shadow. The DEVICE_ADMIN_ENABLED broadcast itself is not
     * sent to that receiver.
     */
    static void deviceAdmin(StartApp app) {
        Context context = app.context();
        Intent enabled = new Intent("android.app.action.DEVICE_ADMIN_ENABLED").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(enabled, 0);
        if (found.isEmpty()) {
            System.out.println("no device admin in the manifest");
            return;
        }
        ComponentName admin = new ComponentName(context.getPackageName(), found.get(0).activityInfo.name);
        DevicePolicyManager policies = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policies).setActiveAdmin(admin);
        System.out.println("device admin active: " + admin.getClassName());
        // The system screen was in front: the app's screen is paused, then resumed.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Going through Instrumentation runs onPause and onResume without touching StartApp's
        // activity stack.
        instrumentation.callActivityOnPause(app.activity());
        instrumentation.callActivityOnResume(app.activity());
    }

    /**
     * Searches the showing dialog's window, or else the front activity's window, for the first
     * visible ListView. Rows are matched case-insensitively by item text: a CharSequence by its
     * text, a PackageInfo by package name, anything else by String.valueOf. Only when no row
     * matches and the argument is all digits is it taken as a 0-based position, so "2" picks row 2
     * unless some item's text is "2".
     */
    static void pickItem(StartApp app, String which) {
        android.app.Dialog dialog = app.dialog();
        ListView list = dialog != null ? findList(dialog.getWindow().getDecorView()) : findList(app.activity().getWindow().getDecorView());
        if (list == null) {
            System.out.println("no list in front");
            return;
        }
        int position = -1;
        // The loop stops at the first match, so among rows with equal text the topmost wins.
        for (int i = 0; i < list.getCount() && position < 0; i++) {
            Object item = list.getItemAtPosition(i);
            String text = item instanceof CharSequence ? item.toString()
                    : item instanceof PackageInfo ? ((PackageInfo) item).packageName : String.valueOf(item);
            if (text.equalsIgnoreCase(which)) {
                position = i;
            }
        }
        if (position < 0 && which.matches("\\d+")) {
            position = Integer.parseInt(which);
        }
        if (position < 0 || position >= list.getCount()) {
            System.out.println("no item " + which);
            return;
        }
        System.out.println("pick item " + position);
        // The row view passed on is a new one made by the adapter, not one of the list's children;
        // the click listener also gets the position and the adapter's id for that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /**
     * Depth-first in child order, returning the first ListView that is itself VISIBLE. Ancestors'
     * visibility is not checked, and a hidden ListView is skipped but its children are still
     * searched.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only a showing dialog is searched, never the activity. The first visible EditText in tree
     * order has its whole content replaced, and an empty argument clears it.
     */
    static void typeDialog(StartApp app, String text) {
        android.app.Dialog dialog = app.dialog();
        EditText field = dialog != null ? findField(dialog.getWindow().getDecorView()) : null;
        if (field == null) {
            System.out.println("no text field in a dialog in front");
            return;
        }
        field.setText(text);
    }

    /**
     * Same depth-first order and visibility rule as findList, here for EditText.
     */
    private static EditText findField(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
