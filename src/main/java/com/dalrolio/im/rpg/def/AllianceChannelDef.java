/*
 * Configures the alliance chat channel. The constructor sets the inherited flags, and the
 * overrides tie the channel to the current user's alliance. When the user has no alliance,
 * getPredefinedChannelId yields null and canShowNoContentUI turns true, so the join prompt shows
 * in place of a conversation.
 */
package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.LanguageManager;
import com.dalrolio.im.core.model.Msg;
import com.dalrolio.im.core.model.UserManager;

public class AllianceChannelDef extends RpgChannelDef {

	public AllianceChannelDef() {
		baseType = 0;
		channelType = CHANNEL_TYPE_ALLIANCE;
		groupId = "alliance";
		canSendAudio = true;
		pageName = "ShowAlliance";
		pageNameReturn = "ShowAllianceReturn";
		channelIdPostfix = CHANNEL_ID_POSTFIX_ALLIANCE;
	}
	
	@Override
	public String getNoContentLabel() {
		return LanguageManager.getLangByKey("TIP_JOIN_ALLIANCE");
	}

	@Override
	public String getNoContentButtonLabel() {
		return LanguageManager.getLangByKey("MENU_JOIN");
	}
	
	@Override
	public boolean canShowNoContentUI() {
		return !UserManager.getInstance().isCurrentUserInAlliance();		
	}
	
	@Override
	public void noContentButtonHandler() {}
	
	@Override
	public boolean canShowJoinAlliancePopup() {
		return false;
	}

	/**
	 * Returns null, not an empty id, when the user is outside an alliance. This is the same
	 * condition that makes canShowNoContentUI true.
	 */
	@Override
	protected String getPredefinedChannelId() {
		if (!UserManager.getInstance().isCurrentUserInAlliance()){
			return null;
		}
		return UserManager.getInstance().getCurrentUser().allianceId;
	}
	
	@Override
	public String getRoomId(Channel channel) {
		// Joins "alliance", the original country id and the user's allianceId with underscores, so
		// country 5 and alliance 123 give "alliance_5_123". The channel argument is not used.
		return "alliance"+ "_" + getOriginalCountryId() + "_" + UserManager.getInstance().getCurrentUser().allianceId;
	}
	
	@Override
	public String getAllianceLabel(Msg msg) {
		return msg.getAllianceLabel();
	}
}
