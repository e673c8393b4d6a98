/*
 * Sets up the SDK's shared static state when the process starts. It first stores the application
 * and a preference cache in AppStart, then fills Constant with the geo server list, the package
 * name and the geo values restored from that cache.
 */
package com.brinonor.lib;

import android.app.Application;
import android.content.Context;

import com.brinonor.lib.plugin.AppStart;
import com.brinonor.lib.plugin.Constant;
import com.brinonor.lib.utils.CommonUtils;

import java.util.Arrays;

public class BaseApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AppStart.mApp = this;
        // This must come before the reads below, because each of them goes through this cache.
        AppStart.cache = new AppStart.Cache(getSharedPreferences("sdk_cache", Context.MODE_PRIVATE));
        Constant.geoServers = Arrays.asList(getResources().getStringArray(R.array.geo_servers));
        Constant.currentDomain = getPackageName();
        // what GeoUtils.setGeoInfo saved at the last update
        Constant.ip = AppStart.cache.getString("ip");
        // The tests show this prefers a country stored by the geo update and falls back to the
        // locale, so it also depends on the cache being set first.
        Constant.cty = CommonUtils.getCty();
        Constant.ipfeature = AppStart.cache.getString("ipfeature");
        Constant.iseu = AppStart.cache.getInt("is_eu");
    }
}
