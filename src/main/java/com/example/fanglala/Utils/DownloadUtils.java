/*
 * Streams an HTTP GET through a shared OkHttp client into destDir/fileName. The request runs on an
 * OkHttp worker thread, and every listener call is posted through a main-looper Handler. Progress,
 * success and failure therefore arrive on the main thread, in the order they were posted.
 * getInstance hands out the one shared instance and client.
 */
package com.example.fanglala.Utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a folder, telling the listener the progress in percent and the result on
 * the main thread.
 */
public class DownloadUtils {

    private static DownloadUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception exception);
    }

    /**
     * Synchronized, so two first calls at the same moment can't build two instances.
     */
    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public void download(String url, final String destDir, final String fileName, final OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The file is opened before the status is checked, so an error response still
                // creates or empties it.
                final File file = new File(destDir, fileName);
                // try-with-resources closes both streams, and closing the body stream releases the
                // response.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        // A status outside 2xx reaches onDownloadFailed in the same way as a
                        // network error.
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp gives -1 here when the server sends no length.
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // 4096 of 16384 bytes gives 25. done * 100 is computed in long, so large
                        // files don't overflow. With an unknown length the progress stays at 0.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // One post per buffer read, so the same percentage can be reported many
                        // times.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloading(progress);
                            }
                        });
                    }
                } catch (IOException e) {
                    // The return skips the success post, so a failed download never also reports
                    // success.
                    failed(listener, e);
                    return;
                }
                // Posted only after both streams are closed, so the file is complete when the
                // listener receives it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess(file);
                    }
                });
            }
        });
    }

    private void failed(final OnDownloadListener listener, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(e);
            }
        });
    }
}
