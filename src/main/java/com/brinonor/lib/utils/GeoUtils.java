/*
 * Fetches the device's geo information from a geo server and stores it in AppStart.cache and in
 * Constant fields. updateGeo starts a fresh attempt and skips the request while the last success
 * is within the update interval. A failed request adds its server to failedServers, and
 * reUpdateGeo then retries with a server chosen against that list until Constant.getUrlGeoServer
 * returns no url. A successful response carries JSON in its geo header, which setGeoInfo turns
 * into country, area code, IP and EU status.
 */
package com.brinonor.lib.utils;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.brinonor.lib.plugin.AppStart;
import com.brinonor.lib.plugin.Constant;
import com.brinonor.lib.plugin.InfoUpdateCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GeoUtils
{
    /**
     * Shared by updateGeo, reUpdateGeo and their callbacks. It is cleared when updateGeo starts
     * and when reUpdateGeo gets any response, so it only holds the servers that failed in the
     * current chain of attempts.
     */
    private static List<String> failedServers = new ArrayList<>();
    public static void updateGeo(final InfoUpdateCallback listener){
        failedServers.clear();
        final String serverUrl = Constant.getUrlGeoServer(failedServers);
        if(TextUtils.isEmpty(serverUrl)){
            if(DLog.isDebug()){
                DLog.d("geo update serverurl is null");
            }
            return;
        }
        long timestamp = AppStart.cache.getLong("geo_last_update_time");
        long now = System.currentTimeMillis();
        // The interval is in seconds; the default 60*60*24*7 is 604800, or seven days.
        long interval = Constant.geoUpdateTime > 0 ? Constant.geoUpdateTime : 60*60*24*7;
        if(DLog.isDebug()){
            DLog.d("geo update time==>"+Constant.geoUpdateTime+",diff==>"+interval);
        }
        // The interval check applies only when there is a listener, so a null listener always
        // triggers a request. Example: a last success two days ago gives 172800 seconds, which is
        // within 604800, so the request is skipped.
        if (listener != null && (now - timestamp) / 1000 <= interval)
        {
            // While the request is skipped, the listener is called only if Constant.ip holds a
            // value; otherwise the method returns without calling back.
            if(!TextUtils.isEmpty(Constant.ip))
                listener.onCall();
            return;
        }
        HttpUtils.get(Constant.getUrlGeo(serverUrl,Constant.currentDomain), new Callback()
        {
            @Override
            public void onFailure(Request request, IOException e)
            {
                DLog.e("geo update onFailure",e);
                failedServers.add(serverUrl);
                reUpdateGeo(listener);
            }

            @Override
            public void onResponse(Response response)
            {
                // A response without a geo header changes nothing: there is no timestamp, no
                // callback and no retry.
                List<String> geoHeaders = response.responseHeader.get("geo");
                if(geoHeaders != null && geoHeaders.size()>0){
                    setGeoInfo(geoHeaders.get(0));
                    if(DLog.isDebug()){
                        DLog.d("geo update "+geoHeaders.get(0));
                    }
                    AppStart.cache.putLong("geo_last_update_time",System.currentTimeMillis());
                    if(listener != null)
                        listener.onCall();
                }
            }
        });
    }

    public static void reUpdateGeo(final InfoUpdateCallback listener){
        // Unlike updateGeo, this keeps the failures gathered so far, so each retry asks for a
        // server that has not yet failed in this chain.
        final String serverUrl = Constant.getUrlGeoServer(failedServers);
        if(TextUtils.isEmpty(serverUrl)){
            if(DLog.isDebug()){
                DLog.d("geo update serverurl is null");
            }
            return;
        }
        HttpUtils.get(Constant.getUrlGeo(serverUrl,Constant.currentDomain), new Callback()
        {
            @Override
            public void onFailure(Request request, IOException e)
            {
                DLog.e("geo update onFailure",e);
                failedServers.add(serverUrl);
                reUpdateGeo(listener);
            }

            @Override
            public void onResponse(Response response)
            {
                // Any response, even one without a geo header, ends the chain, so the failure list
                // is reset for the next attempt.
                failedServers.clear();
                List<String> geoHeaders = response.responseHeader.get("geo");
                if(geoHeaders != null && geoHeaders.size()>0){
                    setGeoInfo(geoHeaders.get(0));
                    if(DLog.isDebug()){
                        DLog.d("geo update "+geoHeaders.get(0));
                    }

                    AppStart.cache.putLong("geo_last_update_time",System.currentTimeMillis());
                    if(listener != null)
                        listener.onCall();
                }
            }
        });
    }

    /**
     * Parses the geo JSON into cache entries and Constant fields. It also updates the GDPR-related
     * flags when policy display is enabled.
     */
    public static void setGeoInfo(String geoInfo){
        // The raw string is stored before parsing, so it is kept even when it is not valid JSON
        // and the rest of the method is skipped.
        AppStart.cache.putString("geo_info",geoInfo);
        try
        {
            JSONObject geoObj = new JSONObject(geoInfo);
            // optString yields "" for a missing key, so absent fields overwrite earlier cache
            // values with empty strings.
            String cty = geoObj.optString("cty");
            AppStart.cache.putString("geo_cty",cty);
            String areacode = geoObj.optString("code");
            AppStart.cache.putString("geo_areacode",areacode);
            String ip = geoObj.optString("ip");
            AppStart.cache.putString("ip",ip);

            String ipfeature = geoObj.optString("ipfeature");
            AppStart.cache.putString("ipfeature",ipfeature);

            // Going through getCty means an empty cty from the server falls back to the device
            // locale.
            Constant.cty = CommonUtils.getCty();
            Constant.ip = AppStart.cache.getString("ip");
            Constant.ipfeature = AppStart.cache.getString("ipfeature");
            int iseu = geoObj.optInt("iseu");
            // When the region changes from non-EU (stored 0) to EU (1), the agreement flags are
            // reset to false. A result of 0 sets them true, and 1 after 1 leaves them as they
            // were. A missing iseu key reads as 0.
            if (Constant.showPolicy)
            {
                if (iseu == 1 && Constant.iseu == 0)
                {
                    Constant.agreePolicy = false;
                    Constant.confirm_gdpr = false;
                }
                else if (iseu == 0)
                {
                    Constant.agreePolicy = true;
                    Constant.confirm_gdpr = true;
                }
            }
            // This is updated only after the comparison above, so the next call compares against
            // this result.
            Constant.iseu = iseu;
            AppStart.cache.putInt("is_eu",iseu);
        }
        catch (Exception e)
        {
            DLog.e(e);
        }
    }
}
