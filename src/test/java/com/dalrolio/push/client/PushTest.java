/*
 * Checks push registration and local notifications. initialize sends a registration id to Unity as
 * onPushRegistSuccess. JSON lists of entries schedule one AlarmManager alarm per entry, and firing
 * an alarm through Robolectric posts a notification under the entry's id, with the entry's title
 * and content.
 */
package com.dalrolio.push.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dalrolio.hcg.adapter.PushServiceAdapter;
import com.dalvaria.tos.gp.GameTestSupport;
import com.dalvaria.tos.gp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private MainActivity activity;

    /**
     * Shadow of the activity's AlarmManager, read for the alarms that have been scheduled.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the alarm and returns the notification it posted under id. */
    private Notification fire(ScheduledAlarm alarm, int id) {
        // Delivers the alarm's pending intent. Idling the main looper lets the notification be
        // posted before it is looked up by id.
        alarms().fireAlarm(alarm);
        GameTestSupport.idle();
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    @Test
    public void registrationIdReachesUnityAndStaysOnNextStart() {
        activity = GameTestSupport.launch();
        PushServiceAdapter.initialize();
        String id = GameTestSupport.awaitMessage("onPushRegistSuccess");
        assertNotEquals("", id);

        // The second launch in the same test keeps app data, so the id from the first registration
        // is expected again.
        activity = GameTestSupport.launch();
        PushServiceAdapter.initialize();
        assertEquals(id, GameTestSupport.awaitMessage("onPushRegistSuccess"));
    }

    @Test
    public void everyDayAlarmPerEntryAtItsTimeShowsNotification() {
        activity = GameTestSupport.launch();
        // Two daily entries, 7:30 with id 1 and 20:00 with id 2.
        PushServiceAdapter.initLocalNotifyEveryDayCycleSet("[{\"id\":1,\"title\":\"Dawn\",\"content\":\"Energy full\",\"hour\":7,\"minute\":30},"
                + "{\"id\":2,\"title\":\"Dusk\",\"content\":\"Boss up\",\"hour\":20,\"minute\":0}]");
        List<ScheduledAlarm> list = alarms().getScheduledAlarms();
        assertEquals(2, list.size());
        for (ScheduledAlarm alarm : list) {
            // Each alarm repeats every day, and its first trigger lies strictly in the future and
            // at most one day ahead, so a time already past today goes to tomorrow.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
            assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Encodes the trigger time as hour*100+minute, so 7:30 gives 730 and 20:00 gives 2000.
            // That tells which entry, and so which notification id, the alarm belongs to.
            int hm = at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
            assertTrue(hm == 730 || hm == 2000);
            int id = hm == 730 ? 1 : 2;
            Notification n = fire(alarm, id);
            assertEquals(id == 1 ? "Dawn" : "Dusk", shadowOf(n).getContentTitle().toString());
            assertEquals(id == 1 ? "Energy full" : "Boss up", shadowOf(n).getContentText().toString());
        }
    }

    @Test
    public void onceAlarmAfterItsDelayShowsNotification() {
        activity = GameTestSupport.launch();
        long before = System.currentTimeMillis();
        PushServiceAdapter.initLocalNotifyOnceSet("[{\"id\":3,\"title\":\"Back\",\"content\":\"Chest ready\",\"delay\":3600}]");
        List<ScheduledAlarm> list = alarms().getScheduledAlarms();
        assertEquals(1, list.size());
        // The delay is in seconds: 3600 becomes 3,600,000 ms after the moment of scheduling, which
        // must fall between the readings taken before and after the call.
        long at = list.get(0).getTriggerAtMs() - 3600_000L;
        assertTrue(at >= before && at <= System.currentTimeMillis());
        // Interval 0 marks a one-shot alarm.
        assertEquals(0, list.get(0).getIntervalMs());
        Notification n = fire(list.get(0), 3);
        assertEquals("Back", shadowOf(n).getContentTitle().toString());
        assertEquals("Chest ready", shadowOf(n).getContentText().toString());
    }

    @Test
    public void malformedJsonSchedulesNothingAndIsLogged() {
        activity = GameTestSupport.launch();
        // Three bad inputs: truncated JSON, a list whose second entry has only an id, and an
        // object where a list is expected. The second list schedules nothing, not even its
        // complete entry 4, and each input logs one malformed message.
        PushServiceAdapter.initLocalNotifyOnceSet("[{\"id\":3,\"title\":\"Back\"");
        PushServiceAdapter.initLocalNotifyOnceSet("[{\"id\":4,\"title\":\"A\",\"content\":\"B\",\"delay\":60},{\"id\":5}]");
        PushServiceAdapter.initLocalNotifyEveryDayCycleSet("{\"id\":1}");
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(3, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("malformed")).count());
    }
}
