package com.unity3d.player;

/*
 * Stand-in for the Unity engine's player view: the engine is not rebuilt here. It is a plain
 * FrameLayout that records what the activity hands it, and UnitySendMessage, Java's way of
 * answering Unity, prints each message and keeps it for the example start and the tests.
 */

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to Unity, oldest first, as {gameObject, method, message}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    /** What the activity handed the player, in order: "pause", "resume", "focus true", ... */
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        messages.add(new String[]{gameObject, method, message});
    }

    private void record(String call) {
        Log.d("UnityPlayer", call);
        calls.add(call);
    }

    public void quit() {
        record("quit");
    }

    public void pause() {
        record("pause");
    }

    public void resume() {
        record("resume");
    }

    public void configurationChanged(Configuration newConfig) {
        record("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        record("focus " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        record("key " + event.getKeyCode());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        record("motion " + event.getActionMasked());
        return true;
    }
}
