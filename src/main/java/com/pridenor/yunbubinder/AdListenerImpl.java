/*
 * Forwards ad lifecycle callbacks from the ad SDK to Unity. Each handled event logs the ad's id,
 * type, name and page, then calls UnitySendMessage on the GlobalObject game object with one method
 * name per event and the ad type as the only argument. The no-fill and error callbacks are
 * overridden as empty, so Unity gets no message for them.
 */
package com.pridenor.yunbubinder;

import android.util.Log;

import com.brinonor.lib.AdListener;
import com.brinonor.lib.ads.model.AdBase;
import com.unity3d.player.UnityPlayer;

public class AdListenerImpl extends AdListener{
    @Override
    public void onAdLoadSucceeded(AdBase base) {
        Log.d("CookyPlugin", String.format("onAdLoadSucceeded adId=%s, type=%s, name=%s, page=%s", base.adId, base.type, base.name, base.page));
        // Only the type string crosses to Unity, so Unity code can tell kinds of ads apart but not
        // individual ads or placements.
        UnityPlayer.UnitySendMessage("GlobalObject", "OnAdLoadSucceeded", base.type);
    }
    
    @Override
    public void onAdNoFound(AdBase base) {
    }

    @Override
    public void onAdShow(AdBase base) {
        Log.d("CookyPlugin", String.format("onAdShow adId=%s, type=%s, name=%s, page=%s", base.adId, base.type, base.name, base.page));
        UnityPlayer.UnitySendMessage("GlobalObject", "OnAdShow", base.type);
    }
    
    @Override
    public void onAdClosed(AdBase base) {
        Log.d("CookyPlugin", String.format("onAdClosed adId=%s, type=%s, name=%s, page=%s", base.adId, base.type, base.name, base.page));
        UnityPlayer.UnitySendMessage("GlobalObject", "OnAdClosed", base.type);
    }
    
    @Override
    public void onAdClicked(AdBase base) {
        Log.d("CookyPlugin", String.format("onAdClicked adId=%s, type=%s, name=%s, page=%s", base.adId, base.type, base.name, base.page));
        UnityPlayer.UnitySendMessage("GlobalObject", "OnAdClicked", base.type);
    }
    
    @Override
    public void onRewarded(AdBase base) {
        Log.d("CookyPlugin", String.format("onRewarded adId=%s, type=%s, name=%s, page=%s", base.adId, base.type, base.name, base.page));
        // The Unity method is named OnAdRewarded rather than OnRewarded, so a handler on the Unity
        // side must use that exact name.
        UnityPlayer.UnitySendMessage("GlobalObject", "OnAdRewarded", base.type);
    }

    @Override
    public void onAdError(AdBase base, String message, Exception error) {
    }
}
