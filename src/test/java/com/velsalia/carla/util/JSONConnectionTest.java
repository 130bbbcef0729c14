package com.velsalia.carla.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class JSONConnectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PublisherServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        File root = tmp.newFolder("publisher");
        Files.write(new File(root, "store.json").toPath(),
                "{\"magazines\":[{\"magazineId\":\"m1\"}]}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "page.html").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        System.setProperty("publisher.root", root.getPath());
        server = PublisherServer.start(0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("publisher.root");
    }

    @Test
    public void answerIsJsonOrNullOnFailure() throws Exception {
        assertEquals("m1", JSONConnection.getInstance().getConnection(base + "/store.json", null)
                .getJSONArray("magazines").getJSONObject(0).getString("magazineId"));
        assertNull(JSONConnection.getInstance().getConnection(base + "/missing.json", null));
        assertNull(JSONConnection.getInstance().getConnection(base + "/page.html", null));
    }
}
