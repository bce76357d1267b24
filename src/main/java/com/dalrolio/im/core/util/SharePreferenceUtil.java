package com.dalrolio.im.core.util;

import android.util.Log;

import com.dalrolio.im.core.IMCore;

/**
 * The chat session the game created, and its expiry in server seconds.
 */
public class SharePreferenceUtil {
	/**
	 * True from asking the game for a session until its answer (ServiceInterface.onCreateChatSession).
	 */
	public static boolean isCreatingSession = false;

	/**
	 * Server time in ms when the session was asked for.
	 */
	public static long startAuthTime;

	private static String chatSession = "";
	private static int chatSessionExpire;

	public static void setChatSession(String session, int expire) {
		chatSession = session;
		chatSessionExpire = expire;
	}

	public static String getChatSession() {
		return chatSession;
	}

	/**
	 * A session is valid while the server time is before its expiry.
	 */
	public static boolean isSessionValid() {
		return StringUtils.isNotEmpty(chatSession) && TimeManager.getInstance().getCurrentTimeMS() / 1000 < chatSessionExpire;
	}

	/**
	 * True with a valid session. Otherwise asks the game for one (once until it answers) and
	 * returns false.
	 */
	public static boolean checkSession() {
		if (isSessionValid()) {
			return true;
		}
		if (!isCreatingSession) {
			Log.i("2chatservice.core", "ask the game for a chat session");
			isCreatingSession = true;
			startAuthTime = TimeManager.getInstance().getCurrentTimeMS();
			IMCore.getInstance().getAppCoreExt().excuteJNIVoidMethod("createChatSession", null);
		}
		return false;
	}
}
