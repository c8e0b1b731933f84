/*
 * Watches which app is in the foreground and starts SecureApplicationLockService to show a lock
 * when a package marked locked in the database comes to the front. onStartCommand reads the locked
 * packages once into lockedPackages, registers screen, Wi-Fi and Bluetooth receivers, and starts a
 * 250 ms loop on pollHandler that runs checkForegroundApp. Screen-on restarts the loop and
 * registers the state receivers again; screen-off cancels both. The restartPending and
 * stoppedByUser flags are set before stopSelf, and onDestroy uses them to choose between a
 * "restartService" broadcast and a "broadcast_service_stopped" event. Locked Wi-Fi and Bluetooth
 * entries are handled by switching the radio back to its recorded state and showing the lock.
 */
package com.midaza.calculatorvault.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import app.prefs.PreferenceHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecureApplicationService extends Service {
	/**
	 * Built once by getPendingIntent and reused by scheduleAlarmPolling and cancelPolling, so the
	 * alarm that is cancelled is the same one that was set.
	 */
	public static PendingIntent pendingStartIntent;
	/**
	 * Taken from OpenHelperManager during setup and released in onDestroy; null means no helper is
	 * held.
	 */
	public DatabaseHelper dbHelper = null;
	/**
	 * Rows whose islocked column is true, read once during setup; the receivers also look here for
	 * the Wi-Fi and Bluetooth entries.
	 */
	public List<ApplicationListInfo> lockedApps;
	public static boolean isRunning;
	public PreferenceHelper settings;

	public BroadcastReceiver wifiReceiver;
	public boolean wifiWasEnabled;

	public BroadcastReceiver bluetoothReceiver;
	public boolean bluetoothWasEnabled;

	/**
	 * used to identify the cause of the current
	service's being stopped in onDestroy().
	 */

	public boolean restartPending;
	/**
	 * stoppedByUser is set only by stopServiceCleanly and is cleared at the end of onDestroy; when
	 * neither flag is set, onDestroy treats the stop as unexpected and asks for a restart.
	 */
	public boolean stoppedByUser;

	public Handler handler;
	public ActivityManager activityManager;
	/**
	 * Guards the one-time setup, so later start commands only run a foreground check.
	 */
	public boolean initialized;
	/**
	 * A key means the package is locked; a true value makes onAppOpened show the lock, and
	 * checkForegroundApp sets a false value back to true when the user leaves that package.
	 */
	public Map<String, Boolean> lockedPackages;
	/**
	 * Runnables on handler, keyed by package; onAppOpened cancels and drops the entry when that
	 * package comes to the front.
	 */
	public Map<String, Runnable> pendingLockTasks;
	/**
	 * Compared with currentPackage on each poll, so lock actions fire only when the foreground
	 * package changes.
	 */
	public String lastPackage;
	public String currentPackage;
	public UsageStatsManager usageStatsManager;
	public List<UsageStats> usageStatsList;
	public UsageStats foregroundStats;
	public long lastCheckTime;

	/**
	 * Created when the field is initialised, so the loop runs on the thread that builds the
	 * service.
	 */
	public Handler pollHandler = new Handler();
	public Runnable pollTask;

	public BroadcastReceiver screenReceiver;

	/**
	 * Targets this service with "action_start" and request code 10002; from API 31 an explicit
	 * mutability flag is required, so FLAG_IMMUTABLE is passed there. After the first call, the
	 * cached intent is returned whatever context is passed.
	 */
	public static final PendingIntent getPendingIntent(Context context) {
		if (pendingStartIntent == null) {
			Intent pendingStartServiceIntent = new Intent(context, SecureApplicationService.class);
			pendingStartServiceIntent.setAction("action_start");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingStartIntent = PendingIntent.getService(context, 10002,
						pendingStartServiceIntent, PendingIntent
								.FLAG_IMMUTABLE);
			} else {
				pendingStartIntent = PendingIntent.getService(context, 10002,
						pendingStartServiceIntent, 0);
			}
		}
		return pendingStartIntent;
	}

	/**
	 * Sends "action_restart"; any exception from startService, such as a refused background start,
	 * is printed and swallowed.
	 */
	public static final void restartService(Context context) {
		try {
			Intent startServiceIntent = new Intent(context, SecureApplicationService.class);
			startServiceIntent.setAction("action_restart");
			context.startService(startServiceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Setting stoppedByUser and clearing restartPending makes onDestroy skip the restart branch
	 * and broadcast the stopped event instead.
	 */
	public final void stopServiceCleanly() {
		cancelPolling(SecureApplicationService.this);
		restartPending = false;
		stoppedByUser = true;
		stopForeground(true);
		stopSelf();
	}


	@Override
	public IBinder onBind(Intent intent) {
		// LocalBinder declares no methods, so a bound client only gets a handle.
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		isRunning = false;

		lockedPackages = null;

		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}

		unregisterStateReceivers();

		// Restart path: taken only while the running preference is still true. It returns early,
		// before the helper release below.
		if (restartPending && settings.getBoolean(R.string.pref_is_service_running, false)) {
			sendBroadcast(new Intent("restartService"));

			pollHandler.removeCallbacks(pollTask);

			restartPending = false;
			return;
		}

		// A destroy with neither flag set also asks for a restart; a user stop is announced under
		// category_state_events.
		if (!stoppedByUser) {
			sendBroadcast(new Intent("restartService"));
			pollHandler.removeCallbacks(pollTask);

		} else {
			Intent broadcastIntent = new Intent("broadcast_service_stopped");
			broadcastIntent.addCategory("category_state_events");
			sendBroadcast(broadcastIntent);
		}

		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}

		stoppedByUser = false;

		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Marks the service as running on every command; onDestroy reads this preference before it
		// asks for a restart.
		settings = new PreferenceHelper(this);
		settings.putBoolean(R.string.pref_is_service_running, true).apply();

		// A null intent, which the system passes when it restarts a sticky service, or an intent
		// with no action counts as a start.
		if (intent == null || "action_start".equals(intent.getAction()) || intent.getAction() == null) {
			isRunning = true;

			if (!initialized) {

				boolean initValue;
				// When locking is disabled, nothing is registered or polled, and the service stops
				// itself and is not restarted.
				if (!new PreferenceHelper(this).isLockDisabled()) {
					handler = new Handler();
					activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

					screenReceiver = new ScreenStateReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_SCREEN_ON);
					filter.addAction(Intent.ACTION_SCREEN_OFF);
					registerReceiver(screenReceiver, filter);
					settings = new PreferenceHelper(this);
					lockedPackages = new HashMap<String, Boolean>();
					pendingLockTasks = new HashMap<String, Runnable>();

					initValue = true;

					try {
						if (dbHelper == null) {
							dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
						}

						// Each locked row becomes a key mapped to true, so the first time the
						// package opens it is locked.
						QueryBuilder<ApplicationListInfo, Integer> queryBuilder =
								dbHelper.getLockApplicationListInfosDao().queryBuilder();
						queryBuilder.where().eq("islocked", true);
						lockedApps = queryBuilder.query();

						try {
							if (lockedApps.size() > 0) {
								for (ApplicationListInfo infoList : lockedApps) {
									lockedPackages.put(infoList.getPackageName(), true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					startPolling();
					// Below API 22 this sets a repeating alarm. On newer versions it calls
					// startPolling again, which replaces the loop just started.
					scheduleAlarmPolling(this);

					Intent broadcastIntent = new Intent("broadcast_service_started");
					broadcastIntent.addCategory("category_state_events");
					sendBroadcast(broadcastIntent);

					// Records the Wi-Fi state as the baseline that WifiStateReceiver restores.
					WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
					if (wifiManager != null) {
						wifiWasEnabled = wifiManager.isWifiEnabled();
					}

					wifiReceiver = new WifiStateReceiver();
					IntentFilter wifiFilter = new IntentFilter();
					wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
					registerReceiver(wifiReceiver, wifiFilter);

					// getDefaultAdapter returns null on devices without Bluetooth; in that case no
					// Bluetooth receiver is registered.
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (bluetoothAdapter != null) {
						bluetoothWasEnabled = bluetoothAdapter.isEnabled();

						bluetoothReceiver = new BluetoothStateReceiver();
						IntentFilter bluetoothFilter = new IntentFilter();
						bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
						registerReceiver(bluetoothReceiver, bluetoothFilter);
					}
				} else {
					initValue = false;
				}


				Log.i("AppLockService", "initValue:====> " + initValue);
				if (!initValue) {
					stopServiceCleanly();
					return Service.START_NOT_STICKY;
				}

				initialized = true;
			}

			// Runs on every start command, including the alarm starts below API 22, so each one
			// triggers one foreground check.
			checkForegroundApp();
		} else if ("action_restart".equals(intent.getAction())) {
			// A forced restart of an initialized service stops it the same way a user stop does,
			// then starts a new one that reads the locked apps again. Otherwise restartPending
			// makes onDestroy broadcast "restartService" and resume polling.
			if (initialized && intent.getBooleanExtra("extra_force_restart", false)) {
				stopServiceCleanly();
				startService(new Intent(this, SecureApplicationService.class));
			} else {
				restartPending = true;
				stopSelf();
			}
		} else if ("action_stop".equals(intent.getAction())) {
			// action_stop cancels polling, then goes through the same user-stop path.
			isRunning = false;
			cancelPolling(this);
			stopServiceCleanly();
		}

		// If service is killed it will be restarted
		return Service.START_STICKY;
	}

	/**
	 * Below API 22, a repeating alarm fires every 250 ms. Its "action_start" intent re-enters
	 * onStartCommand, which runs checkForegroundApp because the service is already initialised.
	 */
	public final void scheduleAlarmPolling(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = getPendingIntent(context);
			long currentTime = SystemClock.elapsedRealtime();

			if (alarmManager != null) {
				alarmManager.setRepeating(AlarmManager
								.ELAPSED_REALTIME, currentTime,
						250, pendingIntent);
			}
		} else {
			startPolling();
		}
	}

	public void startPolling() {
		// Each run re-posts itself after 250 ms. The loop continues until cancelPolling removes
		// the task currently held in pollTask; a loop already running is removed first, so one
		// loop at most runs.
		pollHandler.removeCallbacks(pollTask);
		pollTask = new Runnable() {
			@Override
			public void run() {
				checkForegroundApp();
				pollHandler.postDelayed(this, 250);
			}
		};
		// The first run is posted at once, not after the 250 ms delay.
		pollHandler.post(pollTask);
	}

	/**
	 * Below API 22, cancels the alarm through the cached pending intent; from API 22, removes the
	 * task currently held in pollTask.
	 */
	public final void cancelPolling(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			if (alarmManager != null) {
				alarmManager.cancel(getPendingIntent(context));
			}
		} else {

			if (pollHandler != null && pollTask != null) {
				pollHandler.removeCallbacks(pollTask);
			}
		}
	}

	/**
	 * The foreground app is taken to be the package whose stats show the latest lastTimeUsed
	 * within the last 20 seconds. Without usage access no stats come back, currentPackage becomes
	 * null, and the poll does nothing.
	 */
	public final void checkForegroundApp() {

		if (usageStatsManager == null) {
			usageStatsManager =
					(UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		}

		lastCheckTime = System.currentTimeMillis();

		long interval = 20 * 1000;

		usageStatsList = usageStatsManager.queryUsageStats(
				UsageStatsManager.INTERVAL_DAILY, lastCheckTime - interval, lastCheckTime
		);

		if (usageStatsList != null) {
			foregroundStats = null;
			// Keeps the entry with the greatest lastTimeUsed; on a tie, the earlier entry stays.
			// Example: A used at 1000 and B at 1500 gives B.
			for (UsageStats usageStats : usageStatsList) {
				if (foregroundStats == null) {
					foregroundStats = usageStats;
				} else {
					if (usageStats.getLastTimeUsed() > foregroundStats.getLastTimeUsed()) {
						foregroundStats = usageStats;
					}
				}
			}
			// A package with zero foreground time is not treated as current.
			if (foregroundStats != null && foregroundStats.getTotalTimeInForeground() > 0) {
				currentPackage = foregroundStats.getPackageName();
			} else {
				currentPackage = null;
			}
		} else {
			currentPackage = null;
		}
		if (currentPackage == null) return;

		// Example: lastPackage is locked com.a and the current package is unlocked com.b. com.a is
		// re-armed to true, the lock service is told the app closed, and onAppOpened is not
		// called.
		if (!currentPackage.equals(lastPackage)) {
			String lastOpened = lastPackage;
			String currentOpened = currentPackage;

			if (lockedPackages != null &&
					lockedPackages.containsKey(lastOpened)) {

				// Re-arms the package that was just left, so it locks again the next time it
				// opens.
				if (!lockedPackages.get(lastOpened) && lockedPackages.containsKey(lastOpened)) {
					lockedPackages.put(lastOpened, true);
				}

				// The "closed" action is sent only when leaving a locked package for an unlocked
				// one, and only when neither package is this app.
				if (!getPackageName().equals(lastOpened) &&
						!getPackageName().equals(currentOpened) &&
						!lockedPackages.containsKey(currentOpened)) {
					try {
						final Intent intent = new Intent(this, SecureApplicationLockService.class);
						intent.setAction(SecureApplicationLockService.ACTION_APP_CLOSED);
						startService(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			String currentApp = currentPackage;
			if (lockedPackages != null && lockedPackages.containsKey(currentApp)) {
				Log.i("AppLockService", "onAppOpen:SecureApplicationService ");
				onAppOpened(currentApp);
			}
		}
		// Updated on every non-null poll, so the next poll compares against this package.
		lastPackage = currentPackage;
	}

	/**
	 * Must only be called for a key already in lockedPackages, because get is unboxed to a
	 * boolean. Setup must have run first, since handler and pendingLockTasks are created there.
	 */
	public final void onAppOpened(final String packageName) {

		if (lockedPackages.get(packageName)) {
			Log.i("AppLockService", "showLocker: SecureApplicationService ");

			try {
				final Intent intent = SecureApplicationLockService.createIntent(this, packageName);
				intent.setAction(SecureApplicationLockService.ACTION_SHOW_LOCK);
				intent.putExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME, packageName);
				startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cancels a delayed task for this package that has not run yet, so it cannot fire while
		// the app is in front.
		if (pendingLockTasks.containsKey(packageName)) {
			handler.removeCallbacks(pendingLockTasks.get(packageName));
			pendingLockTasks.remove(packageName);
		}
	}

	/**
	 * Each field is set to null after unregistering, so a later call, such as onDestroy after a
	 * screen-off, skips receivers already removed.
	 */
	public void unregisterStateReceivers() {
		try {
			if (wifiReceiver != null) {
				unregisterReceiver(wifiReceiver);
				wifiReceiver = null;
			}
			if (bluetoothReceiver != null) {
				unregisterReceiver(bluetoothReceiver);
				bluetoothReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same as startPolling: any loop already running is replaced.
	 */
	public final void resumePolling() {
		startPolling();
	}

	/**
	 * Screen-on sets lastPackage to "", so the app in front on wake counts as a change and is
	 * checked for a lock again. Polling is restarted, and the Wi-Fi and Bluetooth receivers are
	 * registered again only for entries found in lockedApps. Screen-off stops polling and drops
	 * those receivers.
	 */
	public final class ScreenStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				lastPackage = "";

				startPolling();
				scheduleAlarmPolling(SecureApplicationService.this);

				if (lockedApps != null && lockedApps.size() > 0) {

					// Entries that stand for the radios rather than packages; lockedApps.contains
					// matches them through ApplicationListInfo's equals.
					ApplicationListInfo wifi = new ApplicationListInfo();
					wifi.setAppName("Wifi");
					wifi.setPackageName("setting.wifi");

					ApplicationListInfo bluetooth = new ApplicationListInfo();
					bluetooth.setAppName("Bluetooth");
					bluetooth.setPackageName("setting.bluetooth");

					if (lockedApps.contains(wifi)) {
						// Wifi
						WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
						if (wifiManager != null) {
							// Records the baseline again at wake, so changes made while the screen
							// was off are not reverted.
							wifiWasEnabled = wifiManager.isWifiEnabled();
						}

						wifiReceiver = new WifiStateReceiver();
						IntentFilter wifiFilter = new IntentFilter();
						wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
						// CONNECTIVITY_ACTION is added here, but WifiStateReceiver acts only on
						// WIFI_STATE_CHANGED_ACTION.
						wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
						registerReceiver(wifiReceiver, wifiFilter);
					}

					if (lockedApps.contains(bluetooth)) {
						// Bluetooth
						BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						bluetoothWasEnabled = bluetoothAdapter.isEnabled();

						bluetoothReceiver = new BluetoothStateReceiver();
						IntentFilter bluetoothFilter = new IntentFilter();
						bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
						registerReceiver(bluetoothReceiver, bluetoothFilter);
					}
				}
			}

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				cancelPolling(SecureApplicationService.this);

				unregisterStateReceivers();
			}
		}
	}

	public class LocalBinder extends Binder {
		// empty
	}


	/**
	 * When Wi-Fi is locked and its state moves away from wifiWasEnabled, it is switched back, and
	 * the lock is shown for "Wifi" if overlay permission is granted. wifiWasEnabled is not changed
	 * here, so it stays the baseline until the receiver is registered again.
	 */
	public class WifiStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

				ApplicationListInfo wifi = new ApplicationListInfo();
				wifi.setAppName("Wifi");
				wifi.setPackageName("setting.wifi");

				if (lockedApps != null && lockedApps.contains(wifi)) {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager != null) {
						boolean currentWifiEnabled = wifiManager.isWifiEnabled();
						if (wifiWasEnabled != currentWifiEnabled) {
							wifiManager.setWifiEnabled(wifiWasEnabled);

							if (MainActivity.hasOverlayPermission(getApplicationContext())) {
								try {
									final Intent lockIntent = SecureApplicationLockService.createIntent(context, "Wifi");
									lockIntent.setAction(SecureApplicationLockService.ACTION_SHOW_LOCK);
									lockIntent.putExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME, "Wifi");
									context.startService(lockIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Works the same way as the Wi-Fi receiver, using bluetoothWasEnabled as the baseline and
	 * "Bluetooth" as the locked name.
	 */
	public class BluetoothStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				ApplicationListInfo bluetooth = new ApplicationListInfo();
				bluetooth.setAppName("Bluetooth");
				bluetooth.setPackageName("setting.bluetooth");

				if (lockedApps != null && lockedApps.contains(bluetooth)) {
					// Check if Bluetooth is locked
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					boolean currentBluetoothEnabled = bluetoothAdapter.isEnabled();
					if (bluetoothWasEnabled != currentBluetoothEnabled) {

						// Example: recorded off, now on, so disable is called; recorded on, now
						// off, so enable is called.
						if (!bluetoothWasEnabled) {
							bluetoothAdapter.disable();
						} else {
							bluetoothAdapter.enable();
						}

						if (MainActivity.hasOverlayPermission(getApplicationContext())) {
							try {
								final Intent lockIntent = SecureApplicationLockService.createIntent(context, "Bluetooth");
								lockIntent.setAction(SecureApplicationLockService.ACTION_SHOW_LOCK);
								lockIntent.putExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME, "Bluetooth");
								context.startService(lockIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
}
