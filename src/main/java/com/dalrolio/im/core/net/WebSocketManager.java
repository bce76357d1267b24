package com.dalrolio.im.core.net;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.config.ChannelDefManager;
import com.dalrolio.im.core.config.CoreConfig;
import com.dalrolio.im.core.event.ChannelChangeEvent;
import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.model.Msg;
import com.dalrolio.im.core.model.User;
import com.dalrolio.im.core.model.UserManager;
import com.dalrolio.im.core.model.db.DBManager;
import com.dalrolio.im.core.util.SharePreferenceUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Locale;

/**
 * The connection to the chat server: JSON text frames, see ChatServer (the stand-in) for the
 * format. Java-WebSocket calls back on its own thread; a pushed message is handled on the UI
 * thread, where Unity's calls run too.
 */
public class WebSocketManager {
	private static WebSocketManager instance;

	public static boolean chatSessionEnable = true;

	private volatile WebSocketClient client;
	// Set once the rooms are joined, so a message sent when connected follows the joins.
	private volatile boolean connected = false;

	public static synchronized WebSocketManager getInstance() {
		if (instance == null) {
			instance = new WebSocketManager();
		}
		return instance;
	}

	/**
	 * Opens a new connection in place of any old one; on open it joins the rooms.
	 */
	public synchronized void connect() {
		forceClose();
		String url = Uri.parse(CoreConfig.chatServerUrl).buildUpon()
				.appendQueryParameter("uid", UserManager.getInstance().getCurrentUserId())
				.appendQueryParameter("appId", IMCore.getInstance().getAppId())
				.appendQueryParameter("session", SharePreferenceUtil.getChatSession())
				.appendQueryParameter("lang", CoreConfig.getInstance().gameLang).build().toString();
		Log.i("2chatservice.net", "connect " + url);
		client = new WebSocketClient(URI.create(url)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				joinRoom();
				if (client == this) {
					connected = true;
				}
			}

			@Override
			public void onMessage(final String text) {
				IMCore.hostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							onPushMsg(new JSONObject(text));
						} catch (JSONException e) {
							Log.e("2chatservice.net", "bad frame " + text);
						}
					}
				});
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				Log.i("2chatservice.net", "closed " + code + " " + reason);
				if (client == this) {
					connected = false;
				}
			}

			@Override
			public void onError(Exception ex) {
				Log.e("2chatservice.net", "error", ex);
			}
		};
		client.connect();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Joins the rooms of the predefined channels and of the chat-room channels.
	 */
	public void joinRoom() {
		JSONArray rooms = new JSONArray();
		for (Channel channel : ChannelDefManager.getPredefinedChannels()) {
			rooms.put(ChannelDefManager.getInstance().getChannelDef(channel.getChannelType()).getRoomId(channel));
		}
		send(frame("cmd", "join", "rooms", rooms));
	}

	public void leaveRoom(String roomId) {
		send(frame("cmd", "leave", "room", roomId));
	}

	public void sendDevice() {
		send(frame("cmd", "device", "lang", Locale.getDefault().getLanguage(), "model", Build.MODEL));
	}

	public synchronized void forceClose() {
		connected = false;
		if (client != null) {
			client.close();
			client = null;
		}
	}

	/**
	 * Sends a channel's message; false when there is no connection. A user-mail channel has no
	 * room: its id names the other user.
	 */
	public boolean sendMsg(Channel channel, Msg m) {
		User user = m.getUser();
		JSONObject sender = frame("uid", user.uid, "name", user.userName, "headPic", user.headPic, "type", user.type,
				"lang", user.lang, "asn", user.asn);
		String roomId = ChannelDefManager.isInUserMail(m.channelType) ? null
				: ChannelDefManager.getInstance().getChannelDef(m.channelType).getRoomId(channel);
		return connected && send(frame("cmd", "msg", "channelType", m.channelType, "channelId", m.channelId, "roomId", roomId,
				"msg", m.msg, "extra", m.extra, "lang", m.lang, "sendLocalTime", m.sendLocalTime, "sender", sender));
	}

	/**
	 * A JSON object of the given key, value pairs; a null value leaves its key out.
	 */
	private static JSONObject frame(Object... pairs) {
		JSONObject frame = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				frame.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return frame;
	}

	private boolean send(JSONObject frame) {
		WebSocketClient c = client;
		if (c == null || !c.isOpen()) {
			return false;
		}
		c.send(frame.toString());
		return true;
	}

	/**
	 * A message the server pushed: its sender becomes a User, the message joins its channel (a
	 * user-mail message from another user goes to the channel named by the sender), the own echo
	 * replaces its dummy, the message is stored and "on_recieve_new_msg" is dispatched.
	 */
	private void onPushMsg(JSONObject frame) {
		JSONObject sender = frame.optJSONObject("sender");
		String uid = sender.optString("uid");
		User user = UserManager.getInstance().getUser(uid);
		if (user == null) {
			user = new User(uid);
		}
		user.userName = sender.optString("name");
		user.headPic = sender.optString("headPic");
		user.type = sender.optInt("type");
		user.lang = sender.optString("lang");
		user.asn = sender.optString("asn");
		UserManager.getInstance().updateUser(user);

		Msg m = new Msg();
		m.channelType = frame.optInt("channelType");
		m.channelId = frame.optString("channelId");
		m.uid = uid;
		m.msg = frame.optString("msg");
		m.extra = frame.optString("extra");
		m.lang = frame.optString("lang");
		m.createTime = frame.optInt("createTime");
		m.sendLocalTime = frame.optLong("sendLocalTime");
		boolean isSelf = uid.equals(UserManager.getInstance().getCurrentUserId());
		if (!isSelf && ChannelDefManager.isInUserMail(m.channelType)) {
			m.channelId = uid;
		}
		Channel channel = ChannelManager.getInstance().getChannel(m.channelType, m.channelId);
		if (channel == null) {
			return;
		}
		int dummy = -1;
		for (int i = 0; i < channel.msgList.size(); i++) {
			if (isSelf && uid.equals(channel.msgList.get(i).uid) && channel.msgList.get(i).sendLocalTime == m.sendLocalTime) {
				dummy = i;
			}
		}
		if (dummy >= 0) {
			channel.msgList.set(dummy, m);
		} else {
			channel.msgList.add(m);
		}
		DBManager.getInstance().saveMsg(m);

		ChannelChangeEvent event = new ChannelChangeEvent("on_recieve_new_msg");
		event.channel = channel;
		event.hasSelfMsg = isSelf;
		event.chatInfoArr = new Msg[]{m};
		IMCore.getInstance().dispatch(event);
	}
}
