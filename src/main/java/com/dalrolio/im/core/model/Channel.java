/*
 * One chat channel, named by type and id, holding its messages in msgList. Its constructor is
 * package-private, so only classes of this package, such as ChannelManager, create channels.
 * sendMsg appends a local copy and announces it through IMCore before sending. It then hands the
 * message to WebSocketManager and reports a failed send as an error event.
 */
package com.dalrolio.im.core.model;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.config.CoreConfig;
import com.dalrolio.im.core.event.ChannelChangeEvent;
import com.dalrolio.im.core.model.db.DBManager;
import com.dalrolio.im.core.net.WebSocketManager;
import com.dalrolio.im.core.util.StringUtils;
import com.dalrolio.im.core.util.TimeManager;

import java.util.ArrayList;

public class Channel {
	// errorCode of "on_recieve_error_code" when a message finds no connection.
	private static final int ERROR_NOT_CONNECTED = 1;

	private int channelType;
	private String channelID;
	private String customName;
	private String roomOwner;
	private boolean isMember;

	/**
	 * Public and appended to by both ChannelManager.init and sendMsg, with no lock of its own.
	 */
	public ArrayList<Msg> msgList = new ArrayList<Msg>();

	Channel(int channelType, String channelID) {
		this.channelType = channelType;
		this.channelID = channelID;
	}

	public int getChannelType() {
		return channelType;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getChannelName() {
		// The custom name when one is set, otherwise the id.
		return StringUtils.isNotEmpty(customName) ? customName : channelID;
	}

	public String getCustomName() {
		return customName;
	}

	public String getRoomOwner() {
		return roomOwner;
	}

	public boolean isMember() {
		return isMember;
	}

	/**
	 * Clears the messages, the stored ones too.
	 */
	public void resetMsgChannel() {
		msgList.clear();
		// Deletes this channel's stored messages too, so a later ChannelManager.init won't bring
		// them back.
		DBManager.getInstance().deleteMsgs(channelType, channelID);
	}

	/**
	 * Adds a dummy from the current user, then sends it; the server's echo replaces the dummy.
	 */
	public void sendMsg(String text, boolean isHorn, boolean isAudio, String extra) {
		Msg m = new Msg();
		m.channelType = channelType;
		m.channelId = channelID;
		m.uid = UserManager.getInstance().getCurrentUserId();
		m.msg = text;
		m.extra = extra;
		m.lang = CoreConfig.getInstance().gameLang;
		// Seconds from the server-aligned clock: 12,345,678 ms becomes 12,345.
		m.createTime = (int) (TimeManager.getInstance().getCurrentTimeMS() / 1000);
		m.sendLocalTime = System.currentTimeMillis();
		// Added before dispatch so listeners already find the dummy in msgList.
		msgList.add(m);

		ChannelChangeEvent event = new ChannelChangeEvent("after_add_dummy_msg");
		event.channel = this;
		event.hasSelfMsg = true;
		event.chatInfoArr = new Msg[]{m};
		// Callbacks run on this thread before the send below starts.
		IMCore.getInstance().dispatch(event);

		// A false return means the message was not sent; listeners then get the error with
		// errorCode 1.
		if (!WebSocketManager.getInstance().sendMsg(this, m)) {
			// The dummy stays in msgList.
			ChannelChangeEvent error = new ChannelChangeEvent("on_recieve_error_code");
			error.channel = this;
			error.errorCode = ERROR_NOT_CONNECTED;
			IMCore.getInstance().dispatch(error);
		}
	}
}
