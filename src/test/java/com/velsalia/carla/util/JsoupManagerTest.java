/*
 * Serves a small HTML page from a temporary folder and checks that JsoupManager.makeHeatMapHtml
 * returns one link per distinct image and saves a copy of the page whose img sources name local
 * files. Setup writes the page first, then points the publisher.root property at the folder and
 * starts the server on a free port. Teardown stops the server and clears the property so it does
 * not reach other tests.
 */
package com.velsalia.carla.util;

import static org.junit.Assert.assertEquals;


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
import java.util.ArrayList;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class JsoupManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PublisherServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        File root = tmp.newFolder("publisher");
        new File(root, "feed/img").mkdirs();
        Files.write(new File(root, "feed/index.html").toPath(), ("<html><body>"
                + "<img src=\"img/cover.png\"><img src=\"/other/cover.png\"><img src=\"img/cover.png\">"
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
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
    public void cachedPagePointsItsImagesAtLocalFiles() throws Exception {
        File home = new File(tmp.getRoot(), "Mag/home/");
        ArrayList<HtmlFileLink> links = JsoupManager.makeHeatMapHtml(base + "/feed/", home.getPath() + "/", "home.html");

        // Three img tags give two links. The repeated img/cover.png, resolved against /feed/,
        // appears once. /other/cover.png has the same file name, so it is saved as 1_cover.png.
        assertEquals(2, links.size());
        assertEquals(base + "/feed/img/cover.png", links.get(0).getHref());
        assertEquals("cover.png", links.get(0).getFilename());
        assertEquals(base + "/other/cover.png", links.get(1).getHref());
        assertEquals("1_cover.png", links.get(1).getFilename());
        String saved = new String(Files.readAllBytes(new File(home, "home.html").toPath()), StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps a trailing empty piece, so the number of pieces minus one
        // counts every match: both tags of the first image now say cover.png.
        assertEquals(2, saved.split("src=\"cover.png\"", -1).length - 1);
        assertEquals(1, saved.split("src=\"1_cover.png\"", -1).length - 1);
    }
}
