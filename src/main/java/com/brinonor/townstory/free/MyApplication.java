/*
 * Application subclass that installs MultiDex right after the base context is attached, so classes
 * in secondary dex files can load.
 */
package com.brinonor.townstory.free;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.brinonor.lib.BaseApplication;

public class MyApplication extends BaseApplication
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
