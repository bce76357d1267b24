package com.dalrolio.im.core;

import android.app.Activity;
import android.util.Log;

import com.dalrolio.im.core.event.Event;
import com.dalrolio.im.core.event.EventCallBack;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.net.WebSocketManager;
import com.dalrolio.im.core.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The chat core: host, app id, app extension, event listeners and the one-time load.
 */
public class IMCore {
	private static IMCore instance;

	public static Activity hostActivity;

	/**
	 * The player's level, read by the chat level restriction.
	 */
	public static int currentLevel;

	private IHost host;
	private boolean isInTestServer;
	private String appId;
	private IAppCoreExt appCoreExt;
	private boolean isLoaded = false;

	// One callback per (type, target); a second add for the same pair replaces the first.
	private final HashMap<String, LinkedHashMap<Object, EventCallBack>> listeners = new HashMap<String, LinkedHashMap<Object, EventCallBack>>();

	public static IMCore getInstance() {
		if (instance == null) {
			instance = new IMCore();
		}
		return instance;
	}

	/**
	 * The chat type on show. Nothing here opens another than the country chat.
	 */
	public static int getCurrentChannelType() {
		return 0;
	}

	public void init(Activity activity, IHost host, boolean isInTestServer) {
		Log.i("2chatservice.core", "init test server: " + isInTestServer);
		hostActivity = activity;
		this.host = host;
		this.isInTestServer = isInTestServer;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppCoreExt(IAppCoreExt appCoreExt) {
		this.appCoreExt = appCoreExt;
	}

	public IAppCoreExt getAppCoreExt() {
		return appCoreExt;
	}

	public boolean isWrapperApp() {
		return host != null;
	}

	public boolean isInTestServer() {
		return isInTestServer;
	}

	public synchronized void addEventListener(String type, Object target, EventCallBack callBack) {
		LinkedHashMap<Object, EventCallBack> callBacks = listeners.get(type);
		if (callBacks == null) {
			callBacks = new LinkedHashMap<Object, EventCallBack>();
			listeners.put(type, callBacks);
		}
		callBacks.put(target, callBack);
	}

	/**
	 * Calls the callbacks of event.type on the calling thread.
	 */
	public void dispatch(Event event) {
		ArrayList<EventCallBack> callBacks;
		synchronized (this) {
			LinkedHashMap<Object, EventCallBack> map = listeners.get(event.type);
			if (map == null) {
				return;
			}
			callBacks = new ArrayList<EventCallBack>(map.values());
		}
		for (EventCallBack callBack : callBacks) {
			callBack.onCallback(event);
		}
	}

	/**
	 * Loads the channels once until reset, then connects unless a session is needed and missing.
	 */
	public void initLoad() {
		synchronized (this) {
			if (isLoaded) {
				return;
			}
			isLoaded = true;
		}
		Log.i("2chatservice.core", "initLoad");
		ChannelManager.getInstance().init();
		if (!WebSocketManager.chatSessionEnable || SharePreferenceUtil.checkSession()) {
			WebSocketManager.getInstance().connect();
		}
	}

	/**
	 * Forgets the channels and the loaded state; the listeners stay.
	 */
	public void reset() {
		Log.i("2chatservice.core", "reset");
		ChannelManager.getInstance().reset();
		synchronized (this) {
			isLoaded = false;
		}
	}
}
