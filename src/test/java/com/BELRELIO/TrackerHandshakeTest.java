package com.BELRELIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PublisherServer;
import standin.TrackerHandler;

@RunWith(RobolectricTestRunner.class)
public class TrackerHandshakeTest {
    private static final String TRACKING_ID = "trackingid-0001-2222";

    private PublisherServer server;
    private final TrackerHandler tracker = new TrackerHandler("ORD-7731-AX", 2);

    @Before
    public void startTracker() throws Exception {
        // The library's fixed URLs name api.tracker.example on port 80; the test's hosts file
        // points that name at 127.0.0.1.
        server = PublisherServer.start(80);
        server.addContext("/public/apptracker/", tracker);
    }

    @After
    public void stopTracker() {
        server.stop();
    }

    @Test
    public void handshakeKeepsTheOrderIdGoesOnUntilStopThenEventsReachTheTracker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WDAMain main = new WDAMain(TRACKING_ID, "Google", app, false);

        main.start();
        joinAll(ApplicationTracker.class);

        assertEquals(2, tracker.getHandshakes().size());
        assertTrue(tracker.getHandshakes().get(0).startsWith("data="));
        assertTrue(main.isReady());
        assertEquals("ORD-7731-AX", app.getSharedPreferences("WDA" + TRACKING_ID, 0).getString("OrderID", ""));

        main.logEvent(WDAMain.EventType.Custom, "DownloadMagazine", "Issue3", 0d);
        joinAll(logEvent.class);

        assertEquals(1, tracker.getEvents().size());
        assertEquals("DownloadMagazine", tracker.getEvents().get(0).title);
        assertEquals("Issue3", tracker.getEvents().get(0).message);
        assertEquals("4", tracker.getEvents().get(0).type);
    }

    private static void joinAll(Class<? extends Thread> kind) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (kind.isInstance(t)) {
                t.join(20000);
            }
        }
    }
}
