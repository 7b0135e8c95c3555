/*
 * Streams a file into OkHttp's sink in 8192-byte chunks and works out the whole percentage sent
 * after each chunk. Each new percentage value is posted to a main-thread Handler. The percentage
 * is measured against file.length(), the same value contentLength() reports.
 */
package com.Utils.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports, on the main thread, how much of the file has been sent.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        /** 0 to 100. */
        void onProgressUpdate(int percentage);
    }

    private static final int BUFFER_SIZE = 8192;
    private final File file;
    private final UploadCallbacks callbacks;
    /**
     * Bound to the main looper, so onProgressUpdate runs on the UI thread while writeTo runs on
     * OkHttp's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks callbacks) {
        this.file = file;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        InputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // For a 20000-byte file the chunks are 8192, 8192 and 3616 bytes, giving 40, 81
                // and 100. The zero check only avoids dividing by zero, because with an empty file
                // read returns -1 at once and nothing is posted.
                final int percent = total == 0 ? 100 : (int) (100 * sent / total);
                // Posts at most once per distinct percentage rather than once per chunk.
                if (percent != lastPercent && callbacks != null) {
                    lastPercent = percent;
                    // The posted runnable captures percent, so it may run after writeTo has
                    // returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbacks.onProgressUpdate(percent);
                        }
                    });
                }
            }
        } finally {
            // Closing in finally releases the file even when a sink write throws.
            in.close();
        }
    }
}
