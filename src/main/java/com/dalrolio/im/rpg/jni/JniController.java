package com.dalrolio.im.rpg.jni;

import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Calls into the game, which is Unity: each call is a message to Unity's "NativeCallback" object,
 * its arguments joined with "|". Unity returns no value.
 */
public class JniController implements IJniCallHelper {
	private static JniController instance;

	public static JniController getInstance() {
		if (instance == null) {
			instance = new JniController();
		}
		return instance;
	}

	@Override
	public void excuteJNIVoidMethod(String methodName, Object[] args) {
		Log.d("2chatservice.debug", "call game: " + methodName);
		UnityPlayer.UnitySendMessage("NativeCallback", methodName, args == null ? "" : TextUtils.join("|", args));
	}

	@Override
	public <T> T excuteJNIMethod(String methodName, Object[] args) {
		excuteJNIVoidMethod(methodName, args);
		return null;
	}
}
