package com.dalrolio.im.core.model;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.config.ChannelDefManager;
import com.dalrolio.im.core.model.db.DBManager;
import com.dalrolio.im.core.net.WebSocketManager;
import com.dalrolio.im.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels, made on first ask. init runs on the loading thread while Unity's calls come on the
 * main thread, so the list is guarded by this object's lock.
 */
public class ChannelManager {
	private static ChannelManager instance;
	private static volatile boolean inited = false;

	private final ArrayList<Channel> channels = new ArrayList<Channel>();

	public static synchronized ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	public static boolean isInited() {
		return inited;
	}

	/**
	 * The stored channels with their messages, then the predefined ones.
	 */
	public void init() {
		synchronized (this) {
			for (Msg m : DBManager.getInstance().getAllMsgs()) {
				Channel channel = findChannel(m.channelType, m.channelId);
				if (channel == null) {
					channel = new Channel(m.channelType, m.channelId);
					channels.add(channel);
				}
				channel.msgList.add(m);
			}
			inited = true;
		}
		// Asking for the predefined channels makes them.
		IMCore.getInstance().getAppCoreExt().getPrefinedChannelList();
	}

	public synchronized void reset() {
		channels.clear();
		inited = false;
	}

	/**
	 * Null before init or for an empty id. A chat-room channel made here joins its room.
	 */
	public Channel getChannel(int type, String id) {
		Channel channel;
		synchronized (this) {
			if (!inited || StringUtils.isEmpty(id)) {
				return null;
			}
			channel = findChannel(type, id);
			if (channel != null) {
				return channel;
			}
			channel = new Channel(type, id);
			channels.add(channel);
		}
		if (ChannelDefManager.isInChatRoom(type)) {
			WebSocketManager.getInstance().joinRoom();
		}
		return channel;
	}

	public synchronized List<Channel> getChannels(int type) {
		ArrayList<Channel> result = new ArrayList<Channel>();
		for (Channel channel : channels) {
			if (channel.getChannelType() == type) {
				result.add(channel);
			}
		}
		return result;
	}

	/**
	 * The uid of a "<uid>@mod" channel id (a plain uid id gives itself).
	 */
	public String getModChannelFromUid(String channelId) {
		return StringUtils.substringBeforeLast(channelId, "@mod");
	}

	private Channel findChannel(int type, String id) {
		for (Channel channel : channels) {
			if (channel.getChannelType() == type && channel.getChannelID().equals(id)) {
				return channel;
			}
		}
		return null;
	}
}
