/*
 * Installs itself as the process-wide uncaught exception handler, writes each crash to a log file,
 * then passes the exception to whichever handler was installed before it. init must run first,
 * because saving needs the stored context.
 */
package com.galdefen.global;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception, with the device and time, to a file under the app's files
 * (crash/), then lets the previous handler end the process as before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so a crash record never holds on to an activity.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping a repeat init stops this handler from being stored as its own successor, which
        // would make it call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while writing the log is only logged, so the crash still reaches the previous
        // handler.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "could not save the crash log", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) return;
        // The name has one-second resolution and FileWriter overwrites, so two crashes in the same
        // second share one file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
        pw.println("time: " + time);
        pw.println("thread: " + thread.getName());
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        ex.printStackTrace(pw);
        pw.close();
    }
}
