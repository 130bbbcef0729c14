/*
 * Robolectric tests that run WDAMain against a PublisherServer on port 80, whose TrackerHandler at
 * /public/apptracker/ records handshakes, events and follow-up posts. A fresh server is started
 * before each test and stopped after it, and JUnit gives each test its own handler. Sends happen
 * on background threads, so the tests join those threads before reading what the handler received.
 */
package com.BELRELIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PublisherServer;
import standin.TrackerHandler;

@RunWith(RobolectricTestRunner.class)
public class WDAMainTest {
    private static final String TRACKING_ID = "trackingid-0001-2222";

    private PublisherServer server;
    private final TrackerHandler tracker = new TrackerHandler("ORD-NEW", 2);

    @Before
    public void startTracker() throws Exception {
        server = PublisherServer.start(80);
        server.addContext("/public/apptracker/", tracker);
    }

    @After
    public void stopTracker() {
        server.stop();
    }

    @Test
    public void aKeptOrderIdIsReadyWithoutHandshakeAndStopSendsApplicationClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The kept order id lives in the preference file named WDA plus the tracking id, under
        // OrderID. Writing it before construction lets the constructor find it, so no handshake is
        // expected.
        app.getSharedPreferences("WDA" + TRACKING_ID, 0).edit().putString("OrderID", "ORD-7731-AX").commit();
        WDAMain main = new WDAMain(TRACKING_ID, "Google", app, false);
        assertTrue(main.isReady());

        main.stop();
        // Waits up to 20 seconds on each live logEvent thread, so the close event has reached the
        // handler before the counts are checked.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof logEvent) {
                t.join(20000);
            }
        }

        assertEquals(0, tracker.getHandshakes().size());
        assertEquals(1, tracker.getEvents().size());
        assertEquals("Application Close", tracker.getEvents().get(0).title);
        assertEquals("ORD-7731-AX", tracker.getEvents().get(0).message);
        assertEquals("10", tracker.getEvents().get(0).type);
    }

    @Test
    public void aFollowUpPostTheTrackerAsksForReachesItWhole() throws Exception {
        // Set before start so the handler asks for this body, which must arrive unchanged.
        tracker.setFollowUp("issue=1001&source=app&campaign=spring");
        WDAMain main = new WDAMain(TRACKING_ID, "Google", RuntimeEnvironment.getApplication(), false);
        main.start();
        joinAll(ApplicationTracker.class);

        assertEquals(Arrays.asList("issue=1001&source=app&campaign=spring"), tracker.getFollowUps());
        assertTrue(main.isReady());
    }

    @Test
    public void aDirectoryPathWithSpacesAndAmpersandsStaysOneParameter() {
        WDAMain main = new WDAMain(TRACKING_ID, "Google", RuntimeEnvironment.getApplication(), false);

        // Uri decodes the query, so the spaces and ampersand must have been encoded for path to
        // come back as one value.
        Uri url = Uri.parse(main.getDirListingURL("Back Issues/Spring & Summer"));

        assertEquals("Back Issues/Spring & Summer", url.getQueryParameter("path"));
        assertEquals("false", url.getQueryParameter("stage"));
    }

    /**
     * Joins every live thread of the given class, each for up to 20 seconds; threads that have
     * already ended return at once.
     */
    private static void joinAll(Class<? extends Thread> threadClass) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (threadClass.isInstance(t)) {
                t.join(20000);
            }
        }
    }
}
