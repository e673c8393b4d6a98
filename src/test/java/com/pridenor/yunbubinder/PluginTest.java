/*
 * Checks UnityPluginActivity and its ad bridge by launching the app through Host and comparing
 * Robolectric's log. SDKAgent lines show what reached the ad SDK, and UnityPlayer lines show what
 * reached Unity. playerPrefs writes Unity's saved PlayerPrefs before launch, so a test chooses the
 * open count and the remove-ads flag. GPVer is a static switch that one test turns off, so it is
 * put back after each test.
 */
package com.pridenor.yunbubinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.brinonor.lib.ads.model.AdBase;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PluginTest
{
    @After
    public void resetGPVer()
    {
        // GPVer is static, so the value set by withoutGPVerNoSdkRuns is restored here.
        UnityPluginActivity.GPVer = true;
    }

    private static void playerPrefs(int openGameCount, int removeAd)
    {
        Context app = RuntimeEnvironment.getApplication();
        // The file name is the package name plus .v2.playerprefs. commit writes synchronously, so
        // the values are in place before launch.
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putInt("OpenGameCount", openGameCount).putInt("RemoveAD", removeAd).commit();
    }

    @Test
    public void launchSetsUpSdkAndShowsHomeInterstitial() throws Exception
    {
        // Open count 3 with ads not removed: the home interstitial is both enabled and shown.
        playerPrefs(3, 0);
        Host.launch();
        // The order is checked too: the SDK is created and configured, told about home
        // interstitials, and shows one before onResume.
        assertEquals(Arrays.asList("onCreate UnityPluginActivity", "setUnityZoneId rewardedVideo", "setScreenDirection 3",
                "setHomeShowInterstitial true", "showInterstitial home", "onResume"), Host.log("SDKAgent"));
    }

    @Test
    public void removedAdsOrEarlyLaunchShowNoHomeInterstitial() throws Exception
    {
        // RemoveAD 1 switches the home interstitial off, even with a count of 5.
        playerPrefs(5, 1);
        Host.launch();
        assertTrue(Host.log("SDKAgent").contains("setHomeShowInterstitial false"));
        assertFalse(Host.log("SDKAgent").contains("showInterstitial home"));

        // Clears the first launch's messages, so the checks below see only the second launch.
        ShadowLog.clear();
        // Count 2 enables the interstitial but does not show it; count 3 above does, so 3 is the
        // first of the counts tried that shows it.
        playerPrefs(2, 0);
        Host.launch();
        assertTrue(Host.log("SDKAgent").contains("setHomeShowInterstitial true"));
        assertFalse(Host.log("SDKAgent").contains("showInterstitial home"));
    }

    @Test
    public void withoutGPVerNoSdkRuns() throws Exception
    {
        // With the switch off, launch, a back press and the whole lifecycle must log nothing under
        // SDKAgent.
        UnityPluginActivity.GPVer = false;
        ActivityController<? extends UnityPluginActivity> controller = Host.launch();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(Collections.emptyList(), Host.log("SDKAgent"));
    }

    @Test
    public void lifecycleReachesSdk() throws Exception
    {
        ActivityController<? extends UnityPluginActivity> controller = Host.launch();
        // Clears the launch messages so only the lifecycle calls are compared. stop logs nothing,
        // so five steps give four entries.
        ShadowLog.clear();
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onDestroy"), Host.log("SDKAgent"));
    }

    @Test
    public void backOpensExitDialogThatExitsOnlyWhenConfirmed() throws Exception
    {
        UnityPluginActivity activity = Host.launch().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button cancels: the activity keeps running and nothing is sent to Unity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(Collections.emptyList(), Host.log("UnityPlayer"));

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button sends exit to the SDK and UnityExit to Unity, and the activity
        // finishes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.log("SDKAgent").contains("exit"));
        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList("GlobalObject.UnityExit()"), Host.log("UnityPlayer"));
    }

    @Test
    public void bannerAndNativeAdReachSdkWithScaledRectangle() throws Exception
    {
        Host.launch();
        ShadowLog.clear();
        // The native rectangle is derived from the screen: full width, height at 590/1280 and top
        // at 460/1280, multiplied before dividing. A screen 800 pixels high gives 472000/1280 =
        // 368 tall at y 287.
        DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        GPPluginBridge bridge = GPPluginBridge.getInstance();
        bridge.showBanner();
        bridge.hideBanner();
        bridge.showNativeAd();
        bridge.hideNativeAd();
        assertEquals(Arrays.asList("showBanner UnityPluginActivity", "hideBanner UnityPluginActivity",
                "showNative " + dm.widthPixels + "x" + dm.heightPixels * 590 / 1280 + " at 0," + dm.heightPixels * 460 / 1280 + " main",
                "hideNative UnityPluginActivity"), Host.log("SDKAgent"));
        // AdListenerImpl, set last at launch, hands the shows on to Unity
        assertEquals(Arrays.asList("GlobalObject.OnAdShow(banner)", "GlobalObject.OnAdShow(native)"), Host.log("UnityPlayer"));
    }

    @Test
    public void adEventsReachUnityWithTheAdType()
    {
        // Built directly, without a launch, to check the listener on its own.
        AdBase ad = new AdBase();
        ad.type = "video";
        AdListenerImpl listener = new AdListenerImpl();
        listener.onAdLoadSucceeded(ad);
        listener.onAdShow(ad);
        listener.onAdClosed(ad);
        listener.onAdClicked(ad);
        listener.onRewarded(ad);
        listener.onAdNoFound(ad);
        // Only five events are expected, because onAdNoFound and onAdError send nothing to Unity.
        listener.onAdError(ad, "none", new Exception());
        assertEquals(Arrays.asList("GlobalObject.OnAdLoadSucceeded(video)", "GlobalObject.OnAdShow(video)",
                "GlobalObject.OnAdClosed(video)", "GlobalObject.OnAdClicked(video)", "GlobalObject.OnAdRewarded(video)"),
                Host.log("UnityPlayer"));
    }
}
