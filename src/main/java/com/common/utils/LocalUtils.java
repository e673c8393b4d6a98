/*
 * Returns the default locale's country code; for example, Locale.FRANCE gives FR.
 */
package com.common.utils;

import java.util.Locale;

public class LocalUtils
{
    public static String getCtyByLocale()
    {
        return Locale.getDefault().getCountry();
    }
}
