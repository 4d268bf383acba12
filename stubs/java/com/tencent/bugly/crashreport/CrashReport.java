/*
 * Stand-in for Tencent Bugly's CrashReport, written for this project from its one caller.
 * Bugly's real SDK (crashreport 4.1.9.3) can't run under Robolectric: tried here, with its
 * init in App the tests that follow fail in Robolectric's set-up (a layout frame runs before
 * Robolectric's ActivityThread exists); it also reports to Tencent's servers. So this stand-in keeps App's
 * call and does nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
