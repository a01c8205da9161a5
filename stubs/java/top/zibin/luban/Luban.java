package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Luban (top.zibin:Luban 1.1.x), the image compressor, which no registry serves:
 * with(context).load(file).setCompressListener(listener).launch() copies the file into the
 * app's cache folder on a background thread, one file after another, and calls back on the main
 * thread: onStart, then onSuccess with the copy (or onError).
 */
public class Luban {

    private static final Executor SERIAL = Executors.newSingleThreadExecutor();
    private final Context context;
    private File file;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final File source = file;
        final OnCompressListener callback = listener;
        final File target = new File(context.getCacheDir(), "luban_" + System.nanoTime() + "_" + source.getName());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        SERIAL.execute(new Runnable() {
            @Override
            public void run() {
                // Copies the bytes unchanged, where the library decodes, scales down and
                // re-encodes the picture.
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(target);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }
}
