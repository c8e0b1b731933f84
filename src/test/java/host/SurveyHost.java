package host;

import android.view.View;

import com.midaza.calculatorvault.SurveyTest;

import java.util.Map;

import app.survey.overlay.SurveyOverlay;
import app.task.SurveyView;

/**
 * Host command of the survey overlay, which no screen of the app starts: {@code survey} lays it in
 * its stub mode over the activity in front and tells what it shows; {@code survey open} taps its
 * indicator, which opens the panel.
 */
public class SurveyHost {
    private static SurveyOverlay overlay;

    static void register(Map<String, HostCommand> m) {
        m.put("survey", (app, a) -> {
            if (a.length > 1 && a[1].equals("open")) {
                overlay.surveyView.indicator.performClick();
            } else {
                overlay = SurveyTest.startStubOverlay(app.activity());
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            SurveyView view = overlay.surveyView;
            System.out.println("survey view over " + app.activity().getClass().getSimpleName()
                    + ": indicator " + (view.indicator.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + ", panel " + (view.panel.getVisibility() == View.VISIBLE ? "open" : "closed")
                    + ", page " + (org.robolectric.Shadows.shadowOf(view.webView).getLastLoadDataWithBaseURL() != null ? "loaded" : "not loaded"));
        });
    }
}
