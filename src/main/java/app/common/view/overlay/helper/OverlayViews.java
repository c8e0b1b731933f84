/*
 * Static helpers look up, tear down and build the survey overlay. findSurveyView finds an existing
 * overlay under a root by its tag. removeSurveyView marks the view destroyed and detaches it.
 * createSurveyView first writes the server URL, project id and device id into static SurveyView
 * fields shared by every instance, then wires the handlers and attaches the view at full size.
 */
package app.common.view.overlay.helper;

import android.app.Activity;
import android.view.ViewGroup;

import app.device.DeviceInfo;
import app.survey.callback.ApiResultListener;
import app.survey.callback.ClosingHandler;
import app.survey.callback.CompletionHandler;
import app.survey.callback.DataHandler;
import app.survey.callback.ErrorHandler;
import app.survey.callback.FallbackListener;
import app.survey.callback.LayoutCallback;
import app.survey.callback.RequestCounter;
import app.survey.callback.ResultHandler;
import app.task.SurveyView;

/**
 * Finds, removes and creates the survey view laid over an activity.
 */
public final class OverlayViews {

    /**
     * Returns null when no view under root has the tag; a tagged view that is not a SurveyView
     * makes the cast throw ClassCastException.
     */
    public static SurveyView findSurveyView(ViewGroup root) {
        return (SurveyView) root.findViewWithTag("pollfish_prior_overlay");
    }

    /**
     * The view must still be attached, because its parent is cast and used to remove it.
     */
    public static void removeSurveyView(SurveyView view) {
        view.destroyed = true;
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Creates the survey view with the request settings and handlers, and lays it over the whole
     * container, or over the activity's window when there is no container.
     */
    public static SurveyView createSurveyView(Activity activity, DeviceInfo deviceInfo, boolean hideIndicator, ApiResultListener apiListener,
                                              RequestCounter counter, LayoutCallback callbacks, DataHandler dataHandler, ResultHandler resultHandler,
                                              ErrorHandler errorHandler, FallbackListener fallbackListener, CompletionHandler completionHandler,
                                              ClosingHandler closingHandler, String baseUrl, int projectId, String deviceId, ViewGroup container,
                                              int apiVersion, boolean stubMode, boolean showErrors, boolean testMode) {
        // These fields are static, so each call replaces the values for every SurveyView,
        // including ones already shown.
        SurveyView.serverUrl = baseUrl;
        SurveyView.projectId = projectId;
        SurveyView.deviceId = deviceId;
        SurveyView view = new SurveyView(activity, deviceInfo, apiListener, apiVersion);
        view.surveyInfoListener = dataHandler;
        view.badgeListener = resultHandler;
        view.panelCloseListener = closingHandler;
        view.panelDismissListener = completionHandler;
        view.setShouldHide(hideIndicator);
        // The decor view is the window's root, so without a container the overlay sits above all
        // of the activity's content.
        ViewGroup parent = container != null ? container : (ViewGroup) activity.getWindow().getDecorView();
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
