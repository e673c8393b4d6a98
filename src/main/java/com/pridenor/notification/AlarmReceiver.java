/*
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast arrives.
 * The public Register turns a delay into an absolute time, arms the alarm and saves the entry in
 * the Notification preferences. There, pushids is a comma-separated id list and each field is
 * stored under a key prefixed by its id. onReceive either posts a notification or, after boot,
 * reloads and re-arms every saved entry. Unregister and ClearAll cancel alarms, shown
 * notifications and saved ids. The public methods use UnityPlayer.currentActivity, so they need a
 * live Unity activity.
 */
package com.pridenor.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * One day in milliseconds (86,400,000); it is both the alarm repeat period and the step
     * GetNextRepeatTime adds.
     */
    static final int RepeatInterval = 1000 * 60 * 60 * 24; // 1 days
    static final int NotificationCount = 10;

    /**
     * Returns the id stored by NotificationBroadcastReceiver when a notification is tapped, or
     * "-1" when none is stored.
     */
    public static String GetPushId(){
        SharedPreferences preferences = UnityPlayer.currentActivity.getSharedPreferences("PushBack", Context.MODE_APPEND);
        return preferences.getString("PushBackUser", "-1");
    }

    /**
     * Clears the tapped-notification id, so GetPushId returns "-1" until the next tap.
     */
    public static void RemovePushBackFlag(){
        SharedPreferences preferences =  UnityPlayer.currentActivity.getSharedPreferences("PushBack", Context.MODE_APPEND);
        SharedPreferences.Editor editor=preferences.edit();
        editor.remove("PushBackUser");
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent pIntent)
    {
        String action = pIntent.getAction();
        int id = pIntent.getIntExtra("id", -1);
        Log.d("Unity", "Bleach: onReceive......................"+action);

        // Any action other than boot completed, including the null action of the alarm intents
        // built in Register, is treated as an alarm firing for the id extra.
        if(action == null || !action.equals("android.intent.action.BOOT_COMPLETED"))
        {
            // Entries that DisableNotification has already marked as sent are not posted again.
            if (HasSend(context, id))
                return;

            // 不重复的通知 收到之后需要取消
            if(!pIntent.getBooleanExtra("repeat", true)){
                // Marking a one-shot entry as sent means a later delivery for the same id is
                // skipped, such as a past alarm that fires immediately after being re-armed at
                // boot.
                if(id != -1)
                    DisableNotification(context, id);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            ApplicationInfo appInfo = null;
            try
            {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
            }

            // The click and delete intents share request code id but have different actions, so
            // the system keeps them as two separate PendingIntents; FLAG_ONE_SHOT lets each fire
            // only once.
            Intent clickIntent = new Intent(context, NotificationBroadcastReceiver.class);
            clickIntent.setAction("notification_clicked");
            clickIntent.putExtra("id", id);
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, id, clickIntent, PendingIntent.FLAG_ONE_SHOT);

            Intent deleteIntent=new Intent(context, NotificationBroadcastReceiver.class);
            deleteIntent.setAction("notification_cancelled");
            deleteIntent.putExtra("id", id);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, id, deleteIntent, PendingIntent.FLAG_ONE_SHOT);

            // The small icon is the app's own icon, and the title and content come from the extras
            // that Register put on the alarm intent. setAutoCancel removes the notification when
            // it is tapped.
            notificationManager.notify(id, new Notification.Builder(context).setSmallIcon(appInfo.icon)
                    .setContentTitle(pIntent.getStringExtra("title")).setContentText(pIntent.getStringExtra("content"))
                    .setContentIntent(clickPendingIntent).setDeleteIntent(deletePendingIntent).setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis()).build()
            );

            Log.d("Unity", "Bleach: notify succeed!");
        }
        else
        {
            // Alarms do not survive a reboot, so each saved entry is armed again. Passing false
            // keeps its id from being appended to pushids a second time. The BleachNotification
            // constructor has already moved repeating triggers into the future.
            for (BleachNotification n : LoadAllNotification(context))
                Register(context, n, false);
        }
    }

    /**
     * afterSeconds is added to the current time; for example, 3600 fires one hour from now. A
     * repeating entry then fires again every RepeatInterval after that.
     */
    public static void Register(int id, String name, String title, String content, int afterSeconds, boolean repeat){

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, afterSeconds);
        long triggerTime = calendar.getTimeInMillis();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Log.d("Unity","push time "+format.format(new Date(triggerTime))+" now time:"+format.format(new Date(System.currentTimeMillis())));

        BleachNotification n = new BleachNotification(id, name, title, content, triggerTime, repeat);
        Register(UnityPlayer.currentActivity, n, true);
    }

    /**
     * The extras carry everything onReceive needs to build the notification. Using request code
     * n.Id with FLAG_CANCEL_CURRENT replaces any alarm registered earlier under the same id.
     */
    private static void Register(Context context, BleachNotification n, boolean saveNotification){
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("name", n.Name);
        intent.putExtra("title", n.Title);
        intent.putExtra("content", n.Content);
        intent.putExtra("id", n.Id);
        intent.putExtra("repeat", n.Repeat);
        PendingIntent sender = PendingIntent.getBroadcast(context, n.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);

        // RTC_WAKEUP schedules against wall-clock time and wakes the device when the alarm is due.
        if(n.Repeat){
            am.setRepeating(AlarmManager.RTC_WAKEUP, n.TriggerMillis, RepeatInterval, sender);
        }
        else{
            am.set(AlarmManager.RTC_WAKEUP, n.TriggerMillis, sender);
        }

        if (saveNotification) {
            SaveNotification(n);
        }

        Log.d("Unity", "Bleach: Start Alarm...,id: " + n.Id + "  name: " + n.Name + "  title: " + n.Title + "  content: " + n.Content + "  triggerMillis: " + n.TriggerMillis +"  currentTime:"+System.currentTimeMillis()+ "  repeat: " + n.Repeat);

    }

    /**
     * The intent has no extras, but PendingIntent matching ignores extras. With the same class and
     * request code it therefore matches the alarm set by Register and cancels it.
     */
    public static void Unregister(int id){
        Activity activity = UnityPlayer.currentActivity;

        Intent intent = new Intent(activity, AlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);

        SharedPreferences sp = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
        String ids = sp.getString("pushids", "");
        String idstr = String.valueOf(id);

        // An empty list is left as it is.
        if(!ids.equals("")) {
            // Removes every occurrence of the id as a whole item, then drops a leading comma.
            // Example: removing 3 from "3,12,13,3" gives ",12,13" and then "12,13"; 13 is kept
            // because its 3 is not preceded by a comma or the start.
            ids = ids.replaceAll("(^|,)" + idstr + "(?=,|$)", "").replaceFirst("^,", "");
        }

        SharedPreferences.Editor e = sp.edit();
        e.putString("pushids", ids);
        e.commit();

        Log.d("Unity", "Remove: Cancel, ids: " + ids);
    }

    /**
     * Unregisters each id listed in pushids; each Unregister call rewrites the list.
     */
    public static void ClearAll(){

        ArrayList<BleachNotification> notifications = LoadAllNotification(UnityPlayer.currentActivity);
        Log.d("Unity","Clear "+notifications.size()+" Notification");
        for (BleachNotification notification:notifications) {
            Unregister(notification.Id);
        }
    }

    /**
     * Reads the per-id hasSend flag, which is false until DisableNotification sets it.
     */
    private static boolean HasSend(Context context, int id){
        SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
        String idstr = String.valueOf(id);
        return sp.getBoolean(idstr + "hasSend", false);
    }

    private static void DisableNotification(Context context, int id){
        SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
        String idstr = String.valueOf(id);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(idstr + "hasSend", true);
        e.commit();
    }

    /**
     * Appends the id to pushids and writes each field under a key prefixed by the id; for example,
     * id 7 uses 7name, 7title and 7triggerTime. Removing 7hasSend lets a re-registered id be
     * posted again. All edits are saved in one commit.
     */
    private static void SaveNotification(BleachNotification n) {
        Activity activity = UnityPlayer.currentActivity;
        SharedPreferences sp = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();

        String idstr = String.valueOf(n.Id);
        String ids = sp.getString("pushids", "");
        if(!ids.equals(""))
            ids = ids + "," + idstr;
        else
            ids = idstr;

        e.putString("pushids", ids);
        e.remove(idstr + "hasSend");
        e.putString(idstr + "name", n.Name);
        e.putString(idstr + "title", n.Title);
        e.putString(idstr + "content", n.Content);
        e.putLong(idstr + "triggerTime", n.TriggerMillis);
        e.putBoolean(idstr + "repeat", n.Repeat);

        e.commit();
    }

    /**
     * Rebuilds the entries listed in pushids, skipping empty pieces left by split. Missing keys
     * fall back to "", 0 and false.
     */
    private static ArrayList<BleachNotification> LoadAllNotification(Context context) {
        ArrayList<BleachNotification> notifications = new ArrayList<BleachNotification>();

        SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
        String ids = sp.getString("pushids", "");

        if(!ids.equals("")) {
            String[] split = ids.split(",");
            for (int i = 0; i < split.length; i++) {
                String spi = split[i];
                if (!spi.equals("")) {
                    int id = Integer.parseInt(spi);
                    notifications.add(new BleachNotification(id, sp.getString(id + "name", ""), sp.getString(id + "title", ""), sp.getString(id + "content", ""), sp.getLong(id + "triggerTime", 0), sp.getBoolean(id + "repeat", false)));
                }
            }
        }
        return notifications;
    }

    /**
     * Holds one scheduled notification. For repeating entries, the stored trigger time is pushed
     * forward on construction.
     */
    static class BleachNotification {
        public int Id;

        public String Name;

        public String Title;

        public String Content;

        public long TriggerMillis;

        public boolean Repeat;

        public BleachNotification(int id, String name, String title, String content, long triggerMillis, boolean repeat)
        {
            Id = id;
            Name = name;
            Title = title;
            Content = content;
            TriggerMillis = repeat?GetNextRepeatTime(triggerMillis):triggerMillis;
            Repeat = repeat;
        }

        /**
         * Adds whole days until the time is no longer in the past. Example: a trigger 50 hours ago
         * becomes 26 hours ago, then 2 hours ago, then 22 hours from now.
         */
        private long GetNextRepeatTime(long mills){
            long currentTime = System.currentTimeMillis();
            while (mills < currentTime)
                mills += RepeatInterval;
            return mills;
        }
    }
}
