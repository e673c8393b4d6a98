/*
 * Single-method listener that the geo update calls when it is done.
 */
package com.brinonor.lib.plugin;

public interface InfoUpdateCallback
{
    void onCall();
}
