// Stand-in for the Unity engine's UnityPlayerActivity: no player view, it only makes itself the
// current activity, as the engine's does when it creates the player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Unlike the engine's class, this one has no mUnityPlayer field and forwards no lifecycle, key or
 * touch events.
 */
public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
