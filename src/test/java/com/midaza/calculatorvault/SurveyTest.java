/*
 * Robolectric tests for the survey overlay and its cleanup tasks, run against real loopback HTTP
 * servers or against ports with no listener. The overlay is built either in stub mode, which loads
 * a built-in page, or against a base URL whose register call fails or returns no survey, in which
 * case the fallback listener must run. Other tests build Survey objects directly to check
 * indicator downloads and cache-path resolution, and run the cache and queue cleaners on files
 * created under the activity's cache folder. Most tests finish by polling with waitFor while
 * idling the main looper, because results arrive from background work.
 */
package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.device.Survey;
import app.survey.callback.SurveyReadyListener;
import app.survey.callback.TrackerFactory;
import app.survey.overlay.SurveyOverlay;
import app.survey.overlay.SurveyUtils;
import app.task.SurveyView;
import cleanup.CacheCleanupTask;
import cleanup.QueueFlushTask;
import stubserver.StubServer;

/**
 * The survey overlay: stub mode shows the survey, a failing register falls back, and the
 * cache and queue cleaners.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /**
     * Rebuilt in setUp for every test; cache and queue are the folders the overlay and cleaners
     * use under this activity's cache directory.
     */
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
        // Stub mode needs no reachable server; start returns before the view exists, so callers
        // wait for surveyView.
        SurveyOverlay overlay = new SurveyOverlay(activity, "api-key", false, null, 0, false, new TrackerFactory() { },
                null, null, null, null, null, null, null, "http://127.0.0.1:9", 0, null, null, 1, true, false, false);
        overlay.start();
        return overlay;
    }

    @Test
    public void stubModeAddsPanelWithIndicatorAndLoadsThePage() throws Exception {
        SurveyOverlay overlay = startStubOverlay(activity);
        // The view is built asynchronously, so the test waits until both the view and its survey
        // are set.
        waitFor(() -> overlay.surveyView != null && overlay.surveyView.survey != null);

        // The overlay is found by its tag on the decor view. It is the panel's parent, the web
        // view is the panel's second child, and the indicator starts visible while the panel page
        // has been loaded through loadDataWithBaseURL.
        SurveyView view = (SurveyView) activity.getWindow().getDecorView().findViewWithTag("pollfish_prior_overlay");
        assertSame(overlay.surveyView, view);
        assertSame(view, view.panel.getParent());
        assertSame(view.webView, view.panel.getChildAt(1));
        assertEquals(View.VISIBLE, view.indicator.getVisibility());
        String page = shadowOf(view.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("SET SURVEY COMPLETED"));

        // Clicking the indicator shows the panel and hides the indicator.
        view.indicator.performClick();
        assertEquals(View.VISIBLE, view.panel.getVisibility());
        assertEquals(View.GONE, view.indicator.getVisibility());
    }

    @Test
    public void failingRegisterCallsTheFallbackListener() throws Exception {
        AtomicBoolean fellBack = new AtomicBoolean();
        // Points the overlay at a port with no listener, so the register request fails and the
        // fallback runs.
        startNetworkOverlay(fellBack);
        waitFor(fellBack::get);
        assertTrue(fellBack.get());
    }

    @Test
    public void registerAnsweredWithoutSurveyCallsTheFallbackListener() throws Exception {
        StubServer server = StubServer.start(0, null);
        try {
            AtomicBoolean fellBack = new AtomicBoolean();
            // The stub server's survey path answers without a survey, which must also lead to the
            // fallback.
            startNetworkOverlay(fellBack, server.url() + "survey");
            waitFor(fellBack::get);
            assertTrue(fellBack.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theOverlayKeepsItsFallbackContainerAndDeviceId() throws Exception {
        // StringBuffer because the handler appends from the server's thread;
        // sendResponseHeaders(204, -1) answers with no body.
        StringBuffer bodies = new StringBuffer();
        HttpServer server = serve(exchange -> {
            bodies.append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        try {
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            AtomicBoolean fellBack = new AtomicBoolean();
            SurveyOverlay overlay = new SurveyOverlay(activity, "api-key", false, null, 0, false, new TrackerFactory() { }, null,
                    () -> fellBack.set(true), null, null, null, null, null, "http://127.0.0.1:" + server.getAddress().getPort(), 0,
                    container, "device-7", 1, false, false, false);
            overlay.start();
            waitFor(fellBack::get);
            assertTrue(fellBack.get());
            // The register body carries the device id given to the constructor, and the view stays
            // in the supplied container even after the fallback.
            assertTrue(bodies.toString().contains("\"device_id\":\"device-7\""));
            assertSame(container, overlay.surveyView.getParent());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void indicatorDownloadOfOneSurveyEndsInItsOnReadyWhileAnotherIsBuilt() throws Exception {
        // A 4x4 PNG to serve. The handler blocks on the latch until the second survey is built, so
        // the first survey's download finishes only after that, and its onReady must still fire.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CountDownLatch secondBuilt = new CountDownLatch(1);
        HttpServer server = serve(exchange -> {
            try {
                secondBuilt.await();
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        try {
            AtomicBoolean ready = new AtomicBoolean();
            survey(activity, true, "http://127.0.0.1:" + server.getAddress().getPort() + "/ind.png", "", s -> ready.set(true));
            survey(activity, false, "", "", null);
            secondBuilt.countDown();
            waitFor(ready::get);
            assertTrue(ready.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void indicatorDownloadStaysInsideItsFolderAndNeedsTheActivity() throws Exception {
        File other = touch(new File(activity.getCacheDir(), "other/keep.txt"));
        // The encoded ../ segments would lead outside the indicator folder; the download must
        // refuse (return false) and leave the other file in place.
        String url = "http://127.0.0.1:9/img/..%2F..%2Fother%2Fa.png";
        Survey survey = survey(activity, false, "", "", null);
        touch(new File(cache, "pollfish_indicator/old.png"));
        // doInBackground is called directly on the test thread, so the result is synchronous.
        assertFalse(survey.new DownloadTask(url, survey, null).doInBackground(null));
        assertTrue(other.exists());

        Survey orphan = survey(null, false, "", "", null);
        // With %2F replaced there is no escape in the path, yet a survey without an activity still
        // returns false.
        assertFalse(orphan.new DownloadTask(url.replace("%2F", "_"), orphan, null).doInBackground(null));
    }

    @Test
    public void resourceListIsBuiltWithoutACacheListener() {
        Survey survey = survey(activity, false, "", "[{\"cache_path\":\"./a.png\",\"url_path\":\"http://127.0.0.1:9/a.png\",\"file_type\":1}]", null);
        // A cache_path of "./a.png" resolves to a.png directly inside the cache folder, even
        // though no cache listener is given.
        assertEquals(Collections.singletonList(new File(cache, "a.png").getPath()), survey.buildCacheList());
    }

    @Test
    public void cacheCleanupKeepsTheListedAssetsAndDeletesTheRest() throws Exception {
        File kept = touch(new File(cache, "img/a.png"));
        File keptToo = touch(new File(cache, "b.js"));
        File stray = touch(new File(cache, "img/old.png"));
        AtomicBoolean finished = new AtomicBoolean();
        // The list holds absolute paths to keep; every other file, including one in a subfolder,
        // is deleted before the finish callback runs.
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
        // With no keep list and both flags false, the indicator folder survives while other files
        // go; with both flags true, the indicator and the cache folder itself are removed.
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
        // Removes the whole queue folder, nested files included.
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
        // With the counter at 9 the queued request stays on disk; at 10 the queue folder is
        // deleted and the counter is reset to 0.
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
        // Binds a free port and closes it at once, so connections to it are refused unless
        // something else takes the port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        startNetworkOverlay(fellBack, "http://127.0.0.1:" + closedPort);
    }

    private void startNetworkOverlay(AtomicBoolean fellBack, String baseUrl) {
        SurveyOverlay overlay = new SurveyOverlay(activity, "api-key", false, null, 0, false, new TrackerFactory() { },
                null, null, null, null, null, null, null, baseUrl, 0, null, null, 1, false, false, false);
        // Set after construction but before start, so the fallback is in place before any request
        // is made.
        overlay.fallbackListener = () -> fellBack.set(true);
        overlay.start();
    }

    private static Survey survey(Activity activity, boolean download, String indicator, String resources, SurveyReadyListener listener) {
        // Most arguments are left empty or null; activity may be null, as the orphan case uses.
        return new Survey("1", "survey", 0, "<html></html>", download, "", indicator, 100, 100, null, listener, "{}", resources, null,
                activity, "#00000000", false, false, 0, "#ff000000", true, false, null, null, null, null, null, null, null, null, null, "");
    }

    private static HttpServer serve(HttpHandler handler) throws Exception {
        // Loopback only, with port 0 picking a free port; the "/" context handles every path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private static File touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        // createNewFile returns false for an existing file, so the or makes touch succeed on files
        // that already exist.
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms (about 10 seconds), idling the main looper each time because
        // results are delivered there; it never fails by itself, so callers assert afterwards. The
        // final idle runs tasks posted by whatever made the condition true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
