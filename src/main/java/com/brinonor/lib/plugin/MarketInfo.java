/*
 * Holds the package name of a market app, kept by market type in Constant.marketInfos.
 */
package com.brinonor.lib.plugin;

public class MarketInfo
{
    public String pkgname;

    public MarketInfo(String pkgname)
    {
        this.pkgname = pkgname;
    }
}
