/*
 * Bridges Unity and the ad SDK through one shared instance. OnCreate initializes the SDK, reads
 * Unity's stored player prefs to decide whether a home interstitial shows at startup, and then
 * installs AdListenerImpl. The other methods show or hide banner and native ads and open the SDK
 * exit dialog. Every SDK call targets UnityPlayer.currentActivity, so these calls need that
 * activity to be set first. Results reach Unity through UnitySendMessage to GlobalObject.
 */
package com.pridenor.yunbubinder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.brinonor.lib.AdListener;
import com.brinonor.lib.ExitListener;
import com.brinonor.lib.SDKAgent;
import com.brinonor.lib.ads.model.AdBase;
import com.unity3d.player.UnityPlayer;

public class GPPluginBridge{
	/**
	 * Created eagerly when the class loads, and getInstance hands this same object to every
	 * caller.
	 */
	private static GPPluginBridge _instance = new GPPluginBridge();
	
	public static GPPluginBridge getInstance() {
		if(_instance == null){
			Log.d("CookyPlugin", "New GPPlugin Bridge");
			_instance = new GPPluginBridge();
		}
		return _instance;
	}
	
	AppEventsLogger fbLoger;
	
	public void OnCreate(Activity activity) {
		Log.d("CookyPlugin", "New GPPlugin Created");
        // This first listener only turns a reward into OnGetVideoReward with an empty argument. It
        // is the one registered while onCreate and the startup interstitial below run, until
        // setAdListener is called again with AdListenerImpl at the end of this method.
        SDKAgent.setAdListener(new AdListener() {

            @Override
            public void onAdNoFound(AdBase base) {
            }

            @Override
            public void onAdLoadSucceeded(AdBase base) {
            }

            @Override
            public void onRewarded(AdBase base) {
                UnityPlayer.UnitySendMessage("GlobalObject", "OnGetVideoReward", "");
            }

            @Override
            public void onAdError(AdBase base, String message, Exception error) {
            }
        });
        SDKAgent.onCreate(UnityPlayer.currentActivity);
        SDKAgent.setUnityZoneId("rewardedVideo");
        SDKAgent.setScreenDirection(3);
        
        // Read the values Unity's PlayerPrefs stored for this package
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName()+".v2.playerprefs", Context.MODE_PRIVATE);
        // Both keys default to 0 when absent, so on a first launch the count is 0 and RemoveAD is
        // treated as 0.
        int OpenGameCount = sp.getInt("OpenGameCount", 0);
        int RemoveAD = sp.getInt("RemoveAD", 0);
        try {
            Log.e("Unity", " ---------------OpenGameCount:" + OpenGameCount + " RemoveAD:" + RemoveAD);
            
            // Only a stored 0 enables the home interstitial; any other value, such as 1, disables
            // it.
            if (RemoveAD == 0)
                SDKAgent.setHomeShowInterstitial(true);
            else
                SDKAgent.setHomeShowInterstitial(false);
            
            // For example, OpenGameCount 3 with RemoveAD 0 shows the home interstitial at once,
            // while OpenGameCount 2, or RemoveAD 1, skips it.
            if(OpenGameCount >= 3 && RemoveAD == 0){
                SDKAgent.showInterstitial("home");
            }
        } catch (Exception e) {
            // An exception from the SDK calls above is logged and swallowed, so creation continues
            // and the final listener is still installed.
            Log.e("Unity", e.toString());
        }
        SDKAgent.setAdListener(new AdListenerImpl());
	}

	/**
	 * Banner show and hide pass straight through to the SDK with the current Unity activity.
	 */
	public void showBanner(){
		SDKAgent.showBanner(UnityPlayer.currentActivity);
	}
	public void hideBanner(){
		SDKAgent.hideBanner(UnityPlayer.currentActivity);
	}
	
	//--------------------ExitDialog--------------------
    public void SDKExit(){
    	Log.d("CookyPlugin", "SDKExit");
    	// The dialog reports the user's choice through ExitListener. Declining does nothing, and
    	// confirming shuts down the SDK first and then asks Unity to quit through UnityExit on
    	// GlobalObject.
    	SDKAgent.showExit(UnityPlayer.currentActivity, new ExitListener() {

    		@Override
    		public void onNo() {
    		}

    		@Override
    		public void onExit() {
    			Log.d("CookyPlugin", "SDK Exit");
    			SDKAgent.exit(UnityPlayer.currentActivity);
    			Log.d("CookyPlugin", "UnityExit");
    			UnityPlayer.UnitySendMessage("GlobalObject", "UnityExit", "");
    		}
    	});
     }

	 public void showNativeAd(){
		 
		 Log.d("CookyPlugin", "Show Native");
		 DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();

		 // Position and size scaled from a 720x1280 reference layout
		 int pw = dm.widthPixels *720/720;
	     // On a 1080x1920 screen this gives width 1080, height 1920*590/1280 = 885, x 0 and y
	     // 1920*460/1280 = 690. Each multiplication happens before its integer division, so
	     // precision is lost only at the final step.
	     int ph = dm.heightPixels *590/1280;
	     int px = dm.widthPixels *0/720;
	     int py = dm.heightPixels *460/1280;
	     SDKAgent.showNative(UnityPlayer.currentActivity, pw, ph, px, py, "main");		
	}

	public void hideNativeAd(){
	    SDKAgent.hideNative(UnityPlayer.currentActivity);
	}

}
