/*
 * Wraps android.util.Log with per-level methods that are gated on isDebug. The varargs overloads
 * build the message body in the private log method. Because isDebug always returns false, none of
 * these methods writes output, and setDebug only changes DE_BUG.
 */
package com.utils;

import android.util.Log;

public class LogUtil {
    public static boolean DE_BUG = true;
    /**
     * Joins a throwable's message and its stack trace with a newline.
     */
    private static final String LOG_FORMAT = "%1$s\n%2$s";

    public static void e(String TAG, String msg) {
        if (isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (isDebug()) {
            Log.i(TAG, msg);
        }
    }
    public static void w(String TAG, String msg) {
        if (isDebug()) {
            Log.w(TAG, msg);
        }
    }
    public static void v(String TAG, String msg) {
        if (isDebug()) {
            Log.v(TAG, msg);
        }
    }
    
    public static void v(String msg) {
        if (isDebug()) {
            // Logs with an empty tag.
            Log.v("", msg);
        }
    }
    public static void d(String tag, Object... msg) {
        log(Log.DEBUG, null, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        log(Log.INFO, null, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        log(Log.WARN, null, tag, msg);
    }

    public static void e(Throwable tr) {
        // Passes null as the tag and no message parts.
        log(Log.ERROR, tr, null);
    }

    public static void e(String tag, Object... msg) {
        log(Log.ERROR, null, tag, msg);
    }

    public static void e(Throwable tr, String tag, Object... msg) {
        log(Log.ERROR, tr, tag, msg);
    }

    private static void log(int logLevel, Throwable tr, String tag,
            Object... msg) {
        if (!isDebug()) {
            return;
        }
        String body = "";
        // A throwable takes precedence, and any msg parts are ignored when tr is not null.
        if (tr != null) {
            String msgThrowable = tr.getMessage();
            String marStackTrace = Log.getStackTraceString(tr);
            body = String.format(LOG_FORMAT, msgThrowable, marStackTrace);
        } else if (msg != null && msg.length > 0) {
            // Parts are concatenated with no separator, so ("id=", 5) gives "id=5", and a null
            // part appears as "null".
            for (Object o : msg) {
                body += o;
            }
        }
        // With no throwable and no parts, an empty body is printed.
        Log.println(logLevel, tag, body);
    }

    public static boolean isDebug() {
        return false;
    }

    public static void setDebug(boolean isDebug) {
        DE_BUG = isDebug;
    }
}
