/*
 * Configures the country channel, which is bound to the current user's server. Horn messages are
 * enabled only outside the wrapper app, chat is restricted, and no empty-state UI or button is
 * shown. The channel id follows the cross-fight source server, while the room id always uses the
 * plain serverId.
 */
package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.UserManager;

public class CountryChannelDef extends RpgChannelDef
{
	public CountryChannelDef() {
		baseType = 0;
		channelType = CHANNEL_TYPE_COUNTRY;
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
	public String getRoomId(Channel channel) {
		return getOriginalRoomIdPrefix() + "country"+ "_" + UserManager.getInstance().getCurrentUser().serverId;
	}
	
	@Override
	protected String getPredefinedChannelId() {
		// A positive crossFightSrcServerId wins over serverId: source 12 with server 30 gives
		// "12", and source 0 gives "30". The result is null when there is no current user.
		return UserManager.getInstance().getCurrentUser() == null ? null : UserManager.getInstance().getCurrentUser().crossFightSrcServerId > 0 ? Integer.toString(UserManager.getInstance().getCurrentUser().crossFightSrcServerId) : Integer.toString(UserManager.getInstance().getCurrentUser().serverId);
	}
	
	private String getOriginalRoomIdPrefix() {
		return IMCore.getInstance().isInTestServer() ? "test_" : "";
	}
}
