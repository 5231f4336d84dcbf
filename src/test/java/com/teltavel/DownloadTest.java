/*
 * Runs DownloadDialog against a local HTTP server from the JDK and checks both the saved file and
 * the dialog. The server starts on a free port before each test and stops after it. The download
 * thread reports to the main looper, so the test idles that looper in a loop until the dialog
 * closes.
 */
package com.teltavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.teltavel.app.ModActivity;
import com.teltavel.app.R;
import com.teltavel.extend.DownloadDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] body = new byte[5000];
    private HttpServer server;
    private String base;
    private ModActivity activity;

    @Before
    public void serve() throws Exception {
        // Seed 1 makes the 5000 bytes identical on every run.
        new Random(1).nextBytes(body);
        // Port 0 asks for any free port; the port actually bound is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/files/level.pak")) {
                // Declaring the full length lets the task compute percentages.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // Two writes with a flush between send the body in parts, so it may reach the
                    // client over several reads.
                    out.write(body, 0, 2000);
                    out.flush();
                    out.write(body, 2000, body.length - 2000);
                }
            } else {
                // Any path other than /files/level.pak gets a 404, and -1 means no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Scripts.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Downloads on the UI thread as the app does, and runs the dialog's messages until it closes. */
    private Dialog download(String url) throws InterruptedException {
        DownloadDialog.download(url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Polls for up to 10 seconds. The download runs on another thread, and its messages to the
        // dialog are handled only when the main looper is idled.
        for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void downloadsIntoFilesDirAndCloses() throws Exception {
        Dialog dialog = download(base + "/files/level.pak");
        // The file is named after the last URL segment, level.pak, inside the activity's files
        // dir.
        assertArrayEquals(body, Files.readAllBytes(new File(activity.getFilesDir(), "level.pak").toPath()));
        // The last progress shown is 100%, because the final read brings the byte count to the
        // total.
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void httpErrorClosesAndLeavesNoFile() throws Exception {
        download(base + "/missing.pak");
        // The 404 fails before any file is opened, and the failure path deletes the name anyway.
        assertFalse(new File(activity.getFilesDir(), "missing.pak").exists());
    }
}
