/*
 * Checks startup of the application and the game activity. The application exists before any
 * activity, with Fabric started and the promotion adapter logged. MainActivity puts its
 * UnityPlayer first in the content view, is stored as the current activity on both classes, and
 * passes lifecycle, focus, configuration, key and touch events to the player in order. The file
 * also covers the country code from telephony, the values handed to the customer service SDK, and
 * the SDK package's own MainActivity.
 */
package com.dalvaria.tos.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalrolio.hcg.adapter.BIServiceAdapter;
import com.dalrolio.hcg.adapter.CustomerServiceAdapter;
import com.unity3d.player.UnityPlayer;

import io.fabric.sdk.android.Fabric;
import net.cs30.elva.chatservice.ElvaChatServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * True when any log line under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void launchWiresThePlayerAndHandsItTheActivityEvents() {
        // Robolectric creates the manifest's application before the test body runs, so these
        // checks need no activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        assertTrue(Fabric.isInitialized());
        assertTrue(logged("PromotionServiceAdapter", "ApplicationOnCreate"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer;
        // The player view is expected as the first child of the content view.
        assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, MainActivity.currentActivity);
        assertTrue(logged("ChatServiceAdapter", "onCreate") && logged("ShareServiceAdapter", "onCreate")
                && logged("DeviceUtilAdapter", "onCreate") && logged("PromotionServiceAdapter", "MainActivityOnResume"));

        // Cleared so that only the events sent below are compared, not those from setup.
        player.calls.clear();
        // Adds pause, resume and focus true, in that order.
        controller.pause().resume().windowFocusChanged(true);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The orientation change is expected to reach the player as configurationChanged, with no
        // quit in between.
        controller.configurationChange(config);
        // KEYCODE_BACK is 4, so the player records key 4.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // This constructor makes an ACTION_MULTIPLE event with KEYCODE_UNKNOWN, which is 0.
        activity.dispatchKeyEvent(new KeyEvent(0, "x", 0, 0));
        // ACTION_DOWN is 0, so the player records motion 0.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // pause records pause, stop records nothing, and destroy records quit.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "focus true", "configurationChanged", "key 4", "key 0",
                "motion 0", "pause", "quit"), player.calls);
    }

    @Test
    public void countryZipCodeIsTheSimCountryElseTheNetworkCountry() {
        Robolectric.buildActivity(MainActivity.class).setup();
        TelephonyManager manager = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country wins and comes back uppercased: de gives DE.
        shadowOf(manager).setSimCountryIso("de");
        shadowOf(manager).setNetworkCountryIso("fr");
        assertEquals("DE", BIServiceAdapter.getCountryZipCode());
        // With an empty SIM country, the network country fr is used instead, giving FR.
        shadowOf(manager).setSimCountryIso("");
        assertEquals("FR", BIServiceAdapter.getCountryZipCode());
    }

    @Test
    public void customerServiceReachesTheSdkWithTheGivenValues() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // initialize passes the running activity and the app key to the helper. The key is the
        // literal YOUR_APP_KEY.
        CustomerServiceAdapter.initialize();
        CustomerServiceAdapter.setUserInfo("Ann", "1001", 12);
        CustomerServiceAdapter.setSDKLanguage("de");
        assertSame(activity, ElvaChatServiceHelper.activity);
        assertEquals("YOUR_APP_KEY", ElvaChatServiceHelper.appKey);
        assertEquals("Ann|1001|12|de", ElvaChatServiceHelper.userName + "|" + ElvaChatServiceHelper.userId + "|"
                + ElvaChatServiceHelper.serverId + "|" + ElvaChatServiceHelper.language);
        HashMap<String, String> data = new HashMap<>();
        data.put("vip", "3");
        CustomerServiceAdapter.showElvaChatService("Elva", "Ann", "1001", "p1", 12, "1", data);
        // Checked with contains, since the helper's text also carries the parse id, the flag, the
        // data and the app name.
        assertTrue(ElvaChatServiceHelper.lastShown.contains("chat with Elva for Ann (1001, server 12"));
        CustomerServiceAdapter.showFAQ("faq7", data);
        assertTrue(ElvaChatServiceHelper.lastShown.startsWith("FAQ faq7 for Ann {vip=3}"));
        CustomerServiceAdapter.showFAQList(data);
        // The FAQ list text ends with the language set earlier, de.
        assertTrue(ElvaChatServiceHelper.lastShown.contains("FAQ list for Ann {vip=3} [") && 
                ElvaChatServiceHelper.lastShown.endsWith("language de]"));
    }

    @Test
    public void sdkMainActivityOpensAnEmptyWindow() {
        // The SDK package's MainActivity, a different class from the game's.
        com.normerex.sdk.MainActivity activity = Robolectric.buildActivity(com.normerex.sdk.MainActivity.class)
                .setup().get();
        assertFalse(activity.isFinishing());
        // Its content view has no children, so the window opens empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
