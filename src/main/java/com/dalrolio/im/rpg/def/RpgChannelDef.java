/*
 * Base for the RPG channel definitions. It holds the numeric channel types and the id postfixes
 * that subclasses assign to channelIdPostfix, and sends every horn message to the country type.
 */
package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.config.ChannelDef;

public class RpgChannelDef extends ChannelDef {
	public static final int CHANNEL_TYPE_COUNTRY = 0;		//国家频道
	public static final int CHANNEL_TYPE_ALLIANCE = 1;		//联盟频道
	public static final int CHANNEL_TYPE_USER = 2;			//私聊频道
	public static final int CHANNEL_TYPE_CHATROOM = 3;		//聊天室频道
	public static final int CHANNEL_TYPE_OFFICIAL = 4;		//官方频道
	public static final int CHANNEL_TYPE_CUSTOM_CHAT = 6; //自定义房间
	public static final int CHANNEL_TYPE_BATTLE_FIELD = 7; //战场相关频道
	
	/**
	 * The system postfix has the same text as the country postfix, so ids built with either one
	 * cannot be told apart by their postfix.
	 */
	public static final String CHANNEL_ID_POSTFIX_SYSTEM = "@country";
	public static final String CHANNEL_ID_POSTFIX_ALLIANCE = "@alliance";
	public static final String CHANNEL_ID_POSTFIX_CHATROOM = "@chatroom";
	public static final String CHANNEL_ID_POSTFIX_COUNTRY = "@country";
	public static final String CHANNEL_ID_POSTFIX_USER = "";
	public static final String CHANNEL_ID_POSTFIX_BATTLE = "@battle";
	
	
	@Override
	public String getRoomIdPrefix() {
		// On a test server, room ids get "test_" in front; elsewhere the prefix is empty.
		return IMCore.getInstance().isInTestServer() ? "test_" : "";
	}
	
	@Override
	public int getHornChannelType() {
		// Horn messages always use the country channel type.
		return CHANNEL_TYPE_COUNTRY;
	}

}
