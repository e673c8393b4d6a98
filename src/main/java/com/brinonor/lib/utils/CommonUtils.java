/*
 * Static helpers that read device, ad and location identifiers, mostly through the AppStart.cache
 * key-value store so that a value found once is reused. Country and area code come from entries
 * written by GeoUtils.setGeoInfo. The terminal id and the Play ad id are computed or fetched on
 * first use and then cached under their own keys.
 */
package com.brinonor.lib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.common.utils.PlayServicesUtils;
import com.brinonor.lib.plugin.AppStart;
import com.brinonor.lib.plugin.Constant;
import com.brinonor.lib.plugin.MarketInfo;

import java.util.UUID;

public class CommonUtils
{
    /**
     * Returns false for a type with no entry in Constant.marketInfos; otherwise reports whether
     * that market's package is installed.
     */
    public static boolean marketIsInstall(String type){
        MarketInfo marketInfo = Constant.marketInfos.get(type);
        if(marketInfo == null){
            return false;
        }
        return AppUtils.isInstallPackage(AppStart.mApp,marketInfo.pkgname);
    }

    public static String getAreaCode(){
        return AppStart.cache.getString("geo_areacode");
    }

    /**
     * Prefers the country stored from the geo lookup and falls back to the device locale while
     * none has been stored yet.
     */
    public static String getCty(){
        String cty = AppStart.cache.getString("geo_cty");
        if(TextUtils.isEmpty(cty)){
            return LocalUtils.getCtyByLocale();
        }
        return cty;
    }

    public static String getTerminalId(){
        String terminalId = "";
        String buildDigits = "";
        // falls back to a random id kept in the cache when the serial field can't be read
        String serial = "serial";

        try
        {
            // Builds a 15-character string: "35" followed by the last digit of the length of each
            // of 13 Build fields. For example, a 7-letter BRAND adds 7 and a 12-letter MODEL adds
            // 2.
            buildDigits = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            serial = Build.class.getField("SERIAL").get(null).toString();
            // The hashes of the digit string and of the serial become the UUID's high and low 64
            // bits, so a given device keeps getting the same id. An unknown serial leaves
            // terminalId empty.
            if (!Build.UNKNOWN.equals(serial))
                terminalId = new UUID(buildDigits.hashCode(), serial.hashCode()).toString();
        }

        catch (Exception ignored)
        {
        }

        // The random id is stored under game_terminalId so later calls return the same value. With
        // no cache and no readable serial, the result stays "".
        if (TextUtils.isEmpty(terminalId) && AppStart.cache != null)
        {
            terminalId = AppStart.cache.getString("game_terminalId");
            if (TextUtils.isEmpty(terminalId))
            {
                terminalId = UUID.randomUUID().toString();
                AppStart.cache.put("game_terminalId",terminalId);
            }
        }
        return terminalId;
    }

    /**
     * Returns null without a cache and the cached id when one exists. Otherwise it starts a lookup
     * and returns the empty cached value at once; the listener stores the id when it arrives, so a
     * later call gets it.
     */
    public static String getPlayAdId(final Context context)
    {
        if(AppStart.cache == null)
            return null;
        String gaId =  AppStart.cache.getString("gp_ad_id");
        if (!TextUtils.isEmpty(gaId))
            return gaId;

        PlayServicesUtils.getPlayAdId(context, new PlayServicesUtils.PlayAdIdReadListener()
        {
            @Override
            public void onPlayAdIdRead(String adId)
            {
                if (DLog.isDebug())
                {
                    DLog.d("[GID] playAdId: " + adId);
                }
                if (!TextUtils.isEmpty(adId))
                {
                    AppStart.cache.put("gp_ad_id",adId);
                }
            }
        });
        return gaId;
    }

    /**
     * On the main thread this returns "" without reading anything. Elsewhere it calls the
     * getPlayAdId overload that returns the id directly, and it shares the gp_ad_id cache entry
     * with getPlayAdId.
     */
    public static String getGIdInThread(Context context)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
            return "";
        String gid = AppStart.cache.getString("gp_ad_id");
        if (TextUtils.isEmpty(gid))
        {
            gid = PlayServicesUtils.getPlayAdId(context);
            if (!TextUtils.isEmpty(gid))
                AppStart.cache.put("gp_ad_id",gid);
        }
        return gid;
    }
}
