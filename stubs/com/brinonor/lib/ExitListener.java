// Stand-in for the ad SDK's exit dialog listener (the SDK itself can't be had here).
package com.brinonor.lib;

public interface ExitListener
{
    void onNo();

    void onExit();
}
