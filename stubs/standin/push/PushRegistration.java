package standin.push;

/*
 * Stand-in for the push service that issues registration ids (an outside service, not rebuilt here):
 * it makes one id per install and keeps it in the app's shared preferences, so every later start
 * gets the same id.
 */

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushRegistration {

    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin_push", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
