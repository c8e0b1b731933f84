package app.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.DeviceInfo;
import app.device.Survey;
import app.listener.IndicatorHideListener;
import app.listener.IndicatorListener;
import app.listener.PanelShowListener;
import app.listener.SurveyInfoListener;
import app.survey.callback.ApiResultListener;
import app.survey.callback.ClosingHandler;
import app.survey.callback.CompletionHandler;
import app.survey.callback.DataHandler;
import app.survey.callback.ResultHandler;

/**
 * The survey overlay laid over an activity: an indicator at the side of the screen and a panel
 * (progress bar over a WebView) that the indicator opens. The page in the WebView talks to it
 * through the Host bridge, registered as "Native".
 */
public class SurveyView extends RelativeLayout {
    public static String serverUrl;
    /** The project id given to the requests. */
    public static int projectId;
    /** The device id given to the requests. */
    public static String deviceId;

    public DeviceInfo deviceInfo;
    public ApiResultListener apiListener;
    /** The API version given to the requests. */
    public int apiVersion;
    public int layoutPollCount;
    public int statusPollCount;
    public boolean destroyed;
    public boolean overrideSurveyInfo;
    public boolean shouldHide;
    public Survey survey;
    public DataHandler surveyInfoListener;
    public ResultHandler badgeListener;
    public ClosingHandler panelCloseListener;
    public CompletionHandler panelDismissListener;

    public final TextView indicator;
    public final LinearLayout panel;
    public final ProgressBar progressBar;
    public final SurveyWebView webView;
    public final Host host;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SurveyView(Activity activity, DeviceInfo deviceInfo, ApiResultListener apiListener, int apiVersion) {
        super(activity);
        this.deviceInfo = deviceInfo;
        this.apiListener = apiListener;
        this.apiVersion = apiVersion;
        setTag("pollfish_prior_overlay");
        host = new Host(this);

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setVisibility(GONE);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        panel.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView = new SurveyWebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(host, "Native");
        panel.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new TextView(activity);
        indicator.setText("Survey");
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(Color.rgb(0xE4, 0x40, 0x44));
        indicator.setPadding(24, 16, 24, 16);
        indicator.setVisibility(GONE);
        indicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisible(true, false);
            }
        });
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static Activity getActivity(SurveyView view) {
        return (Activity) view.getContext();
    }

    public void setShouldHide(boolean hide) {
        shouldHide = hide;
        reloadView(progressBar.getVisibility() == VISIBLE);
    }

    /**
     * Takes the survey: places the indicator on its side, loads the page and shows the indicator.
     */
    public void show(Survey survey) {
        this.survey = survey;
        // Every theme there is sits on the left; without one the indicator sits bottom right.
        boolean left = survey.theme != null;
        try {
            android.graphics.drawable.Drawable image = survey.createIndicatorDrawable(getContext(), survey.theme, new int[2]);
            if (image != null) indicator.setBackground(image);
        } catch (Exception e) {
        }
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(left ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        params.addRule(survey.theme == app.survey.theme.SurveyTheme.TOP_LEFT ? ALIGN_PARENT_TOP
                : survey.theme == app.survey.theme.SurveyTheme.MIDDLE_LEFT ? CENTER_VERTICAL : ALIGN_PARENT_BOTTOM);
        indicator.setLayoutParams(params);
        refresh(false);
        if (getContext() instanceof IndicatorListener) post(new UpdateIndicatorTask(host));
        if (badgeListener != null) post(new UpdateBadgeTask(host));
    }

    /**
     * Loads the survey page again, and opens the panel when asked.
     */
    public void refresh(boolean open) {
        if (survey == null) return;
        reloadView(true);
        new LoadPageTask(host, survey.content).run();
        if (open) setVisible(true, false);
    }

    /**
     * Reloads the page the WebView shows now, and opens the panel when asked.
     */
    public void reload(boolean open) {
        reloadView(true);
        webView.reload();
        if (open) setVisible(true, false);
    }

    /**
     * Shows or hides the progress bar, and shows the indicator only while there is a survey, the
     * panel is closed and it is not to be hidden.
     */
    public void reloadView(boolean loading) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        indicator.setVisibility(survey != null && !shouldHide && panel.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    /**
     * Opens or closes the panel; closing after the survey was completed dismisses it for good.
     */
    public void setVisible(boolean open, boolean completed) {
        panel.setVisibility(open ? VISIBLE : GONE);
        reloadView(progressBar.getVisibility() == VISIBLE);
        if (open && getContext() instanceof PanelShowListener) post(new ShowPanelTask(host));
        if (!open && panelCloseListener != null) post(new ClosePanelTask(host));
        if (!open && completed && panelDismissListener != null) post(new DismissPanelTask(host));
    }

    /**
     * The layout this view is laid in; null while it is not attached.
     */
    public ViewParent findLayout() {
        return getParent();
    }

    /**
     * The page to show: the survey content, or the survey's error page when there is none.
     */
    public String resolvePage(String content) {
        return content == null || content.isEmpty() ? survey.errorHtml : content;
    }

    /**
     * The WebView of the panel; pages are loaded with the survey cache as base, where the survey's
     * assets are kept.
     */
    public static class SurveyWebView extends WebView {
        public SurveyWebView(Context context) {
            super(context);
        }

        public void loadPage(String html) {
            loadDataWithBaseURL("file://" + getContext().getCacheDir().getAbsolutePath() + "/pollfish_cache/", html, "text/html", "UTF-8", null);
        }
    }

    /**
     * The bridge the page calls as "Native"; its calls come on a WebView thread, so each one is
     * posted to the UI thread.
     */
    public static class Host {
        public SurveyView view;

        public Host(SurveyView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void webViewLoaded() {
            view.post(new PageLoadedTask(this));
        }

        @JavascriptInterface
        public void setSurveyCompleted() {
            view.shouldHide = true;
            if (view.survey == null) return;
            if (view.surveyInfoListener != null) view.post(new SurveyInfoTask(this, view.survey.config));
            if (view.getContext() instanceof SurveyInfoListener) view.post(new ActivitySurveyInfoTask(this, view.survey.config));
            if (view.getContext() instanceof IndicatorHideListener) view.post(new HideIndicatorTask(this));
        }

        @JavascriptInterface
        public void close() {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisible(false, view.shouldHide);
                }
            });
        }

        @JavascriptInterface
        public void open() {
            view.post(new SetVisibleTask(this));
        }

        @JavascriptInterface
        public void reload() {
            view.post(new ReloadTask(this));
        }

        @JavascriptInterface
        public void refresh() {
            view.post(new RefreshTask(this));
        }

        @JavascriptInterface
        public void setAttributes(String json) {
            try {
                view.post(new PollStatusTask(view, new org.json.JSONObject(json)));
            } catch (Exception e) {
            }
        }
    }
}
