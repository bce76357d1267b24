/*
 * Holds the per-channel settings that each channel definition subclass fills in, such as horn and
 * audio permissions, page-tracking names and the base type. It also holds overridable hooks for
 * the empty-content screen, room IDs and alliance labels. ChannelDefManager looks these objects up
 * by channel type.
 */
package com.dalrolio.im.core.config;

import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.model.Msg;
import com.dalrolio.im.core.model.UserManager;
import com.dalrolio.im.core.util.StringUtils;

public abstract  class ChannelDef {

	public boolean canSendHorn = false;

	public boolean canSendAudio = false;

	public boolean noContentTipVisible = true;

	public boolean hasUserHeadPic = false;

	public boolean useMultiUserHeadPic = false;
	
	public boolean isChatRestrict = false;
	
	public boolean canHandleJoinAnnounceInvitation = false;

	public int channelType;

	public String groupId;

	public String pageName;
	
	public String pageNameReturn;

	/**
	 * Category of the channel, which ChannelDefManager compares against 0, 1, 2 and 3 to tell
	 * predefined groups, user mail, chat rooms and custom chats apart.
	 */
	public int baseType;
	
	//聊天室id的后缀
	public String channelIdPostfix = null;
	
	//是否在战场中
	public boolean isInBattleField = false;
	
	/**
	 * @return 是否显示无内容界面
	 * */
	public boolean canShowNoContentUI(){
		return false;
	}
	/**
	 * @return 是否显示无内容按钮
	 * */
	public boolean canShowNoContentButton(){
		return true;
	}
	/**
	 * @return 提示，空串的话，该频道无提示。
	 * */
	public String getNoContentLabel(){
		return "";
	}
	/**
	 * @return 按钮文字，空串的话，该频道无按钮文字。
	 * */
	public String getNoContentButtonLabel(){
		return "";
	}
	/**
	 * 处理按钮事件
	 * */
	public void noContentButtonHandler(){//TO Override
	}


	public boolean canShowJoinAlliancePopup(){
	    return false;
	}

    public String getPageViewTrackName() {
        // For example, channelType 3 gives "click_chat_tab3".
        return "click_chat_tab" + channelType;
    }

    /**
     * 获取频道ID。如果频道ID不固定（该sub类对应POJO类中有多个实例，如联盟邮件），返回null；
     */
    protected String getPredefinedChannelId() {
        return null;
    }

    /**
     * 获取该频道对应的POJO类
     */
    public Channel getPredefinedChannel() {
        // getPredefinedChannelId is called twice, and a null or empty ID skips the ChannelManager
        // lookup and yields null.
        return StringUtils.isNotEmpty(getPredefinedChannelId()) ? ChannelManager.getInstance()
                    .getChannel(channelType, getPredefinedChannelId()) : null;
    }
    
    /**
     * 返回自定义的频道ID
     * @param channel 如果该ID不依赖于channel里的信息可以设为null
     */
    public String getRoomId(Channel channel){//TO Override
        return null;
    }
    
    /**
     * 返回自定义频道后面跟的参数
     */
    public String getExtraRoomId(){
        return "";
    }
    
    public String getRoomIdPrefix(){//聊天室id前缀
        return null;
    }
    
    protected int getOriginalCountryId(){
        // In a battlefield the cross-fight source server is used instead of the current serverId.
        return UserManager.getInstance().isInBattleField() ? UserManager.getInstance().getCurrentUser().crossFightSrcServerId : UserManager.getInstance().getCurrentUser().serverId;
    }
    
    public int getHornChannelType(){
    	// -1 means the definition names no separate horn channel type.
    	return -1;
    }

    public String getAllianceLabel(Msg msg) {
        return "";
    }

    /**
     * 是否需要传递chat的latestMessage
     */
    public boolean canSendChatLatestMessage() {
        return true;
    }
}
