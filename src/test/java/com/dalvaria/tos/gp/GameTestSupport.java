package com.dalvaria.tos.gp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

/** Launches the game as Android does and waits for what Unity receives. */
public final class GameTestSupport {

    public static MainActivity launch() {
        UnityPlayer.messages.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first message to Unity's method at or after index from, waiting up to 5 s while the looper runs. */
    public static String awaitMessage(String method, int from) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (int i = from; i < UnityPlayer.messages.size(); i++) {
                if (UnityPlayer.messages.get(i)[1].equals(method)) {
                    return UnityPlayer.messages.get(i)[2];
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Unity got no " + method);
        return null;
    }

    public static String awaitMessage(String method) {
        return awaitMessage(method, 0);
    }
}
