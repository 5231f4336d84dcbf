/*
 * Copies the response in 8 KB chunks, counting bytes against the declared length. It reports only
 * through the handler, so the receiver gets every message on the handler's thread whatever thread
 * runs the task. The connection is always disconnected before the completion message is sent.
 */
package com.teltavel.extend;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.teltavel.engine.ModLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the app's files dir under the URL's last path segment. It tells the handler
 * what=2 with the Integer percent each time it changes, what=8 when the file is complete and
 * what=16 on any failure, after removing the partial file.
 */
public class DownloadTask implements Runnable {
    private final String url;
    private final Context context;
    private final Handler handler;

    public DownloadTask(String url, Context context, Handler handler) {
        this.url = url;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        File file = null;
        try {
            URL source = new URL(url);
            // The file is named before connecting so that the catch can delete it. A URL with no
            // path segment makes new File throw; file then stays null and only the failure message
            // goes out.
            file = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
            HttpURLConnection connection = (HttpURLConnection) source.openConnection();
            try {
                // Any status outside 200 to 299 fails here: 404 / 100 is 4. The failure is thrown
                // before the output file is opened.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // This is -1 when the server sends no length, and then no progress messages go out
                // at all.
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    // Starts at -1, so the first chunk always sends a message, even one for 0%.
                    int percent = -1;
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Sends only when the whole percent changes. With total 5000, a read
                        // ending at 2000 gives 40; one ending at 2100 gives 42.
                        if (total > 0 && (int) (done * 100 / total) != percent) {
                            percent = (int) (done * 100 / total);
                            handler.obtainMessage(2, Integer.valueOf(percent)).sendToTarget();
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            handler.sendEmptyMessage(8);
        } catch (Exception e) {
            ModLog.e("download failed: " + url, e);
            // Removes the partial file, so a failed download does not leave a file under that
            // name.
            if (file != null) {
                file.delete();
            }
            handler.sendEmptyMessage(16);
        }
    }
}
