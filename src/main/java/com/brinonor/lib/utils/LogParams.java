/*
 * Constants pairing a numeric SDK code with its matching string flag.
 */
package com.brinonor.lib.utils;

public class LogParams {
    public static final int SDKCODE = 5002;
    public static final String FLAG = "SDK_5002";
}
