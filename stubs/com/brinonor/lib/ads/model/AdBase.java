// Stand-in for the ad SDK's ad description (the SDK itself can't be had here).
package com.brinonor.lib.ads.model;

public class AdBase
{
    public String adId;
    public String type;
    public String name;
    public String page;
}
