package com.brinonor.lib.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant
{
    /** The markets the app knows, by type; this is the Google Play build. */
    public static final Map<String, MarketInfo> marketInfos = new HashMap<>();
    static
    {
        marketInfos.put("gp", new MarketInfo("com.android.vending"));
    }

    /** Geo servers in the order they are tried, from the setting geo_servers. */
    public static List<String> geoServers = new ArrayList<>();
    public static String currentDomain;
    /** Seconds between geo updates; 0 keeps GeoUtils' default. */
    public static long geoUpdateTime;

    public static String ip;
    public static String cty;
    public static String ipfeature;
    /**
     * The geo answer's iseu, 1 or 0; it reads 0 until one is cached.
     */
    public static int iseu;
    public static boolean showPolicy;
    public static boolean agreePolicy;
    public static boolean confirm_gdpr;

    /**
     * Returns the first server not in failed, in list order, or null when all have failed or the
     * list is empty.
     */
    public static String getUrlGeoServer(List<String> failed)
    {
        for (String server : geoServers)
        {
            if (!failed.contains(server))
                return server;
        }
        return null;
    }

    public static String getUrlGeo(String server, String domain)
    {
        return server + "/geo?domain=" + domain;
    }
}
