/*
 * Checks chat session validity against server time, with RpgAppConfig as the app extension, and
 * that a failed check asks Unity for a new session.
 */
package com.dalrolio.im.core.util;

import static org.junit.Assert.*;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.rpg.RpgAppConfig;
import com.dalvaria.tos.gp.GameTestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {
    /** Valid before expire; else the game is asked once until it answers. */
    @Test
    public void sessionValidityRule() {
        GameTestSupport.launch();
        IMCore.getInstance().setAppCoreExt(RpgAppConfig.getInstance());
        // Sets server time to 1000000, the reference for the expiry values below.
        TimeManager.getInstance().setServerBaseTime(1000000, 0);
        SharePreferenceUtil.isCreatingSession = false;
        SharePreferenceUtil.setChatSession("", 1000060);
        assertFalse(SharePreferenceUtil.isSessionValid());
        // An expiry equal to the current time already counts as expired. The second failed check
        // adds no Unity message while the first request is pending.
        SharePreferenceUtil.setChatSession("s", 1000000);
        assertFalse(SharePreferenceUtil.checkSession());
        assertFalse(SharePreferenceUtil.checkSession());
        assertEquals(1, UnityPlayer.messages.size());
        SharePreferenceUtil.setChatSession("s", 1000060);
        assertTrue(SharePreferenceUtil.checkSession());
    }
}
