/*
 * Checks that FileDownloader fetches a file in parts over HTTP and records each part's progress in
 * the filedownlog table. A second run that finds those rows must ask only for the size. The test
 * serves 50000 seeded random bytes from a temporary publisher folder and downloads them in three
 * parts through a progress listener. It then compares the saved file, the last reported size, the
 * table rows and the server's request count.
 */
package com.velsalia.carla.util.filedown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velsalia.carla.util.DBConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PublisherServer server;
    private byte[] content;
    private File saveDir;

    @Before
    public void startServer() throws Exception {
        File root = tmp.newFolder("publisher");
        content = new byte[50000];
        // Random(1) gives the same bytes on every run. 50000 is not a multiple of 3, so the three
        // parts cannot all be the same length.
        new Random(1).nextBytes(content);
        new File(root, "issues/m1").mkdirs();
        Files.write(new File(root, "issues/m1/m1.zip").toPath(), content);
        System.setProperty("publisher.root", root.getPath());
        server = PublisherServer.start(0);
        // The test does not create this folder itself.
        saveDir = new File(tmp.getRoot(), "Mag/m1");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("publisher.root");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    @Test
    public void downloadsInPartsKeepsProgressAndResumesFromIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader loader = new FileDownloader(app, url("/issues/m1/m1.zip"), saveDir, 3, "m1.zip");
        // 3 is the number of parts; the file size is already known here, before download runs.
        assertEquals(content.length, loader.getFileSize());

        // Synchronized so the listener can add to the list from any thread.
        final List<Integer> reported = Collections.synchronizedList(new ArrayList<Integer>());
        loader.download(new DownloadProgressListener() {
            @Override
            public void onDownloadSize(int size) {
                reported.add(size);
            }
        }, "m1");

        assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "m1.zip").toPath()));
        // The last reported size must be the whole file, 50000.
        assertEquals(content.length, (int) reported.get(reported.size() - 1));
        ArrayList<HashMap<String, Object>> rows = new DBConnection(app).query(
                "select sum(downlength) as done, count(*) as parts from filedownlog where key = ?", new String[] { "m1" });
        // query gives its values as strings: the key's downlength values sum to "50000" over "3"
        // rows, one per part.
        assertEquals(String.valueOf(content.length), rows.get(0).get("done"));
        assertEquals("3", rows.get(0).get("parts"));
        // the size request and one range request for each part
        assertEquals(4, server.getRequests().size());

        // the kept progress says the file is complete: only its size is asked for again
        new FileDownloader(app, url("/issues/m1/m1.zip"), saveDir, 3, "m1.zip").download(null, "m1");
        // Exactly one more request and the same bytes: the kept rows stop any part from being
        // fetched again.
        assertEquals(5, server.getRequests().size());
        assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "m1.zip").toPath()));
    }
}
