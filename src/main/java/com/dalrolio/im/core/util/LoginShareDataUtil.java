/*
 * Writes the current user's uid, name and server id, plus the chat session, to the private
 * "login_data" preferences.
 */
package com.dalrolio.im.core.util;

import android.content.Context;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.model.User;
import com.dalrolio.im.core.model.UserManager;

/**
 * Keeps the login (uid, name, server, chat session) in shared preferences "login_data".
 */
public class LoginShareDataUtil {
	public static void saveLoginData() {
		// The current user must already be set, since its fields are read with no null check.
		User user = UserManager.getInstance().getCurrentUser();
		// apply commits to memory at once and writes to disk in the background.
		IMCore.hostActivity.getSharedPreferences("login_data", Context.MODE_PRIVATE).edit()
				.putString("uid", user.uid)
				.putString("name", user.userName)
				.putInt("server", user.serverId)
				.putString("session", SharePreferenceUtil.getChatSession())
				.apply();
	}
}
