/*
 * Checks that JSONConnection's getConnection gives null both for a path the server cannot serve
 * and for an HTML page rather than JSON. The server takes a free port and is always stopped in
 * finally.
 */
package com.velsalia.carla.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class JSONConnectionTest {

    @Test
    public void answerIsNullWhenMissingOrNotJson() throws Exception {
        PublisherServer server = PublisherServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.getPort();
            assertNull(JSONConnection.getInstance().getConnection(base + "/missing.json", null));
            assertNull(JSONConnection.getInstance().getConnection(base + "/feed/index.html", null));
        } finally {
            server.stop();
        }
    }
}
