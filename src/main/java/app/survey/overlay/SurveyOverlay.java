/*
 * Drives one survey session: start clears any earlier overlay view, builds the DeviceInfo and the
 * survey view, then runs InitTask, or in stub mode passes a fixed settings entry straight to
 * responseListener. handleDeviceSettings turns those settings into a device registration through
 * SurveyRequestTask, a direct ApiRequestTask or registerListener's canned reply. Registration and
 * info replies go to apiListener, which parses a 200 register reply into a Survey built with
 * surveyListener, whose onReady hands it to showSurvey. Failed requests and register replies with
 * statuses other than 200 and 406 go to a fallback listener. The listeners read surveyConfig, so
 * they depend on start having run, and the activity comes from a static weak reference shared by
 * all instances.
 */
package app.survey.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.common.view.overlay.helper.OverlayViews;
import app.survey.callback.ApiResultListener;
import app.survey.callback.ClosingHandler;
import app.survey.callback.CompletionHandler;
import app.survey.callback.DataHandler;
import app.survey.callback.ErrorHandler;
import app.survey.callback.FallbackListener;
import app.survey.callback.LayoutCallback;
import app.survey.callback.RequestCounter;
import app.survey.callback.ResponseListener;
import app.survey.callback.ResultHandler;
import app.survey.callback.RetryListener;
import app.survey.callback.SurveyReadyListener;
import app.survey.callback.TrackerFactory;
import app.device.DeviceInfo;
import app.device.NamedValue;
import app.device.ApiResponse;
import app.device.SettingEntry;
import app.device.Survey;
import app.device.SurveyInfo;
import cleanup.DequeueTask;
import app.survey.task.ApiRequestTask;
import app.survey.task.CacheWriteTask;
import app.survey.task.InitTask;
import cleanup.QueueFlushTask;
import app.survey.task.SurveyRequestTask;
import app.survey.theme.SurveyTheme;
import app.survey.tracker.TrackerProvider;
import app.survey.tracker.TrackerRegistry;
import app.task.SurveyView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the survey SDK state, registers the device and shows the returned survey in an overlay.
 */
public class SurveyOverlay
{
    /**
     * Read only by createView, which casts it to TrackerProvider before the view is put in
     * TrackerRegistry.
     */
    public TrackerFactory tracker = null;
    public String apiKey;
    public int appId;
    public SurveyTheme theme;
    /**
     * Null until start creates it; registerListener, apiListener and onExtras dereference it, so
     * none of them should run before start.
     */
    public DeviceInfo surveyConfig = null;
    public boolean logEnabled;
    /**
     * start first stores any earlier view found in the window, then createView replaces it with
     * the new one; showSurvey does nothing while it is null.
     */
    public SurveyView surveyView = null;
    public boolean surveyShown;
    /**
     * Count of pending requests kept by countingListener, clamped so it does not go below zero.
     */
    public int activeRequests = 0;
    public boolean sandboxMode;
    /**
     * Static, so each new instance overwrites the activity for all instances; being weak, it lets
     * the activity be collected, after which getActivity returns null.
     */
    public static WeakReference<Activity> activityRef;
    /**
     * Static flag passed by start to createView and read there to set the view's shouldHide.
     */
    public static boolean indicatorHide;
    /**
     * Per-instance map filled by countingListener.onValue, keyed by a dot plus the value's name.
     */
    public HashMap<String, String> cache;
    /**
     * Set to true by handleDeviceSettings once a registration has been started.
     */
    public boolean queued;
    public String baseUrl;
    public int projectId;
    public int apiVersion;
    public String deviceId;
    /**
     * Used only when the current activity does not itself implement FallbackListener.
     */
    public FallbackListener fallbackListener = null;
    public ViewGroup container;
    public boolean stubMode;
    public boolean showErrors;
    public LayoutCallback callbacks = null;
    public DataHandler dataHandler = null;
    public ResultHandler resultHandler = null;
    public ErrorHandler errorHandler = null;
    public CompletionHandler completionHandler = null;
    public ClosingHandler closingHandler = null;

    /**
     * Reset to 0 whenever a survey is handed to showSurvey or showing it throws.
     */
    public int retryCount = 0;
    /**
     * Polling timer created when surveyListener receives no survey; cancelled and cleared by
     * showSurvey.
     */
    public Timer timer;
    public boolean testMode;

    /**
     * Stores the configuration, the handlers, the container and the device identifier.
     */
    public SurveyOverlay(Activity activity, String apiKey, boolean sandboxMode, SurveyTheme theme, int appId, boolean logEnabled,
                        TrackerFactory tracker, LayoutCallback callbacks, FallbackListener fallbackListener, DataHandler dataHandler,
                        ResultHandler resultHandler, ErrorHandler errorHandler, CompletionHandler completionHandler,
                        ClosingHandler closingHandler, String baseUrl, int projectId,
                        ViewGroup container, String identifier, int apiVersion, boolean stubMode,
                        boolean showErrors, boolean testMode)
    {
        this.testMode = testMode;
        activeRequests = 0;
        // Assigning the static reference here means the latest constructed instance decides which
        // activity getActivity returns everywhere.
        activityRef = new WeakReference<>(activity);
        this.apiKey = apiKey;
        this.sandboxMode = sandboxMode;
        this.theme = theme;
        this.appId = appId;
        this.logEnabled = logEnabled;
        this.surveyShown = false;
        queued = false;
        this.tracker = tracker;
        this.callbacks = callbacks;
        this.fallbackListener = fallbackListener;
        this.dataHandler = dataHandler;
        this.resultHandler = resultHandler;
        this.errorHandler = errorHandler;
        this.completionHandler = completionHandler;
        this.closingHandler = closingHandler;
        this.cache = new HashMap<>();
        this.baseUrl = baseUrl;
        this.projectId = projectId;
        this.apiVersion = apiVersion;
        // identifier becomes deviceId, which is sent with each ApiRequestTask this class creates.
        this.deviceId = identifier;
        this.stubMode = stubMode;
        this.showErrors = showErrors;
        this.container = container;
    }

    /**
     * Returns null before any instance was built and after the activity has been
     * garbage-collected, so the result can be null even after construction.
     */
    public static Activity getActivity(){return (activityRef == null ? null : activityRef.get());}
    /**
     * Shared with the survey view and each Survey; counts pending requests and records named
     * values both in cache and through CacheWriteTask.
     */
    public RequestCounter countingListener = new RequestCounter()
    {
        @Override
        public void onRequestFinished()
        {
            synchronized ("")
            {
                // Clamps at zero: with activeRequests at 0 an extra finish leaves 0 instead of -1,
                // while at 2 it drops to 1.
                if(activeRequests>=1) activeRequests--;
                else activeRequests=0;
            }
        }

        @Override
        public void onRequestsAdded(int i)
        {
            synchronized ("")
            {
                // Adds a whole batch at once; onRequestsAdded(3) from 0 gives 3, and three
                // onRequestFinished calls bring it back to 0.
                activeRequests += i;
            }
        }
        @Override
        public void onValue(NamedValue v)
        {
            synchronized ("")
            {
                // The key is the name with a leading dot, so a value named "age" is stored under
                // ".age".
                String key = "." + v.name;
                String value = v.value;
                synchronized ("")
                {
                    if(cache!=null && key!=null) cache.put(key,value);
                }
                // The value is also handed to CacheWriteTask along with this listener and the
                // current activity, which may be null.
                new CacheWriteTask(v, getActivity(), this).executeTask();
            }
        }
    };
    /**
     * Performs the device registration; DequeueTask and SurveyRequestTask receive it as their
     * retry hook, and handleDeviceSettings calls it directly in stub mode.
     */
    public RetryListener registerListener = new RetryListener() {
        @Override
        public void onRetry() {
            if (!stubMode) {
                // Posts the JSON form of surveyConfig to the register endpoint; the reply comes
                // back through apiListener.
                new ApiRequestTask(surveyConfig, baseUrl + "/v2" + "/device/register", projectId, deviceId, SurveyUtils.toJson(surveyConfig), apiListener, getActivity(), false, null, null, null, null, apiVersion).executeTask();
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                String timestamp = "";
                try{
                    timestamp = String.valueOf(currentTimeMillis);
                } catch (Exception e){}
                // canned survey response used instead of the registration request
                String content = "{\"response_type\":\"survey\",\"intrusion\":0,\"content\":\"<!DOCTYPE html>\\n<html><head><script>Native.webViewLoaded(); function clickHandler() { Native.setSurveyCompleted(); Native.close(); }; window.location.replace(\\\"http://sandbox.survey.example/?device_id=test_device\\\");</script></head> <body bgcolor=\\\"#FFFFFF\\\"><img src=\\\"./assets/img/thankyou.gif\\\"><div onclick=\\\"clickHandler()\\\" style=\\\"color: #fff; background: #e44044; padding: 10px; width: 200px; margin: 100px auto; text-align: center; \\\">SET SURVEY COMPLETED</div><video id=\\\"video\\\" preload=\\\"auto\\\" style=\\\"background-image: url('https://s.aolcdn.com/hss/storage/midas/b386937631a1f03665c1d57289070898/203417456/simpsons.jpg')\\\" onclick=\\\"this.play()\\\" webkit-playsinline playsinline controlsList=\\\"nodownload\\\" class=\\\"q-w-media__video\\\" ><source src=\\\"https://s3.amazonaws.com/pf.survey.video.production/840761498858360158dde8a963-3db9-4d2a-89a0-ed61bb19a163.mp4\\\" type=\\\"video/mp4\\\"> Your device does not support HTML5 video.</video></body></html>\",\"s_id\":14,\"custom_indicator\":false,\"indicator_image_left\":\"\",\"indicator_image_right\":\"\",\"indicatorRight\":\"\",\"width_percentage\":90,\"height_percentage\":100,\"background_color\":\"#55000000\",\"mobile_data\":\"{},\\\"hasIncentive\\\":true,\\\"response_type\\\":\\\"survey\\\",\\\"lang\\\":\\\"en\\\",\\\"incentive\\\":false,\\\"allow_recruitment\\\":true,\\\"allow_call_to_action\\\":true,\\\"sdk_version\\\":10,\\\"has_email\\\":false}\",\"assets\":[],\"has_accepted_terms\":true,\"short_survey\":false,\"survey_price\":30,\"has_email\":false}\n";
                // The canned reply carries 200 and the register URL, the values apiListener tests
                // before parsing a survey, so stub mode follows the same parsing path as a real
                // registration with no network call.
                ApiResponse response = new ApiResponse(200, content, baseUrl + "/v2" + "/device/register", false, timestamp, false, false, "0000", "0000000000", false);
                // apiListener is declared after this field, but it is read when onRetry runs, by
                // which time it has been initialised.
                if (apiListener != null) apiListener.onResult(response);
            }
        }
    };

    /**
     * Settings come from InitTask, or from start directly in stub mode; a null entry is dropped
     * and nothing further happens.
     */
    public ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onSettings(SettingEntry settings) {
            if(settings!=null){
                SurveyOverlay.this.handleDeviceSettings(settings);
            }
        }
    };

    /**
     * Single callback for register and info replies; it branches on the reply's path and status
     * rather than on which task sent it.
     */
    public ApiResultListener apiListener = new ApiResultListener() {
        @Override
        public void onResult(ApiResponse result) {
            // A null result is ignored entirely; failed results skip all parsing and go to the
            // fallback branch at the end.
            if(result!= null && !result.failed) {
                boolean canceled = result.secure;
                int statusCode = result.statusCode;
                String description = null;
                String label = null;
                // A follow-up info request is sent only for a register reply with status 200 or
                // 204, the secure flag set, and a non-empty label or description.
                if (result.path.equalsIgnoreCase(baseUrl + "/v2/device/register") && (statusCode == 200 || statusCode == 204) && result.secure && (result.label != null && result.label.length() >= 1 || result.description != null && result.description.length() >= 1)) {
                    label = result.label;
                    description = result.description;
                    // Label and description shorter than two characters are sent as null: a label
                    // "a" becomes null while "ab" is kept.
                    if (!stubMode)
                        new ApiRequestTask(surveyConfig, baseUrl + "/v2" + "/device/info", projectId, deviceId, null, apiListener, getActivity(), false, null, null, (label == null || label.length() <= 1 ? null : label), (description == null || description.length() <= 1 ? null : description), SurveyOverlay.this.apiVersion).executeTask();
                }
                // Only a 200 reply on the register path is parsed into a survey; 200 replies from
                // other paths fall through to the later checks.
                if (statusCode == 200) {
                    if (result.path.equalsIgnoreCase(baseUrl + "/v2/device/register")) {

                        try {
                            // With showErrors on, the raw body is shown in a cancelable dialog
                            // first; any exception while building it is swallowed so parsing still
                            // runs.
                            if (showErrors && getActivity() != null) {
                                Activity activity = getActivity();
                                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setCancelable(true);
                                builder.setTitle("Server Response : " + statusCode);
                                builder.setMessage(result.body);
                                builder.setNegativeButton(android.R.string.cancel,
                                                new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                        dialog.dismiss();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (Exception e) {

                        }

                        // Any exception in this outer block, such as a missing required field,
                        // drops the survey without fallback or log.
                        try {
                            String mobileDataStr = "";
                            String content = result.body;

                            // content is required: a missing key throws and abandons the whole
                            // survey.
                            String surveyContent = new JSONObject(content).getString("content");

                            // Optional fields follow one pattern, a default and then a lookup in
                            // its own try; a reply without width_percentage keeps 100.
                            int width_percentage = 100;
                            try {
                                width_percentage = new JSONObject(content).getInt("width_percentage");
                            } catch (Exception e) {
                            }

                            int height_percentage = 100;
                            try {
                                height_percentage = new JSONObject(content).getInt("height_percentage");
                            } catch (Exception e) {
                            }


                            String response_type = "survey";
                            try {
                                response_type = new JSONObject(content).getString("response_type");
                            } catch (Exception e) {
                            }

                            String indicatorImageRight = "";
                            try {
                                indicatorImageRight = new JSONObject(content).getString("attributeIndicatorImageRight");
                            } catch (Exception e) {
                            }

                            String indicatorImageLeft = "";
                            try {
                                indicatorImageLeft = new JSONObject(content).getString("indicator_image_left");
                            } catch (Exception e) {
                            }

                            String sid = "";
                            try {
                                sid = new JSONObject(content).getString("s_id");
                            } catch (Exception e) {
                            }

                            int intrs = 0;
                            try {
                                intrs = new JSONObject(content).getInt("intrusion");
                            } catch (Exception e) {
                            }

                            boolean custom_indicator = false;
                            try {
                                custom_indicator = new JSONObject(content).getBoolean("custom_indicator");
                            } catch (Exception e) {
                            }

                            boolean close_on_touch = true;
                            try {
                                close_on_touch = new JSONObject(content).getBoolean("close_on_touch");
                            } catch (Exception e) {
                            }

                            boolean clear_cache = false;
                            try {
                                clear_cache = new JSONObject(content).getBoolean("clear_cache");
                            } catch (Exception e) {
                            }

                            // mobile_data is required like content, assets and background_color,
                            // since these lookups sit outside inner try blocks.
                            mobileDataStr = new JSONObject(content).getString("mobile_data");

                            // -1 marks a missing loi, ir or reward_value.
                            int loi = -1;
                            try {
                                loi = new JSONObject(content).getInt("survey_loi");
                            } catch (Exception e) {
                            }

                            int ir = -1;
                            try {
                                ir = new JSONObject(content).getInt("survey_ir");
                            } catch (Exception e) {
                            }

                            String sclass = null;
                            try {
                                sclass = new JSONObject(content).getString("survey_class");
                            } catch (Exception e) {
                            }

                            String rewardName = null;
                            try {
                                rewardName = new JSONObject(content).getString("reward_name");
                            } catch (Exception e) {
                            }

                            int rewardValue = -1;
                            try {
                                rewardValue = new JSONObject(content).getInt("reward_value");
                            } catch (Exception e) {
                            }

                            String assets = new JSONObject(content).getString("assets");
                            String backgroundColor = new JSONObject(content).getString("background_color");
                            boolean short_survey = false;
                            try {
                                short_survey = new JSONObject(content).getBoolean("short_survey");
                            } catch (Exception e) {

                            }

                            int price = 0;
                            try {
                                price = new JSONObject(content).getInt("survey_price");
                            } catch (Exception e) {

                            }

                            // Bundles price, ir, loi, survey_class and the reward fields for the
                            // Survey.
                            SurveyInfo surveyInfo = new SurveyInfo(price, ir, loi, sclass, rewardName, rewardValue);

                            boolean videoEnabled = false;
                            try {
                                videoEnabled = new JSONObject(content).getBoolean("video_enabled");
                            } catch (Exception e) {

                            }

                            // Colour defaults are #AARRGGBB strings used when the reply omits the
                            // key.
                            String video_color = "#ff000000";

                            try {
                                video_color = new JSONObject(content).getString("video_color");
                            } catch (Exception e) {

                            }

                            String med_top_view_bg = "#FFFFFFFF";
                            try {
                                med_top_view_bg = new JSONObject(content).getString("med_top_view_bg");
                            } catch (Exception e) {

                            }

                            String med_top_view_sep_bg = "#FFE7EBEF";
                            try {
                                med_top_view_sep_bg = new JSONObject(content).getString("med_top_view_sep_bg");
                            } catch (Exception e) {

                            }

                            String med_top_view_txt_color = "#FF000000";
                            try {
                                med_top_view_txt_color = new JSONObject(content).getString("med_top_view_txt_color");
                            } catch (Exception e) {

                            }

                            String med_top_view_logo = "/img/pollfishlogo.png";
                            try {
                                med_top_view_logo = new JSONObject(content).getString("med_top_view_logo");
                            } catch (Exception e) {

                            }

                            String med_bot_view_bg = "#FFFFFFFF";
                            try {
                                med_bot_view_bg = new JSONObject(content).getString("med_bot_view_bg");
                            } catch (Exception e) {

                            }

                            String med_bot_view_txt_color = "#FF000000";
                            try {
                                med_bot_view_txt_color = new JSONObject(content).getString("med_bot_view_txt_color");
                            } catch (Exception e) {

                            }

                            String med_bot_view_sep_bg = "#FFE7EBEF";
                            try {
                                med_bot_view_sep_bg = new JSONObject(content).getString("med_bot_view_sep_bg");
                            } catch (Exception e) {

                            }

                            String med_top_progr_bg = "#FFE44044";
                            try {
                                med_top_progr_bg = new JSONObject(content).getString("med_top_progr_bg ");
                            } catch (Exception e) {
                            }

                            String error_html = "";
                            try {
                                error_html = new JSONObject(content).getString("error_html");
                            } catch (Exception e) {

                            }

                            try {
                                // The Survey object is not kept here; it gets
                                // surveyConfig.listener, surveyListener and countingListener, and
                                // any exception from its constructor is swallowed.
                                new Survey(sid, response_type, intrs, surveyContent, custom_indicator, indicatorImageLeft, indicatorImageRight, width_percentage, height_percentage, surveyConfig.listener, surveyListener, mobileDataStr, assets, countingListener, getActivity(), backgroundColor, canceled, short_survey, price, video_color, close_on_touch, clear_cache, med_top_view_bg, med_top_view_sep_bg, med_top_view_txt_color, med_top_view_logo, med_bot_view_bg, med_bot_view_txt_color, med_bot_view_sep_bg, med_top_progr_bg, surveyInfo, error_html);
                            } catch (Exception e) {

                            }

                        } catch (Exception e) {
                        }
                    }
                } else if (statusCode == 204) {
                } else if(statusCode == 400) {
                } else if(statusCode == 401) {
                } else if(statusCode == 406) {
                    // Statuses 204, 400 and 401 take no action in this chain; 406 only logs a
                    // warning and is excluded from the fallback below.
                    Log.w("Pollfish", "Wrong Pollfish API Key");
                }

                // Register replies with any status other than 200 or 406, such as 204 or 401,
                // trigger a fallback; the activity is called if it implements FallbackListener,
                // otherwise fallbackListener if set.
                if(statusCode!=200 && statusCode!=406 && result.path.equalsIgnoreCase(baseUrl + "/v2/device/register")) {
                    try{
                        if (getActivity() != null && getActivity() instanceof FallbackListener )
                            ((FallbackListener)getActivity()).onFallback();
                        else{
                            if(fallbackListener!=null) fallbackListener.onFallback();
                        }
                    } catch (Exception e){}
                }

                // For requests other than register, a successful cached reply starts DequeueTask
                // with registerListener as its retry listener.
                if (result.cached && (statusCode == 200 || statusCode == 204) && !result.path.equalsIgnoreCase(baseUrl + "/v2/device/register")) {
                    new DequeueTask(result.token, getActivity(), registerListener).executeTask();
                }
            }
            else if(result!= null && result.failed)
            {
                // Failed requests use the same fallback order on any path; with neither listener
                // available the method returns.
                try{
                    if (getActivity() != null && getActivity() instanceof FallbackListener )
                        ((FallbackListener)getActivity()).onFallback();
                    else{
                        if(fallbackListener!=null) fallbackListener.onFallback();
                        else return;
                    }
                } catch (Exception e){}
            }
        }

        @Override
        public void onExtras(JSONArray extras) {
            // Only the first extras are kept: once getExtras returns non-null, later calls change
            // nothing and send no request.
            if(surveyConfig.getExtras() == null){
                // The write is made under surveyConfig.lock, then an info request follows unless
                // in stub mode.
                synchronized (surveyConfig.lock) {
                    surveyConfig.extras = extras;
                }
                if (!stubMode)
                    new ApiRequestTask(surveyConfig, baseUrl + "/v2" + "/device/info", projectId, deviceId, null, apiListener, getActivity(), false, null, null, null, "0000100000", SurveyOverlay.this.apiVersion).executeTask();
            }
        }
    };

    public SurveyReadyListener surveyListener = new SurveyReadyListener() {
        @Override
        public void onReady(final Survey survey) {
            if(survey!=null) {
                try{
                    // If showing throws, the timer is still cancelled and retryCount reset, the
                    // same cleanup showSurvey does when it succeeds.
                    SurveyOverlay.this.showSurvey(survey);
                } catch (Exception e){
                    if(timer!=null){
                        timer.cancel();
                        timer = null;
                    }
                    retryCount = 0;
                }
            }
            else
            {
                // A null survey starts polling: SurveyTimerTask runs at once and then every 50 ms
                // with this instance and the null survey.
                timer = new Timer();
                timer.schedule(new SurveyTimerTask(SurveyOverlay.this, survey), 0, 50);
            }
        }
    };

    /**
     * Removes a previous overlay, creates the device info and the survey view, and starts the initialization.
     */
    public void start()
    {
        // With a container, an earlier survey view in the window is found and removed; if removal
        // throws, start stops before creating anything.
        if(container!=null)
        {
            SurveyView found = null;
            try{
                Activity activity = getActivity();
                if (activity!=null)
                    found = OverlayViews.findSurveyView((ViewGroup)activity.getWindow().getDecorView());
                // Reached only if the lookup did not throw; no activity or no view found leaves
                // surveyView null.
                surveyView = found;
            }
            catch (Exception e) {}
            if(surveyView!=null)
                try{
                    OverlayViews.removeSurveyView(surveyView);
                }
                catch (Exception e)
                {
                    return;
                }
        }
        else
            try
            {
                // Without a container, a view carrying the prior-overlay tag is removed from its
                // parent instead; any exception here aborts start.
                Activity activity = getActivity();
                if (activity!=null)
                {
                    ViewGroup overlay = (ViewGroup) activity.getWindow().getDecorView();
                    RelativeLayout surveyViewTmp = null;
                    try{
                        surveyViewTmp = (RelativeLayout) overlay.findViewWithTag("pollfish_prior_overlay");
                    } catch (Exception e){}
                    if (surveyViewTmp != null)
                    {
                        ViewGroup parent = (ViewGroup) surveyViewTmp.getParent();
                        if (parent != null)
                            parent.removeView(surveyViewTmp);
                    }
                }
            } catch (Exception e) { return;}
        // DeviceInfo must exist before createView and before any listener fires, as they all read
        // surveyConfig.
        surveyConfig = new DeviceInfo(getActivity(), apiKey, sandboxMode, theme, appId, logEnabled, testMode);
        try{
            createView(indicatorHide);
        }catch (Exception e){}
        // Outside stub mode InitTask delivers settings to responseListener later; in stub mode the
        // fixed entry is passed at once, so handleDeviceSettings runs before start returns.
        if (!stubMode) new InitTask(getActivity(), responseListener, sandboxMode).execute();
        else{
            responseListener.onSettings(new SettingEntry("9369716a-f384-407b-407b-b41f-f4a985721179", false));
        }
   }

    /**
     * Builds the view through OverlayViews with every handler and setting; only if a view results
     * and the tracker check passes is it stored in TrackerRegistry, where setShouldHide follows
     * the static indicatorHide while hideIndicator only goes to createSurveyView.
     */
    public final void createView(boolean hideIndicator) {
        try{
            surveyView = OverlayViews.createSurveyView(getActivity(), surveyConfig, hideIndicator, apiListener, countingListener, callbacks, dataHandler, resultHandler, errorHandler, fallbackListener, completionHandler, closingHandler, baseUrl, projectId, deviceId, container, apiVersion, stubMode, showErrors, testMode);
            if(surveyView!=null){
                // fails for a missing tracker, which skips the registration below
                Objects.requireNonNull((TrackerProvider) tracker);
                // Stored weakly, so the registry does not keep a removed view alive.
                TrackerRegistry.surveyViewRef = new WeakReference<>(surveyView);
                if(TrackerRegistry.getSurveyView()!=null && indicatorHide){
                    TrackerRegistry.getSurveyView().setShouldHide(true);
                } else if(TrackerRegistry.getSurveyView()!=null && !indicatorHide){
                    TrackerRegistry.getSurveyView().setShouldHide(false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Display is handed to SurveyUtils.runDelayed with a delay of 0; the timer and retryCount are
     * cleared right after that call returns.
     */
    public final void showSurvey(final Survey survey)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // surveyView is read when the runnable runs, so a view replaced in between is the
                // one shown.
                if(surveyView!=null){
                    surveyView.show(survey);
                }
            }
        };
        SurveyUtils.runDelayed(getActivity(), runnable,0);

        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        retryCount = 0;
    }

    /**
     * A null key ends processing with no registration.
     */
    private void handleDeviceSettings(SettingEntry aboutDevice) {
        if (aboutDevice.key != null)
        {
            // The key and flag are copied before any registration, since the register body is
            // built from surveyConfig.
            surveyConfig.userName = aboutDevice.key;
            surveyConfig.enabled = aboutDevice.flag;
            if (!stubMode)
            {
                queued = true;
                // The stored queue size picks the route: 9 goes through SurveyRequestTask, which
                // also gets registerListener, while 10 or more flushes the queue, resets the count
                // to 0 and registers directly.
                int queueSize = SurveyUtils.getPrefInt(getActivity(), "pollfish_pref_queue");
                if(queueSize < 10){
                    new SurveyRequestTask(surveyConfig, apiListener, registerListener, getActivity()).executeTask();
                } else {
                    new QueueFlushTask(getActivity()).execute();
                    SurveyUtils.setPrefInt(getActivity(), "pollfish_pref_queue", 0);
                    new ApiRequestTask(surveyConfig, baseUrl + "/v2" + "/device/register", projectId, deviceId, SurveyUtils.toJson(surveyConfig), apiListener, getActivity(), false, null, null, null, null, apiVersion).executeTask();
                }
            }
            else
            {
                // Stub mode marks the survey as shown and calls onRetry at once, which feeds the
                // canned reply to apiListener.
                surveyShown = true;
                queued = true;
                if(registerListener!=null)
                    registerListener.onRetry();
            }
        }
    }
}
