/*
 * Handles the click and dismiss broadcasts that AlarmReceiver attaches to each notification. Both
 * actions cancel the notification when an id extra is present. A click also stores that id as
 * PushBackUser in the PushBack preferences, where AlarmReceiver.GetPushId reads it back, and then
 * starts the app's launch activity.
 */
package com.pridenor.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{

    public static final String Id = "id";

    // 点击后，回调用
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Log.d("Unity"," click " + action);
        int id = intent.getIntExtra(Id,-1);
        if(id!=-1){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }
        if (action.equals("notification_clicked"))
        {
            SharedPreferences preferences = context.getSharedPreferences("PushBack", Context.MODE_APPEND);
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString("PushBackUser",String.valueOf(id));
            editor.commit();
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
        if (action.equals("notification_cancelled"))
        {

        }

    }

}
