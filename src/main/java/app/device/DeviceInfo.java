/*
 * Gathers a snapshot of device, app, network, locale, location and display facts from an Activity
 * into public fields, all inside the constructor. Each probe runs in its own try block, so a
 * missing permission, an absent system service or an older platform API leaves only that field at
 * a fallback (null, "unknown", "false", "noMac" or -1) while the remaining probes still run. Most
 * yes/no facts are stored as the strings "true" or "false" rather than booleans. Caller-supplied
 * settings such as the app id, tracking flag, theme, timeout, secure flag and debug flag are
 * copied in alongside the probed values.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.survey.overlay.SurveyUtils;
import app.survey.theme.SurveyTheme;

public class DeviceInfo {
    public String macAddress;
    public String compileSdkText;
    public String deviceModel;
    public String mobileCountryCode;
    public String mobileNetworkCode;
    public String dataVersion;
    public int targetSdkVersion;
    public String osVersion;
    public String language;
    public String manufacturer;
    public String screenDiagonal;
    public JSONObject location;
    public String roaming;
    public String packageName;
    public String accessibilityEnabled;
    public String adbEnabled;
    public String nfcAvailable;
    public String installNonMarketApps;
    public String nfcEnabled;
    public String carrierName;
    public String appVersion;
    public String userAgent;
    public String networkType;
    public Point screenSize;
    public String board;
    public String label;
    public String brand;
    public String compileSdk;
    public boolean trackingEnabled;
    public boolean secure;
    public String appId;
    public String userName;
    public JSONArray locales;
    public JSONArray extras;
    public boolean debugMode;
    public JSONObject extraInfo;
    public boolean acceleratedView;
    public int timeout;
    public SurveyTheme listener;
    public boolean initialized = false;
    public final Object lock = new Object();
    public Boolean enabled;

    /**
     * Reads extras while holding lock, so it sees any reference published by a writer that also
     * synchronizes on the same lock object.
     */
    public JSONArray getExtras() {
        synchronized (lock) {
            return extras;
        }
    }

    /**
     * String.valueOf on a boolean yields exactly "true" or "false".
     */
    public String getTrackingEnabledText() {
        return String.valueOf(trackingEnabled);
    }

    public DeviceInfo(Activity activity, String surveyAppId, boolean tracking, SurveyTheme surveyTheme, int winTimeout, boolean securePopup, boolean debug) {

        // With a null activity every field keeps its Java default: enabled stays null rather than
        // TRUE, and initialized and failed-style flags stay false.
        if (activity == null) return;

        userName = null;
        enabled = Boolean.TRUE;
        appId = surveyAppId;
        debugMode = debug;

        int utilsState = SurveyUtils.state;
        // The MAC is read only when ACCESS_WIFI_STATE is granted; a denied permission, a failed
        // lookup or a null result all end with macAddress set to "noMac".
        int permissionCheck = activity.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, activity.getPackageName());
        String macAddr = null;
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            try {
                WifiInfo wifii = ((WifiManager)activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                macAddr = wifii.getMacAddress();
            } catch(Exception ignored) {
            }
        }
        macAddress = macAddr != null ? macAddr : "noMac";
        // Stored as fixed text, so it reads "34" whatever platform the app runs on.
        compileSdkText = String.valueOf(34);
        String devModel = "unknown";
        try {
            // Joins model and product, e.g. MODEL "X1" and PRODUCT "x1eea" give "X1 (x1eea)".
            devModel = android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
        } catch(Exception ignored) {}
        deviceModel = devModel;
        String mcc = null;
        try {
            // The operator string is the country code followed by the network code, so "310260"
            // gives "310" here; strings shorter than three characters leave mcc null.
            String networkOperator = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            if (networkOperator != null && networkOperator.length() >= 3) {
                mcc = networkOperator.substring(0, 3);
            }
        } catch(Exception ignored) {
        }
        mobileCountryCode = mcc;
        String mnc = null;
        try {
            String networkOperator = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            if (networkOperator != null && networkOperator.length() >= 3) {
                // Takes everything after the first three characters, so "310260" gives "260"; an
                // operator of exactly three characters yields an empty string rather than null.
                mnc = networkOperator.substring(3);
            }
        } catch(Exception ignored) {
        }

        mobileNetworkCode = mnc;
        dataVersion = "0";
        // Stays -1 when the package manager or its application info cannot be obtained.
        int targetVersion = -1;
        try {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
                if (applicationInfo != null) {
                    targetVersion = applicationInfo.targetSdkVersion;
                }
            }
        } catch(Exception ignore) {}
        targetSdkVersion = targetVersion;
        String version = "unknown";
        try {
            version = String.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (Exception ignored) {
        }
        osVersion = version;
        String lang;
        try {
            // API 24 and later take the first entry of the locale list; older releases use the
            // single legacy locale.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                lang = activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
            } else {
                lang = activity.getResources().getConfiguration().locale.toLanguageTag();
            }
        } catch(NoSuchMethodError nsme) {
            // This fallback keeps only the language subtag, e.g. "en" instead of "en-US".
            lang = Locale.getDefault().getLanguage();
        }
        // An empty tag is normalized to null so callers only need one check.
        if( lang == null || lang.equalsIgnoreCase("") ) lang = null;
        language = lang;
        String manuf;
        try {
            manuf = android.os.Build.MANUFACTURER;
            if( manuf == null ) manuf = "unknown";
        } catch(Exception ignored) {
            manuf = "unknown";
        }
        manufacturer = manuf;
        String netRoaming = null;
        try {
            // Null when the telephony service is unavailable or throws, otherwise "true" or
            // "false".
            netRoaming = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming() ? "true" : "false";
        } catch(Exception ignored) {
        }
        roaming = netRoaming;
        String accessibility = null;
        try {
            // "true" only when the setting equals 1; if the setting is missing the field stays
            // null.
            accessibility = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1 ? "true" : "false";
        } catch(Exception ignored) {
        }
        accessibilityEnabled = accessibility;
        String adb = null;
        try {
            // Reads the Global settings table first; on any failure, including platforms without
            // the Global class, it retries the same key in the Secure table, and if that is
            // missing too the field stays null.
            adb = Settings.Global.getInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED) != 1 ? "false" : "true";
        } catch(Exception | NoClassDefFoundError ignored) {
            try {
                adb = Settings.Secure.getInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED) != 1 ? "false" : "true";
            } catch (Settings.SettingNotFoundException ignored2) {
            }
        }
        adbEnabled = adb;

        String packName = null;
        try {
            packName = activity.getApplicationContext().getPackageName();
        } catch (Exception | NoClassDefFoundError ignored) {
        }
        packageName = packName;
        String nonMarket = null;
        try {
            // Same Global-then-Secure lookup as the ADB check, with null when neither table has
            // the key.
            nonMarket = Settings.Global.getInt(activity.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS) != 1 ? "false" : "true";
        } catch(Exception | NoClassDefFoundError ignored) {
            try {
                nonMarket = Settings.Secure.getInt(activity.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS) != 1 ? "false" : "true";
            } catch (Settings.SettingNotFoundException ignored2) {
            }
        }
        installNonMarketApps = nonMarket;
        // nfcAvailable becomes "true" only when a default adapter exists; any error leaves it
        // "false".
        String nfc = "false";
        try {
            NfcManager nfcManager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            if (nfcAdapter != null)
                nfc = "true";
        } catch (NoSuchMethodError nsme) {
            // do nothing
        } catch(Exception | NoClassDefFoundError ignored) {
        }
        nfcAvailable = nfc;
        // nfcEnabled starts "true" and is lowered to "false" for a missing adapter, a disabled
        // adapter or any error, so it is "true" only when an adapter is present and switched on.
        nfc = "true";
        try {
            NfcManager nfcManager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
                nfc = "false";
            }
        } catch (NoSuchMethodError nsme) {
            nfc = "false";
        } catch(Exception | NoClassDefFoundError ignored) {
            nfc = "false";
        }
        nfcEnabled = nfc;
        String carrier = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            carrier = telephonyManager.getNetworkOperatorName();
            if (carrier == null) {
                carrier = null;
            }
        } catch(Exception ignored) {
        }
        carrierName = carrier;
        String diagonal = "unknown";
        try {
            // Display metrics give the density and fallback pixel sizes; getSize then overrides
            // the width and height when it succeeds.
            DisplayMetrics dm = new DisplayMetrics();
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            defaultDisplay.getMetrics(dm);
            Point size = new Point();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            try {
                defaultDisplay.getSize(size);
                width = size.x;
                height = size.y;
            } catch(NoSuchMethodError | Exception nsme) {} // do nothing
            int dens = dm.densityDpi;
            // Diagonal in inches is sqrt((w/dpi)^2 + (h/dpi)^2), e.g. 1080x1920 at 480 dpi gives
            // 2.25 and 4.0, so sqrt(21.0625) is about 4.589; a density of 0 yields "Infinity" or
            // "NaN" rather than an exception.
            double wi = (double) width / (double) dens;
            double hi = (double) height / (double) dens;
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            double screenInches = Math.sqrt(x + y);
            diagonal = String.valueOf(screenInches);
        } catch(Exception ignored) {
        }
        screenDiagonal = diagonal;
        android.location.Location bestLocation = null;
        PackageManager pm = activity.getPackageManager();
        // Location is read only when coarse or fine location permission is granted; otherwise
        // location stays null.
        if( pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED ||
                pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED ) {
            LocationManager mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            try {
                // keep the most accurate last known location of all providers
                for(String provider : mLocationManager.getAllProviders()) {
                    // A later provider replaces the current best only with a strictly smaller
                    // accuracy radius, so ties keep the earlier one, and an exception partway
                    // through the scan keeps whatever was found so far.
                    android.location.Location loc = mLocationManager.getLastKnownLocation(provider);
                    if( loc != null ) {
                        if( bestLocation == null ) {
                            bestLocation = loc;
                        } else if( loc.getAccuracy() < bestLocation.getAccuracy() ) {
                            bestLocation = loc;
                        }
                    }
                }
            } catch(Exception ignored) {
            }
        }
        JSONObject loc = null;
        if(bestLocation != null) {
            try {
                // The object is created before the puts, so if one of them throws, the partly
                // filled object is still kept.
                loc = new JSONObject();

                loc.put("lat", bestLocation.getLatitude());
                loc.put("lon", bestLocation.getLongitude());
                loc.put("acc", bestLocation.getAccuracy());
                loc.put("alt", bestLocation.getAltitude());
                loc.put("bear", bestLocation.getBearing());
                try {
                    // Wrapped separately so platforms without this method still keep the remaining
                    // keys.
                    loc.put("ela", bestLocation.getElapsedRealtimeNanos());
                } catch(NoSuchMethodError | Exception e) {
                }
                if( bestLocation.getProvider() != null ) {
                    loc.put("prv", bestLocation.getProvider());
                }
                loc.put("speed", bestLocation.getSpeed());
                loc.put("time", bestLocation.getTime());

            } catch(Exception ignored) {
            }
        }
        location = loc;
        String appVer = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Version name and code are concatenated with no separator, e.g. "1.2.3" and 45 give
            // "1.2.345"; a null name gives "null45".
            appVer = packageInfo.versionName + packageInfo.versionCode;
        } catch (Exception e) {
        }
        appVersion = appVer;
        String network = null;
        try {
            // Needs ACCESS_NETWORK_STATE; the type name of the first network reported as CONNECTED
            // is kept, e.g. "WIFI", and null remains when none is connected.
            if (activity.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                for (Network n : cm.getAllNetworks()) {
                    NetworkInfo nInfo = cm.getNetworkInfo(n);
                    if (nInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        network = nInfo.getTypeName();
                        break;
                    }
                }
            }
        } catch(Exception ignored) {
        }
        networkType = network;
        Point size = null;
        try {
            Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            size = new Point();
            try {
                // If getSize is unavailable, the width and height accessors fill the point
                // instead; any outer failure sets screenSize to null.
                display.getSize(size);
            } catch(NoSuchMethodError | Exception nsme) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
        } catch(Exception ignored) {
            size = null;
        }
        screenSize = size;
        String userAgentString = null;
        try {
            // The JVM http.agent property holds the default HTTP user-agent string; it may be
            // null.
            userAgentString = System.getProperty("http.agent");
        } catch (Exception | NoSuchMethodError e) {}
        userAgent = userAgentString;
        String device_board = null;
        try {
            String possible_board = android.os.Build.BOARD;
            // An empty board or brand string is treated like a missing one and stored as null.
            if( possible_board != null && possible_board.length() > 0 ) {
                device_board = possible_board;
            }
        }
        catch (Exception | NoSuchFieldError e) {
        }
        board = device_board;
        String device_brand = null;
        try {
            String possible_brand = android.os.Build.BRAND;
            if( possible_brand != null && possible_brand.length() > 0 ) {
                device_brand = possible_brand;
            }
        }
        catch (Exception | NoSuchFieldError e) {
        }
        brand = device_brand;
        // These caller-supplied values are stored unchanged.
        trackingEnabled = tracking;
        secure = securePopup;
        listener = surveyTheme;
        timeout = winTimeout;
        boolean acceleratedDrawing;
        try {
            View view;
            // Acceleration is judged on the first ViewGroup child of the decor view; no such
            // child, a null root or any error gives false.
            ViewGroup root = (ViewGroup)activity.getWindow().getDecorView();
            if( root != null ) {
                ViewGroup rootViewGroup = null;
                for(int i=0;i<root.getChildCount();i++) {
                    if( root.getChildAt(i) instanceof ViewGroup ) {
                        rootViewGroup = (ViewGroup)root.getChildAt(i);
                        break;
                    }
                }
                view = rootViewGroup;
            }
            else {
                view = null;
            }
            if( view != null && view.isHardwareAccelerated() ) {
                acceleratedDrawing = true;
            }
            else {
                acceleratedDrawing = false;
            }
        } catch(NoSuchMethodError | Exception nsme) {
            acceleratedDrawing = false;
        }
        acceleratedView = acceleratedDrawing;
        JSONArray languages = null;
        try {
            // Before API 24 the array holds only the single legacy locale; later releases add
            // every non-null locale in list order.
            languages = new JSONArray();

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                languages.put(activity.getResources().getConfiguration().locale.toLanguageTag());
            } else {
                LocaleList localeList = activity.getResources().getConfiguration().getLocales();
                if (localeList != null) {
                    for (int i = 0; i < localeList.size(); i++) {
                        Locale locale = localeList.get(i);
                        if (locale != null)
                            languages.put(locale.toLanguageTag());
                    }
                }
            }
        }  catch(NoSuchMethodError ignored) {
        }
        // An array that is empty, or null because it was never built, is stored as null, matching
        // how language treats an empty tag.
        locales = languages == null || languages.length() == 0 ? null : languages;
    }
}
