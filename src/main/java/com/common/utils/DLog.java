/*
 * Logs under one fixed tag, and reports whether the running app was built debuggable.
 */
package com.common.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.brinonor.lib.plugin.AppStart;

public class DLog
{
    private static final String TAG = "SDK";

    public static boolean isDebug()
    {
        // Returns false before mApp is set, so an early call does not dereference null.
        return AppStart.mApp != null && (AppStart.mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable e)
    {
        Log.e(TAG, msg, e);
    }

    public static void e(Throwable e)
    {
        Log.e(TAG, "", e);
    }
}
