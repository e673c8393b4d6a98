/*
 * Drives AlarmReceiver through Robolectric's shadow AlarmManager and NotificationManager, after
 * the app's launcher activity has been started via Host. fire plays the system's part: it sends
 * each scheduled PendingIntent whose request code matches an id, then drains the main looper so
 * the broadcast is handled. pushIds reads the registered ids that AlarmReceiver keeps in the
 * Notification preferences. The tests cover one-shot and daily alarms, rescheduling after boot,
 * removing one id or all of them, and tapping or dismissing a notification.
 */
package com.pridenor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pridenor.yunbubinder.Host;
import com.pridenor.yunbubinder.UnityPluginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest
{
    private Context app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() throws Exception
    {
        // Starts the app as the system would, so UnityPlayer.currentActivity is set before
        // Register is called.
        Host.launch();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the alarm that AlarmManager holds for id, as the system does when it is due. */
    private void fire(int id) throws Exception
    {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            // The alarm's request code is the id passed to Register, so this picks out that id's
            // alarm.
            if (shadowOf(alarm.operation).getRequestCode() == id)
                alarm.operation.send();
        }
        // send only queues the broadcast; idling the main looper delivers it to AlarmReceiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pushIds()
    {
        // Returns null when nothing has been stored; otherwise the ids are joined by commas, such
        // as "10,11".
        return app.getSharedPreferences("Notification", Context.MODE_PRIVATE).getString("pushids", null);
    }

    @Test
    public void registeredAlarmPostsNotificationOnce() throws Exception
    {
        // The delay is given in seconds: 60 becomes a trigger about 60000 ms after now, checked to
        // within one second.
        long before = System.currentTimeMillis();
        AlarmReceiver.Register(7, "daily", "Title", "Come back", 60, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(before + 60000, alarm.getTriggerAtMs(), 1000);
        // Register also records the id in the push id list.
        assertEquals("7", pushIds());

        fire(7);
        Notification n = notifications.getNotification(7);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is the app's own icon.
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A second fire of the same one-shot alarm must post nothing.
        fire(7);
        assertNull(notifications.getNotification(7));

        // registered again later, the same id posts again
        AlarmReceiver.Register(7, "daily", "Title", "Again", 60, false);
        fire(7);
        // The new notification carries the new text, not the first one.
        assertEquals("Again", notifications.getNotification(7).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void repeatingAlarmRepeatsDaily()
    {
        // With repeat set to true, the alarm repeats every AlarmManager.INTERVAL_DAY, which is one
        // day in milliseconds.
        AlarmReceiver.Register(3, "daily", "Title", "Content", 10, true);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void bootRegistersSavedAlarmsAgain()
    {
        AlarmReceiver.Register(5, "daily", "Title", "Content", 60, true);
        // The original trigger time is kept, to check that boot reschedules at that same time
        // rather than relative to now.
        long due = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // a reboot drops every alarm, and no game is running when the boot broadcast comes
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarms.peekNextScheduledAlarm().operation);
        UnityPlayer.currentActivity = null;

        // The boot broadcast alone must rebuild the alarm from what Register saved: the same id,
        // trigger time and daily interval.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5, shadowOf(alarm.operation).getRequestCode());
        assertEquals(due, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void unregisterCancelsOnlyThatIdAndClearAllTheRest() throws Exception
    {
        AlarmReceiver.Register(1, "a", "A", "a", 60, true);
        AlarmReceiver.Register(10, "b", "B", "b", 60, true);
        AlarmReceiver.Register(11, "c", "C", "c", 60, true);
        // Firing 1 first puts its notification up, so the check shows that Unregister also removes
        // a notification already shown.
        fire(1);
        AlarmReceiver.Unregister(1);
        assertNull(notifications.getNotification(1));
        // Only 1 is removed and 10 and 11 stay, so removal matches whole ids, not the digit 1
        // inside 10 or 11.
        assertEquals("10,11", pushIds());
        // Two of the three alarms remain.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // ClearAll stores an empty list rather than removing the key, and cancels every alarm.
        AlarmReceiver.ClearAll();
        assertEquals("", pushIds());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void clickLaunchesAppAndReportsThatNotificationsId() throws Exception
    {
        AlarmReceiver.Register(1, "a", "A", "a", 60, false);
        AlarmReceiver.Register(2, "b", "B", "b", 60, false);
        fire(1);
        fire(2);
        // Sending the content intent imitates a tap on notification 2.
        notifications.getNotification(2).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap removes the notification; GetPushId then reports the tapped id as a string, and
        // UnityPluginActivity is started.
        assertNull(notifications.getNotification(2));
        assertEquals("2", AlarmReceiver.GetPushId());
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityPluginActivity.class.getName(), launched.getComponent().getClassName());
        // RemovePushBackFlag clears the tapped id, and GetPushId then gives -1.
        AlarmReceiver.RemovePushBackFlag();
        assertEquals("-1", AlarmReceiver.GetPushId());

        // The delete intent, which the system sends when the user dismisses a notification, must
        // also leave notification 1 gone.
        notifications.getNotification(1).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(1));
    }
}
