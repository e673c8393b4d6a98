package com.pridenor.yunbubinder;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The host's part for tests: what the system does to start the app, and the log it keeps. */
public class Host
{
    /** Starts the activity that the manifest names as launcher, as the system does. */
    public static ActivityController<? extends UnityPluginActivity> launch() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher comes from the manifest, so the tests follow any change of launcher
        // activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // asSubclass throws if the launcher isn't a UnityPluginActivity; setup() runs create,
        // start and resume.
        return Robolectric.buildActivity(launcher.asSubclass(UnityPluginActivity.class), intent).setup();
    }

    /** The messages logged under tag: "UnityPlayer" holds what Unity received, "SDKAgent" the ad SDK's calls. */
    public static List<String> log(String tag)
    {
        // Logs pile up within a test, so callers clear ShadowLog before the part they check.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }
}
