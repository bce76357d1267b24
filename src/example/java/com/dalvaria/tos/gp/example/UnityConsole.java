/*
 * main copies the host's country, then hands control to JUnit, which runs Play.play under
 * Robolectric. play starts the servers if needed, sets device values and MainActivity, then turns
 * each input line into a timed wait or a reflective call through split, call and convert. After
 * every step pump plays the system until nothing changes. launch adds each started screen to the
 * screens list, which pump reads and prunes. The screens, requests, answered and shown fields
 * carry state from one pump pass to the next.
 */
package com.dalvaria.tos.gp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.dalrolio.im.core.config.CoreConfig;
import com.dalrolio.utils.NetUtil;
import com.dalvaria.tos.gp.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.chat.ChatServer;
import standin.pay.PayServer;

/**
 * The host's part of the game's start: Android and Unity are not here, so this plays them. It
 * launches GlobalApplication and MainActivity under Robolectric as Android does, then reads Unity
 * calls from standard input, one a line ("ChatServiceAdapter.sendChatMessage "hello all"",
 * "MainActivity.TakePhoto camera", "wait 500"), and calls them as Unity's CallStatic does. Every
 * UnitySendMessage is printed by the Unity stand-in. Activities the app starts are launched, their
 * results handed back, and permission requests answered as a user who allows them. Alarms fire
 * when their time comes, posted notifications are printed, the device has a SIM and network
 * country (the setting device.country, else the machine's locale, else the device's), and the end of input closes
 * the game as a player who leaves it.
 */
public class UnityConsole {

    /**
     * Runs Play through JUnit so the Robolectric runner builds the emulated Android environment,
     * prints each failure's stack trace to stderr, and exits with 0 on success or 1 otherwise.
     */
    public static void main(String[] args) {
        // Read here: inside Robolectric the default locale is the emulated device's.
        if (System.getProperty("device.country") == null && !Locale.getDefault().getCountry().isEmpty()) {
            // Only a non-empty host country is copied. Example: a host locale of en_GB sets
            // device.country to GB.
            System.setProperty("device.country", Locale.getDefault().getCountry());
        }
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Robolectric runner gives this test an emulated application and main looper; play is its
     * only test.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Play {

        /** Launched activities, the newest last; the newest open one is the one that starts the next. */
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        /**
         * Maps a screen started for a result to the activity that started it and the intent it
         * used, so the result can be handed back when the screen closes.
         */
        private final HashMap<Activity, Object[]> requests = new HashMap<>();
        /**
         * Per activity, the permission request already answered; getLastRequestedPermission keeps
         * returning the same object, so the identity check in pump answers each request once.
         */
        private final HashMap<Activity, Object> answered = new HashMap<>();
        /**
         * Notification id to the notification last printed, so an id is printed again only when a
         * new object is posted under it.
         */
        private final HashMap<Integer, Notification> shown = new HashMap<>();

        @Test
        public void play() throws Exception {
            startUnlessListening(URI.create(CoreConfig.chatServerUrl).getPort(), true);
            startUnlessListening(URI.create(NetUtil.payServerUrl).getPort(), false);
            // A device has an ANDROID_ID; Robolectric leaves it unset.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                    Long.toHexString(new Random().nextLong()));
            // setup drives MainActivity through create, start and resume as a launch would; it is
            // the first screen and the target of instance-method calls.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            screens.add(main);
            // The property, else the Robolectric default locale; lowercased with the root locale
            // to match the lowercase ISO codes TelephonyManager reports, so GB becomes gb.
            String country = System.getProperty("device.country", Locale.getDefault().getCountry()).toLowerCase(Locale.ROOT);
            ShadowTelephonyManager telephony = shadowOf((TelephonyManager) main.get().getSystemService(Context.TELEPHONY_SERVICE));
            telephony.setSimCountryIso(country);
            telephony.setNetworkCountryIso(country);
            // Decoded as UTF-8 whatever the platform default, so non-ASCII chat text reaches the
            // game intact.
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                List<String> words = split(line.trim());
                // Blank lines and lines whose first word starts with # are skipped.
                if (words.isEmpty() || words.get(0).startsWith("#")) {
                    continue;
                }
                try {
                    if (words.get(0).equals("wait")) {
                        // wait 500 sets end 500 ms ahead and pumps about every 20 ms, so alarms
                        // due in that time fire; a missing or non-numeric count throws and is
                        // printed as an error.
                        long end = System.currentTimeMillis() + Long.parseLong(words.get(1));
                        while (System.currentTimeMillis() < end) {
                            pump();
                            Thread.sleep(20);
                        }
                    } else {
                        call(words, main.get());
                    }
                    // Pumping after each command lets the screens, dialogs and permission requests
                    // it caused play out before the next line is read.
                    pump();
                } catch (Exception e) {
                    // method.invoke wraps the app's exception in an InvocationTargetException, so
                    // the cause is printed when there is one, and the loop goes on.
                    System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
                }
            }
            // The player leaves the game: Android pauses, stops and destroys the open screens, newest first.
            for (int i = screens.size() - 1; i >= 0; i--) {
                // Screens already closed by pump are no longer in the list.
                screens.get(i).pause().stop().destroy();
                System.out.println("closed " + screens.get(i).get().getClass().getSimpleName());
            }
        }

        /**
         * A successful connection means something already listens on the port, so nothing starts;
         * a failed one starts the chat or pay server in this process.
         */
        private void startUnlessListening(int port, boolean chat) throws Exception {
            try (Socket ignored = new Socket("localhost", port)) {
                return;
            } catch (Exception notListening) {
                if (chat) {
                    new ChatServer(port).start();
                } else {
                    new PayServer(port).start();
                }
            }
        }

        private static List<String> split(String line) {
            List<String> words = new ArrayList<>();
            // Three alternatives: a single-quoted run, a double-quoted run, or a run of
            // non-spaces; quotes are stripped and there are no escapes. Example: TakePhoto 'my
            // photo' x yields TakePhoto, my photo, x.
            Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(line);
            while (m.find()) {
                // Exactly one group matched, so the first non-null one is the word; '' yields an
                // empty word.
                words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
            }
            return words;
        }

        private void call(List<String> words, MainActivity main) throws Exception {
            String name = words.get(0);
            // Split at the last dot: MainActivity.TakePhoto gives class MainActivity and method
            // TakePhoto; a name without a dot throws here and is printed as an error.
            String className = name.substring(0, name.lastIndexOf('.'));
            String methodName = name.substring(name.lastIndexOf('.') + 1);
            // A class name without a dot is looked up in the adapter package, so
            // ChatServiceAdapter becomes com.dalrolio.hcg.adapter.ChatServiceAdapter.
            Class<?> type = className.equals("MainActivity") ? MainActivity.class
                    : Class.forName(className.contains(".") ? className : "com.dalrolio.hcg.adapter." + className);
            List<String> args = words.subList(1, words.size());
            // getMethods lists public methods, inherited ones too; the first with the right name
            // and argument count is called, so overloads of equal arity can't be chosen between.
            for (Method method : type.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                    }
                    // Static methods run without a target; the rest are invoked on the
                    // MainActivity instance.
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : main;
                    Object answer = method.invoke(target, values);
                    // Only non-void results are printed, a null one as => null.
                    if (method.getReturnType() != void.class) {
                        System.out.println("=> " + answer);
                    }
                    return;
                }
            }
            throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
        }

        /**
         * The five primitives are parsed, a HashMap parameter takes JSON object text, and every
         * other type gets the string; Boolean.parseBoolean gives true only for true in any case.
         */
        private static Object convert(String text, Class<?> type) throws Exception {
            if (type == int.class) return Integer.parseInt(text);
            if (type == long.class) return Long.parseLong(text);
            if (type == double.class) return Double.parseDouble(text);
            if (type == float.class) return Float.parseFloat(text);
            if (type == boolean.class) return Boolean.parseBoolean(text);
            if (type == HashMap.class) {
                HashMap<String, Object> map = new HashMap<>();
                // Only the top level is copied: {"a":1,"b":{"c":2}} maps a to 1 and b to a
                // JSONObject.
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.get(key));
                }
                return map;
            }
            return text;
        }

        /**
         * Android's part: runs the looper, fires alarms whose time has come (a repeating one again an
         * interval later), shows posted notifications, opens started screens, returns results, allows
         * permissions.
         */
        private void pump() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Repeats until a full pass changes nothing, since one step can cause another: a fired
            // alarm can post a notification or start a screen, and a closed screen can return a
            // result that opens another.
            for (boolean changed = true; changed; ) {
                // idle runs the tasks already queued on the main looper before the checks below.
                shadowOf(Looper.getMainLooper()).idle();
                changed = false;
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    // Due times are compared with the wall clock: an alarm set 1000 ms ahead fires
                    // on the first pump at least 1000 ms later.
                    if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                        alarms.fireAlarm(alarm);
                        changed = true;
                    }
                }
                for (StatusBarNotification posted : shadowOf(notifications).getActiveNotifications()) {
                    Notification n = posted.getNotification();
                    // put returns the previous notification for the id; a different object means a
                    // new or replaced one, so it is printed once.
                    if (shown.put(posted.getId(), n) != n) {
                        System.out.println("notification " + posted.getId() + ": " + shadowOf(n).getContentTitle()
                                + " - " + shadowOf(n).getContentText());
                    }
                }
                // Only the newest screen is checked for started activities and permission
                // requests.
                Activity top = screens.get(screens.size() - 1).get();
                // Each call takes the next recorded start, so every start is launched once.
                ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
                if (started != null) {
                    launch(top, started);
                    changed = true;
                }
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // isShowing skips a dialog already dismissed, since it stays the latest dialog
                // after OK closes it.
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("dialog: " + shadowOf(dialog).getMessage() + " -> OK");
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    changed = true;
                }
                ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
                if (asked != null && answered.get(top) != asked) {
                    answered.put(top, asked);
                    // Granting on the application lets later permission checks pass too.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for
                    // every permission.
                    int[] granted = new int[asked.requestedPermissions.length];
                    System.out.println("permission allowed: " + String.join(", ", asked.requestedPermissions));
                    top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    changed = true;
                }
                for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                    ActivityController<? extends Activity> screen = it.next();
                    Activity activity = screen.get();
                    // A finishing screen is closed unless it is the only one left, so top always
                    // has a screen.
                    if (screens.size() > 1 && activity.isFinishing()) {
                        it.remove();
                        Object[] request = requests.remove(activity);
                        screen.pause().stop().destroy();
                        System.out.println("closed " + activity.getClass().getSimpleName());
                        // The result goes back only to a requester not yet destroyed, under the
                        // intent it started with, carrying the code and data the closing screen
                        // set.
                        if (request != null && !((Activity) request[0]).isDestroyed()) {
                            shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        }
                        changed = true;
                        // The list changed, so the scan stops; changed makes the next pass look
                        // again.
                        break;
                    }
                }
            }
        }

        private void launch(Activity from, ShadowActivity.IntentForResult started) throws Exception {
            Intent intent = started.intent;
            // A copy is made explicit for launching; the intent as started stays for matching the
            // result.
            Intent explicit = new Intent(intent);
            if (explicit.getComponent() == null) {
                // An implicit intent goes to whichever activity the package manager resolves for
                // it.
                ResolveInfo info = from.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info == null) {
                    return; // the system's own screens, such as the permission prompt answered below
                }
                explicit.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(explicit.getComponent().getClassName());
            System.out.println("opened " + type.getSimpleName());
            // Built with the intent so the new screen's getIntent returns it.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, explicit).setup();
            // Android gives a plain startActivity a request code of -1, so only starts for a
            // result are remembered.
            if (started.requestCode >= 0) {
                requests.put(screen.get(), new Object[]{from, intent});
            }
            screens.add(screen);
        }
    }
}
