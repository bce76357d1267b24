/*
 * Configures the official channel with the country channel's settings: the same group, page names,
 * postfix, restrictions and horn rule, but with channelType CHANNEL_TYPE_OFFICIAL. Its channel id
 * and room id are computed exactly as in the country channel, so both channels resolve to the same
 * country room.
 */
package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.UserManager;

public class SystemChannelDef extends RpgChannelDef {
	
	public SystemChannelDef() {
		baseType = 0;
		channelType = CHANNEL_TYPE_OFFICIAL;
		groupId = "country";
		if (!IMCore.getInstance().isWrapperApp())
			canSendHorn = true;
		pageName = "ShowCountry";
		pageNameReturn = "ShowCountryReturn";
		noContentTipVisible = false;
		isChatRestrict = true;
		canHandleJoinAnnounceInvitation = true;
		channelIdPostfix = CHANNEL_ID_POSTFIX_COUNTRY;
	}
	
	@Override
	public boolean canShowNoContentUI() {
		return false;
	}

	@Override
	public boolean canShowNoContentButton() {
		return false;
	}
	
	@Override
	public String getNoContentLabel() {
		return "";
	}

	@Override
	protected String getPredefinedChannelId() {
		return UserManager.getInstance().getCurrentUser() == null ? null : UserManager.getInstance().getCurrentUser().crossFightSrcServerId > 0 ? Integer.toString(UserManager.getInstance().getCurrentUser().crossFightSrcServerId) : Integer.toString(UserManager.getInstance().getCurrentUser().serverId);
	}
	
	@Override
	public String getRoomId(Channel channel) {
		// Builds the prefix, then "country_", then serverId, giving "test_country_30" on a test
		// server. It ignores crossFightSrcServerId and expects a current user, unlike
		// getPredefinedChannelId.
		return getOriginalRoomIdPrefix() + "country"+ "_" + UserManager.getInstance().getCurrentUser().serverId;
	}
	
	private String getOriginalRoomIdPrefix() {
		return IMCore.getInstance().isInTestServer() ? "test_" : "";	
	}
}
