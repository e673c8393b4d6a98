/*
 * Holds process-wide statics that the application's onCreate fills: the running Application and a
 * Cache over one SharedPreferences file. Cache gives typed reads with fixed defaults. Each write
 * opens its own editor and applies it in the background, so a later read in the same process
 * already sees the new value.
 */
package com.brinonor.lib.plugin;

import android.app.Application;
import android.content.SharedPreferences;

public class AppStart
{
    public static Application mApp;
    /**
     * This is null until onCreate runs, so any Cache call made before that throws a
     * NullPointerException.
     */
    public static Cache cache;

    /**
     * Values the SDK keeps across starts; an absent key reads as empty or 0.
     */
    public static class Cache
    {
        private final SharedPreferences sp;

        public Cache(SharedPreferences sp)
        {
            this.sp = sp;
        }

        public String getString(String key)
        {
            return sp.getString(key, "");
        }

        /**
         * Another name for putString; both write a string value.
         */
        public void put(String key, String value)
        {
            putString(key, value);
        }

        public void putString(String key, String value)
        {
            // apply updates memory at once and writes to disk later; commit would block until the
            // disk write is done.
            sp.edit().putString(key, value).apply();
        }

        public long getLong(String key)
        {
            return sp.getLong(key, 0);
        }

        public void putLong(String key, long value)
        {
            sp.edit().putLong(key, value).apply();
        }

        public int getInt(String key)
        {
            return sp.getInt(key, 0);
        }

        public void putInt(String key, int value)
        {
            sp.edit().putInt(key, value).apply();
        }
    }
}
