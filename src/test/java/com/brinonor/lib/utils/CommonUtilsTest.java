/*
 * Checks CommonUtils under Robolectric. The tests rely on the application's onCreate having set
 * AppStart.cache, and they write to that cache directly to steer what CommonUtils returns.
 */
package com.brinonor.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.brinonor.lib.plugin.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest
{
    @Test
    public void ctyFallsBackToLocaleUntilGeoKnowsIt()
    {
        // With no geo_cty stored, the country comes from the locale; once geo_cty is stored, it
        // wins over the locale.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", CommonUtils.getCty());
        AppStart.cache.putString("geo_cty", "JP");
        assertEquals("JP", CommonUtils.getCty());
    }

    @Test
    public void marketIsInstalledOnlyWhenItsPackageIs()
    {
        // gp reads as not installed until its package is added to the shadow PackageManager.
        // unknown has no MarketInfo entry and stays false after that.
        assertFalse(CommonUtils.marketIsInstall("gp"));
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        assertTrue(CommonUtils.marketIsInstall("gp"));
        assertFalse(CommonUtils.marketIsInstall("unknown"));
    }

    @Test
    public void terminalIdIsAStableUuid()
    {
        String id = CommonUtils.getTerminalId();
        // the serial field only holds a placeholder here, so the id is a random one kept in the cache
        assertEquals(id, AppStart.cache.getString("game_terminalId"));
        // The round trip through UUID.fromString proves the id is a canonical UUID string.
        assertEquals(id, UUID.fromString(id).toString());
        // A second call must give the same id.
        assertEquals(id, CommonUtils.getTerminalId());
    }

    @Test
    public void playAdIdComesFromCacheAndNeverOnTheMainThread() throws Exception
    {
        // With no gp_ad_id cached, the main-thread call yields no id instead of asking Play
        // services.
        assertEquals("", CommonUtils.getGIdInThread(RuntimeEnvironment.getApplication()));
        AppStart.cache.put("gp_ad_id", "ad-1");
        assertEquals("ad-1", CommonUtils.getPlayAdId(RuntimeEnvironment.getApplication()));
        // A one-element array lets the anonymous Runnable hand its result out.
        final String[] gid = new String[1];
        Thread worker = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                gid[0] = CommonUtils.getGIdInThread(RuntimeEnvironment.getApplication());
            }
        });
        // join waits for the worker thread, so the check below sees the value it wrote. Off the
        // main thread, the cached id is returned as well.
        worker.start();
        worker.join();
        assertEquals("ad-1", gid[0]);
    }
}
