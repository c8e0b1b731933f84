package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.survey.callback.TrackerFactory;
import app.survey.overlay.SurveyOverlay;
import app.survey.overlay.SurveyUtils;
import app.task.SurveyView;
import cleanup.CacheCleanupTask;
import cleanup.QueueFlushTask;
import stubserver.StubServer;

/**
 * The survey overlay (issue 8): stub mode shows the survey, a failing register falls back, and the
 * cache and queue cleaners.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private Activity activity;
    private File cache;
    private File queue;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cache = new File(activity.getCacheDir(), "pollfish_cache");
        queue = new File(activity.getCacheDir(), "pollfish_queue");
    }

    /** The short example named in the README: SurveyOverlay in its stub mode over an activity. */
    public static SurveyOverlay startStubOverlay(Activity activity) {
        SurveyOverlay overlay = new SurveyOverlay(activity, "api-key", false, null, 0, false, new TrackerFactory() { },
                null, null, null, null, null, null, null, "http://127.0.0.1:9", 0, null, null, 1, true, false, false);
        overlay.start();
        return overlay;
    }

    @Test
    public void stubModeAddsPanelWithIndicatorAndLoadsThePage() throws Exception {
        SurveyOverlay overlay = startStubOverlay(activity);
        waitFor(() -> overlay.surveyView != null && overlay.surveyView.survey != null);

        SurveyView view = (SurveyView) activity.getWindow().getDecorView().findViewWithTag("pollfish_prior_overlay");
        assertSame(overlay.surveyView, view);
        assertSame(view, view.panel.getParent());
        assertSame(view.webView, view.panel.getChildAt(1));
        assertEquals(View.VISIBLE, view.indicator.getVisibility());
        String page = shadowOf(view.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("SET SURVEY COMPLETED"));

        view.indicator.performClick();
        assertEquals(View.VISIBLE, view.panel.getVisibility());
        assertEquals(View.GONE, view.indicator.getVisibility());
    }

    @Test
    public void failingRegisterCallsTheFallbackListener() throws Exception {
        AtomicBoolean fellBack = new AtomicBoolean();
        startNetworkOverlay(fellBack);
        waitFor(fellBack::get);
        assertTrue(fellBack.get());
    }

    @Test
    public void registerAnsweredWithoutSurveyCallsTheFallbackListener() throws Exception {
        StubServer server = StubServer.start(0, null);
        try {
            AtomicBoolean fellBack = new AtomicBoolean();
            startNetworkOverlay(fellBack, server.url() + "survey");
            waitFor(fellBack::get);
            assertTrue(fellBack.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void cacheCleanupKeepsTheListedAssetsAndDeletesTheRest() throws Exception {
        File kept = touch(new File(cache, "img/a.png"));
        File keptToo = touch(new File(cache, "b.js"));
        File stray = touch(new File(cache, "img/old.png"));
        AtomicBoolean finished = new AtomicBoolean();
        new CacheCleanupTask(activity, () -> finished.set(true),
                new ArrayList<>(Arrays.asList(kept.getAbsolutePath(), keptToo.getAbsolutePath())), false, cache.getAbsolutePath(), false).execute();
        waitFor(finished::get);

        assertTrue(kept.exists());
        assertTrue(keptToo.exists());
        assertFalse(stray.exists());
    }

    @Test
    public void cacheCleanupKeepsTheIndicatorImageUnlessForced() throws Exception {
        File indicator = touch(new File(cache, "pollfish_indicator/ind.png"));
        File stray = touch(new File(cache, "x.png"));
        AtomicBoolean finished = new AtomicBoolean();
        new CacheCleanupTask(activity, () -> finished.set(true), null, false, cache.getAbsolutePath(), false).execute();
        waitFor(finished::get);
        assertTrue(indicator.exists());
        assertFalse(stray.exists());

        finished.set(false);
        new CacheCleanupTask(activity, () -> finished.set(true), null, true, cache.getAbsolutePath(), true).execute();
        waitFor(finished::get);
        assertFalse(indicator.exists());
        assertFalse(cache.exists());
    }

    @Test
    public void queueFlushEmptiesTheQueueFolder() throws Exception {
        touch(new File(queue, "1"));
        touch(new File(queue, "sub/2"));
        new QueueFlushTask(activity).execute();
        waitFor(() -> !queue.exists());
        assertFalse(queue.exists());
    }

    @Test
    public void tenQueuedRequestsAreFlushedInsteadOfReplayed() throws Exception {
        File queued = touch(new File(queue, "1"));
        try (FileWriter out = new FileWriter(queued)) {
            out.write("{\"url\":\"http://127.0.0.1:9/v2/device/info\",\"body\":{}}");
        }
        SurveyUtils.setPrefInt(activity, "pollfish_pref_queue", 9);
        AtomicBoolean fellBack = new AtomicBoolean();
        startNetworkOverlay(fellBack);
        waitFor(fellBack::get);
        assertTrue(queued.exists());

        SurveyUtils.setPrefInt(activity, "pollfish_pref_queue", 10);
        fellBack.set(false);
        startNetworkOverlay(fellBack);
        waitFor(() -> fellBack.get() && !queue.exists());
        assertFalse(queue.exists());
        assertEquals(0, SurveyUtils.getPrefInt(activity, "pollfish_pref_queue"));
    }

    private void startNetworkOverlay(AtomicBoolean fellBack) throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        startNetworkOverlay(fellBack, "http://127.0.0.1:" + closedPort);
    }

    private void startNetworkOverlay(AtomicBoolean fellBack, String baseUrl) {
        SurveyOverlay overlay = new SurveyOverlay(activity, "api-key", false, null, 0, false, new TrackerFactory() { },
                null, null, null, null, null, null, null, baseUrl, 0, null, null, 1, false, false, false);
        overlay.fallbackListener = () -> fellBack.set(true);
        overlay.start();
    }

    private static File touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
