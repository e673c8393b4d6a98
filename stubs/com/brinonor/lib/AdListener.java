// Stand-in for the ad SDK's listener of ad events (the SDK itself can't be had here).
package com.brinonor.lib;

import com.brinonor.lib.ads.model.AdBase;

public abstract class AdListener
{
    public void onAdLoadSucceeded(AdBase base) {}

    public void onAdNoFound(AdBase base) {}

    public void onAdShow(AdBase base) {}

    public void onAdClosed(AdBase base) {}

    public void onAdClicked(AdBase base) {}

    public void onRewarded(AdBase base) {}

    public void onAdError(AdBase base, String message, Exception error) {}
}
