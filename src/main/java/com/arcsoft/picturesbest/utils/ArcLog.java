/*
 * Log helpers whose v, e, d, i and w bodies are all empty, so every call drops its tag and
 * message, though callers still build the strings first; LOG_ON is false and none of these methods
 * reads it.
 */
package com.arcsoft.picturesbest.utils;

public class ArcLog {
    public static final boolean LOG_ON = false;
    public static final String TAG_PICTURESBEST = "PicturesBest";
    public static final String TAG_COMMA = ", ";
    public static final String TAG_THREAD = "thread: ";

    public static void v(String cls, String msg) {
    }

    public static void e(String cls, String msg) {
    }

    public static void d(String cls, String msg) {
    }

    public static void i(String cls, String msg) {
    }

    public static void w(String cls, String msg) {
    }
}
