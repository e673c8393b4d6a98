/*
 * Reads the Google Play advertising id, either by blocking the caller or on a new thread that
 * hands the result to a listener.
 */
package com.common.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class PlayServicesUtils
{
    public interface PlayAdIdReadListener
    {
        void onPlayAdIdRead(String adId);
    }

    /** Blocks; null when Play services can't answer. Not on the main thread. */
    public static String getPlayAdId(Context context)
    {
        try
        {
            // Any exception, checked or runtime, is logged and turned into null.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        }
        catch (Exception e)
        {
            DLog.e("play ad id unavailable", e);
            return null;
        }
    }

    /**
     * Starts a fresh thread on every call and runs the listener on that thread, not on the main
     * one; a failed read reaches the listener as null.
     */
    public static void getPlayAdId(final Context context, final PlayAdIdReadListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onPlayAdIdRead(getPlayAdId(context));
            }
        }).start();
    }
}
