/*
 * Stand-in for Tencent Bugly's CrashReport, written for this project from its one caller.
 * Bugly's real SDK loads Android-native libraries (libBugly_Native.so) and reports to
 * Tencent's servers, which can't run under Robolectric on the JVM, so this stand-in keeps
 * App's call and does nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
