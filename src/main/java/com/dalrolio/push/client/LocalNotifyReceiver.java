/*
 * Turns each alarm broadcast from ElexPush into a posted notification, using the id, title and
 * content extras. On Android O and later it creates the "local_notify" channel before building,
 * and creating an existing channel again does nothing. The extra id is also the notification id,
 * so a second alarm with the same id replaces the notification already shown.
 */
package com.dalrolio.push.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrolio.utils.ElexLog;
import com.dalvaria.rpg.R;

/**
 * 本地推送: posts the notification an alarm of ElexPush carries (id, title, content).
 */
public class LocalNotifyReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "local_notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an id falls back to 0, which is then used as the notification id.
        int id = intent.getIntExtra("id", 0);
        ElexLog.d("LocalNotifyReceiver onReceive id: " + id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
