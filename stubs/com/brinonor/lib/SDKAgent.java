// Stand-in for the ad SDK's agent; no ad network is reached. It logs each call under the tag
// "SDKAgent", keeps the listener set last and reports onAdShow to it for each show call, opens a
// plain two-button exit dialog, and finishes the activity on exit.
package com.brinonor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.brinonor.lib.ads.model.AdBase;

public class SDKAgent
{
    private static final String TAG = "SDKAgent";
    private static AdListener listener;

    public static void setAdListener(AdListener adListener)
    {
        listener = adListener;
    }

    public static void onCreate(Activity activity)
    {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void setUnityZoneId(String zoneId)
    {
        Log.i(TAG, "setUnityZoneId " + zoneId);
    }

    public static void setScreenDirection(int direction)
    {
        Log.i(TAG, "setScreenDirection " + direction);
    }

    public static void setHomeShowInterstitial(boolean show)
    {
        Log.i(TAG, "setHomeShowInterstitial " + show);
    }

    public static void showInterstitial(String page)
    {
        Log.i(TAG, "showInterstitial " + page);
        show("interstitial", page);
    }

    public static void showBanner(Activity activity)
    {
        Log.i(TAG, "showBanner " + activity.getClass().getSimpleName());
        show("banner", null);
    }

    public static void hideBanner(Activity activity)
    {
        Log.i(TAG, "hideBanner " + activity.getClass().getSimpleName());
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String page)
    {
        Log.i(TAG, "showNative " + width + "x" + height + " at " + x + "," + y + " " + page);
        show("native", page);
    }

    public static void hideNative(Activity activity)
    {
        Log.i(TAG, "hideNative " + activity.getClass().getSimpleName());
    }

    public static void showExit(Activity activity, final ExitListener exitListener)
    {
        Log.i(TAG, "showExit");
        new AlertDialog.Builder(activity).setMessage("Exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        exitListener.onExit();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        exitListener.onNo();
                    }
                }).show();
    }

    public static void exit(Activity activity)
    {
        Log.i(TAG, "exit");
        activity.finish();
    }

    public static void onResume(Activity activity)
    {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity)
    {
        Log.i(TAG, "onPause");
    }

    public static void onDestroy(Activity activity)
    {
        Log.i(TAG, "onDestroy");
    }

    private static void show(String type, String page)
    {
        AdBase ad = new AdBase();
        ad.type = type;
        ad.page = page;
        if (listener != null)
            listener.onAdShow(ad);
    }
}
