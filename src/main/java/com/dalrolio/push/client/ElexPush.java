/*
 * Reports the push registration id to a callback and schedules local notifications with
 * AlarmManager. One eagerly built instance serves all callers: initialize stores the callback and
 * hands it the id from PushRegistration on the calling thread, and onDestory drops the callback.
 * Both local-notification entry points share setLocalNotify. It first turns the JSON array into
 * intents and trigger times, then registers one broadcast PendingIntent per entry. Each broadcast
 * fires LocalNotifyReceiver.
 */
package com.dalrolio.push.client;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrolio.push.client.callback.PushClientCallBack;
import com.dalrolio.utils.ElexLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

import standin.push.PushRegistration;

/**
 * 推送: registration id from the push service, and local notifications.
 * Local notifications come as a JSON array; an entry's id names its alarm and notification.
 * Every day: [{"id":1,"title":"..","content":"..","hour":20,"minute":0}] (time of day, device clock).
 * Once: [{"id":2,"title":"..","content":"..","delay":3600}] (seconds from now).
 */
public class ElexPush {

    private static ElexPush sInstance = new ElexPush();

    private PushClientCallBack mCallBack;

    public static ElexPush getsInstance() {
        return sInstance;
    }

    /**
     * callBack must be non-null, because it is called right away.
     */
    public void initialize(Activity activity, PushClientCallBack callBack) {
        mCallBack = callBack;
        String regId = PushRegistration.getRegistrationId(activity);
        ElexLog.d("ElexPush initialize regId: " + regId);
        mCallBack.onPushRegistSuccess(regId);
    }

    /**
     * After this mCallBack is null until initialize runs again.
     */
    public void onDestory() {
        mCallBack = null;
    }

    public void initLocalNotifyEveryDayCycleSet(Activity activity, String jsonString) {
        setLocalNotify(activity, jsonString, true);
    }

    public void initLocalNotifyOnceSet(Activity activity, String jsonString) {
        setLocalNotify(activity, jsonString, false);
    }

    // The whole array is read before anything is scheduled, so a malformed one schedules nothing.
    private void setLocalNotify(Activity activity, String jsonString, boolean everyDay) {
        ElexLog.d("ElexPush setLocalNotify everyDay: " + everyDay + " json: " + jsonString);
        Intent[] intents;
        long[] triggerTimes;
        try {
            JSONArray array = new JSONArray(jsonString);
            intents = new Intent[array.length()];
            triggerTimes = new long[array.length()];
            // A missing key or a non-object entry throws JSONException, which abandons the whole
            // array, including entries already read.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (everyDay) {
                    Calendar calendar = Calendar.getInstance();
                    // Example: hour 20, minute 0, read at 21:30 gives today 20:00, which is
                    // already past, so one day is added and the alarm is tomorrow at 20:00.
                    // Because the check uses <=, a time equal to now is also moved to tomorrow.
                    calendar.set(Calendar.HOUR_OF_DAY, item.getInt("hour"));
                    calendar.set(Calendar.MINUTE, item.getInt("minute"));
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    triggerTimes[i] = calendar.getTimeInMillis();
                } else {
                    // Example: delay 3600 gives now + 3,600,000 ms. A zero or negative delay gives
                    // a time not in the future, which AlarmManager fires at once.
                    triggerTimes[i] = System.currentTimeMillis() + item.getLong("delay") * 1000;
                }
                // These extras are exactly what LocalNotifyReceiver reads to build the
                // notification.
                intents[i] = new Intent(activity, LocalNotifyReceiver.class)
                        .putExtra("id", item.getInt("id"))
                        .putExtra("title", item.getString("title"))
                        .putExtra("content", item.getString("content"));
            }
        } catch (JSONException e) {
            ElexLog.d("ElexPush setLocalNotify malformed json, nothing scheduled: " + e.getMessage());
            return;
        }

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < intents.length; i++) {
            // The entry id is the request code. An entry whose id was used before matches the
            // earlier PendingIntent, and FLAG_UPDATE_CURRENT gives it the new extras. Setting the
            // alarm then replaces the old one. The same holds for two entries with the same id in
            // one array: the later one wins.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, intents[i].getIntExtra("id", 0),
                    intents[i], PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (everyDay) {
                // After the first trigger the alarm repeats every INTERVAL_DAY, that is every 24
                // hours.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimes[i], AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTimes[i], pendingIntent);
            }
        }
    }
}
