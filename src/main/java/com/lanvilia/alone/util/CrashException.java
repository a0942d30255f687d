package com.lanvilia.alone.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The default uncaught-exception handler: it appends the stack trace to crash.log in the app's files, then
 * hands the exception on to the handler it replaced.
 */
public final class CrashException implements Thread.UncaughtExceptionHandler {
    private static final CrashException instance = new CrashException();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashException getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("CrashException", "uncaught in " + thread.getName(), e);
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            out.println(thread.getName() + ":");
            e.printStackTrace(out);
        } catch (IOException ignored) {
            // The log is lost; the previous handler still gets the exception.
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
