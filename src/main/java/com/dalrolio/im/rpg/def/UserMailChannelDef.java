/*
 * Configures the private-mail channel with an empty id postfix. Its channel id is the current
 * mail's opponentUid, or null when no mail is current.
 */
package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.model.UserManager;

public class UserMailChannelDef extends RpgChannelDef {
	
	public UserMailChannelDef() {
		baseType = 1;
		channelType = CHANNEL_TYPE_USER;
		canSendAudio = true;
		pageName = "ShowMail";
		pageNameReturn = "ShowMailReturn";
		noContentTipVisible = false;
		hasUserHeadPic = true;
		channelIdPostfix = "";
	}

	@Override
	protected String getPredefinedChannelId() {
		if (UserManager.getInstance().getCurrentMail() != null) {
			return UserManager.getInstance().getCurrentMail().opponentUid;
		}
		return null;
	}


}
