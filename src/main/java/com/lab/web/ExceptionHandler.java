/*
 * Logs every uncaught exception through Logger, then passes it to the handler that was installed
 * before, so the usual crash handling still runs. getInstance gives one shared object, and init
 * installs it as the default handler.
 */
package com.lab.web;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * Logs a crash through Logger (its disk adapter keeps it) before the default handler ends the app.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static ExceptionHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized ExceptionHandler getInstance() {
        if (mInstance == null) {
            mInstance = new ExceptionHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Without this check, a second init would store this handler as its own previous one, and
        // uncaughtException would call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(ex, "crash in thread " + thread.getName());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
