/*
 * Configures the chatroom channel with audio and multi-user head pictures. Unlike the country and
 * alliance channels, its room id is simply the channel's own id.
 */
package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.UserManager;

public class ChatroomChannelDef extends RpgChannelDef {

	public ChatroomChannelDef() {
		baseType = 2;
		channelType = CHANNEL_TYPE_CHATROOM;
		canSendAudio = true;
		pageName = "ShowChatroom";
		pageNameReturn = "ShowChatroomReturn";
		noContentTipVisible = false;
		hasUserHeadPic = true;
		useMultiUserHeadPic = true;
		channelIdPostfix = CHANNEL_ID_POSTFIX_CHATROOM;
	}

	@Override
	protected String getPredefinedChannelId() {
		// The id comes from the current mail's opponentUid, and is null when no mail is current.
		if (UserManager.getInstance().getCurrentMail() != null) {
			return UserManager.getInstance().getCurrentMail().opponentUid;
		}
		return null;
	}
	
	@Override
	public String getRoomId(Channel channel) {
		return channel.getChannelID();
	}
}
