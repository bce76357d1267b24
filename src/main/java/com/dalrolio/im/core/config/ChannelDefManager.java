/*
 * A lazily created singleton holds the list of ChannelDef objects supplied through init, plus a
 * separate audio definition. Most static helpers take a channel type, defaulting to IMCore's
 * current one, and find its definition with a linear search. They then test its baseType or flags:
 * 0 is predefined group, 1 user mail, 2 chat room and 3 custom chat. Other helpers combine these
 * tests with channel IDs, the current user and local config to name channels and decide about
 * latest-message sending. They also apply the chat level limit.
 */
package com.dalrolio.im.core.config;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.model.MailManager;
import com.dalrolio.im.core.model.User;
import com.dalrolio.im.core.model.UserManager;
import com.dalrolio.im.core.util.LogUtil;
import com.dalrolio.im.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelDefManager {
    private static ChannelDefManager instance;

    /**
     * Empty until init replaces it, so lookups before init find nothing.
     */
    private ArrayList<ChannelDef> channelDefs = new ArrayList<ChannelDef>();

    /**
     * 查询聊天需要等级限制的 k10 平台定义
     */
    public static String switch_chat_k10 = "cn_uc,cn1,cn_mihy,cn_wdj,cn_ewan,cn_anzhi";

    /**
     * k11 定义的聊天等级限制，格式为 "其他平台等级|k10平台等级"
     */
    public static String switch_chat_k11 = "5|6";
    
    public static String getChatRoomFounderByKey(String key){
        // The chat-room channel type is the first definition whose baseType is 2.
        Channel channel = ChannelManager.getInstance().getChannel(getInstance().baseType2channelType(2), key);
        return channel != null ? channel.getRoomOwner() : null;
    }

    public static boolean getIsMemberFlag(String roomId){
        Channel channel = ChannelManager.getInstance().getChannel(getInstance().baseType2channelType(2), roomId);
        if (channel != null) {
            return channel.isMember();
        }
        return false;
    }

    public static boolean isInChatRoom() {
        return isInChatRoom(IMCore.getCurrentChannelType());
    }
    
    public static boolean isInChatRoom(int channelType) {
        ChannelDef channelDef = getInstance().getChannelDef(channelType);
        return channelDef != null && channelDef.baseType == 2;
    }

    public static boolean isInUserMail() {
        return isInUserMail(IMCore.getCurrentChannelType());
    }

    public static boolean isInUserMail(int channelType) {
        // Here and in the other baseType checks without a null test, the channel type must match a
        // registered definition.
        return getInstance().getChannelDef(channelType).baseType == 1;
    }

    public static boolean isInCustomChat(){
    	return isInCustomChat(IMCore.getCurrentChannelType());
    }
    
    public static boolean isInCustomChat(int channelType){
    	return getInstance().getChannelDef(channelType).baseType == 3;
    }
    
    public static boolean canHandleJoinAnnounceInvitation(int channelType){
    	return getInstance().getChannelDef(channelType).canHandleJoinAnnounceInvitation;
    }
    
    public static boolean isInBattleField(){
    	return getInstance().getChannelDef(IMCore.getCurrentChannelType()).isInBattleField;
    }
    
    public static boolean isInKingBattleField(){
        return isInKingdomBattleField() && isInBattleField();
    }
    
    private static boolean isInKingdomBattleField(){
        return false;
    }
    
    public static boolean isInPredefinedGroup() {
        return isInPredefinedGroup(IMCore.getCurrentChannelType());
    }
    
    public static boolean isInPredefinedGroup(int channelType) {
        return getInstance().getChannelDef(channelType).baseType == 0;
    }
    
    //检查自定义频道是否需要发送chat最新消息
    public static boolean isCustomChannelNeedSendLatestMsg(Channel channel){

		LocalConfig localConfig = CoreConfig.getInstance().getLocalConfig();
		// localConfig is tested for null before its getters run. The channel must be mail or chat
		// room, not "mod" or "message", and match both the configured custom type and a non-empty
		// custom ID.
		return isUserChannelType(channel.getChannelType()) && isNotMsgChannel(channel.getChannelID()) && localConfig!=null && channel.getChannelType() == localConfig.getCustomChannelType()
				&& StringUtils.isNotEmpty(localConfig.getCustomChannelId()) && channel.getChannelID().equals(localConfig.getCustomChannelId());
    }
    
    public static boolean isUserChannelType(int channelType){
    	return isInUserMail(channelType) || isInChatRoom(channelType);
    }
    
    public static boolean isNotMsgChannel(String channelID){
    	// Null or empty IDs count as message channels here, so they return false.
    	return StringUtils.isNotEmpty(channelID) && !channelID.equals("mod") && !channelID.equals("message");
    }

    public static boolean isInChat() {
        return isInChat(IMCore.getCurrentChannelType());
    }

    public static boolean isInChat(int channelType) {
        return getInstance().getChannelDef(channelType).baseType == 0
        || getInstance().getChannelDef(channelType).baseType == 3;
    }

    public static boolean isInMailDialog() {
        // A current type of 0 or below returns false before any definition lookup.
        return IMCore.getCurrentChannelType() > 0
                        && (getInstance().getChannelDef(IMCore.getCurrentChannelType()).baseType == 1
                                || getInstance().getChannelDef(IMCore.getCurrentChannelType()).baseType == 2);
    }

    public static boolean canShowSysIcon() {
        return getInstance().getChannelDef(IMCore.getCurrentChannelType()).baseType == 0;
    }

    public static boolean canSendHorn(int channelType) {
        // Unlike the baseType helpers, an unknown channel type returns false here.
        return getInstance().getChannelDef(channelType) == null ? false
                : getInstance().getChannelDef(channelType).canSendHorn;
    }
    
    public static ArrayList<Integer> getHornChannelTypes(){
    	ArrayList<Integer> hornChannelTypes = new ArrayList<Integer>();
    	// Types are collected in registration order.
    	for(ChannelDef def : getInstance().channelDefs){
    		if(canSendHorn(def.channelType)){
    			hornChannelTypes.add(def.channelType);
    		}
    	}
    	return hornChannelTypes;
    }

    
    public static boolean canSendAudio(int channelType) {
        return getInstance().getChannelDef(channelType) == null ? false
                : getInstance().getChannelDef(channelType).canSendAudio;
    }
    
    public static boolean isChatRestrict() {
    	boolean ret = false;
        // Restriction applies only to channels flagged isChatRestrict.
        if (getInstance().getChannelDef(IMCore.getCurrentChannelType()).isChatRestrict ) {
        	User user = UserManager.getInstance().getCurrentUser();
        	String uid = user != null ? user.uid : null;
            if (StringUtils.isNotEmpty(uid) && uid.length() >= 3) {
                // For example, uid "1234007" gives "007", which parses to 7 and becomes "7". The
                // user is then restricted if their name starts with "Empire" and ends with "7".
                // Uids shorter than three characters or with a non-numeric tail stay unrestricted.
                String uidPostfix = uid.substring(uid.length() - 3, uid.length());
                if (StringUtils.isNumeric(uidPostfix)) {
                    int serverId = Integer.parseInt(uidPostfix);
                    uidPostfix = serverId + "";
                    if (user != null && StringUtils.isNotEmpty(user.userName)) {
                        if (user.userName.startsWith("Empire") && user.userName.endsWith(uidPostfix))
                        {
                        	ret = true;
                        }
                        else
                        {
                        	ret = false;
                        }
                    }
                }
            }
        }
        return ret;
    }
    
    private static boolean isChatRestrictForLevel() {
        return isChatRestrictForLevel(IMCore.getCurrentChannelType());
    }
    
    public static boolean isChatRestrictForLevel(int channelType) {
        // A user whose level is below the threshold is restricted, for example level 4 against the
        // default 5.
        return getInstance().getChannelDef(channelType).isChatRestrict && IMCore.currentLevel < getChatRestrictLevel();
    }
    
    public static int getChatRestrictLevel() {
        // Default 5. With "5|6", a publish channel listed in switch_chat_k10 gets 6 and any other
        // gets 5. A part that is not numeric, or a split that does not give exactly two parts,
        // keeps the default.
        int level = 5;
        String channelName = MailManager.getInstance().getPublishChannelName();
        if(StringUtils.isEmpty(channelName) || StringUtils.isEmpty(switch_chat_k11))return level;
        String[] switchArr = switch_chat_k11.split("\\|");
        if(switchArr.length == 2) {
            // Wrapping both sides in commas forces whole-entry matches, so "cn" does not match
            // inside "cn_uc" or "cn1".
            if(("," + switch_chat_k10 + ",").contains("," + channelName + ",")) {
                level = StringUtils.isNumeric(switchArr[1]) ? Integer.parseInt(switchArr[1]) : level;
            }else{
                level = StringUtils.isNumeric(switchArr[0]) ? Integer.parseInt(switchArr[0]) : level;
            }
        }
        return level;
    }
    
    public static void trackActivityPageView(int channelType, boolean rememberPosition) {
        ChannelDef def = getInstance().getChannelDef(channelType);
        if (def != null) {
          // pageNameReturn is logged when the caller asks to remember position, otherwise
          // pageName.
          LogUtil.trackPageView(rememberPosition ? def.pageNameReturn : def.pageName);
        }
    }

    public static void needShowNoContentUI(int channelType) {

    }

    public static void getNoContentUITextAndVisibility(int channelType) {

    }

    public static void onNoContentButtonClick(int channelType) {
        if (getInstance().getChannelDef(channelType) != null) {
            getInstance().getChannelDef(channelType).noContentButtonHandler();
        }
    }

    /***
     * 自定义频道名
     * @param channel
     * @return
     */
    public static String getCustomChannelName(Channel channel){
    	String nameText="";
    	// Only user-mail and chat-room channels get a name; every other type returns the empty
    	// string.
    	if (isInUserMail(channel.getChannelType()))
    	{
    		// A numeric sender UID means the name comes from the user record, falling back to the
    		// channel's custom name.
    		String fromUid = ChannelManager.getInstance().getModChannelFromUid(channel.getChannelID());
            if(StringUtils.isNotEmpty(fromUid) && StringUtils.isNumeric(fromUid)){
            	// checkUser runs before getUser so the user cache is consulted for this UID first.
            	UserManager.checkUser(fromUid, "", 0);
            	User userInfo = UserManager.getInstance().getUser(fromUid);
            	if(userInfo != null){
            		nameText = userInfo.userName;
            	} else {
            		nameText = channel.getCustomName();
            	}
            	// IDs ending in "@mod" get a "(MOD)" suffix, but only when a name was found.
            	if(StringUtils.isNotEmpty(nameText) && channel.getChannelID().endsWith("@mod")){
            		nameText += "(MOD)";
            	}
            } else {
            	// Without a numeric sender UID, the custom name is used, or the raw channel ID
            	// when that is empty.
            	nameText = StringUtils.isNotEmpty(channel.getCustomName()) ? channel.getCustomName(): channel.getChannelID();
            }
    	}
    	else if (isInChatRoom(channel.getChannelType()))
    	{
    		nameText = StringUtils.isNotEmpty(channel.getCustomName()) ? channel.getCustomName(): channel.getChannelID();

    	}
    	return nameText;
    }
    
    /***
     * 自定义频道名后缀
     * @param channelId
     * @return
     */
    public static String getChannelNamePostfix(String channelId){
        return channelId.endsWith("@mod") ? "(MOD)" : "";
    }

    public static ChannelDefManager getInstance() {
        // Created on the first call; there is no locking around creation.
        if (instance == null) {
            instance = new ChannelDefManager();
        }
        return instance;
    }

    private ChannelDefManager() {

    }

    public void init(ArrayList<ChannelDef> channelDefs, ChannelDef audioChannelDef) {
        // The given list is stored as is and replaces any earlier definitions.
        this.channelDefs = channelDefs;
        this.audioChannelDef = audioChannelDef;
    }
    
    /**
     * Audio definition kept apart from the main list and not searched by getChannelDef.
     */
    public ChannelDef audioChannelDef;

    public ChannelDef getChannelDef(int channelType) {
        // The first definition with the type wins; null when none matches.
        for (ChannelDef channelDef : this.channelDefs) {
            if (channelDef.channelType == channelType) {
                return channelDef;
            }
        }

        return null;
    }

    public int baseType2channelType(int baseType) {
        // The first definition with the base type wins; -1 when none matches.
        for (ChannelDef channelDef : this.channelDefs) {
            if (channelDef.baseType == baseType) {
                return channelDef.channelType;
            }
        }

        return -1;
    }

    public ArrayList<ChannelDef> getChannelDefs() {
        // ArrayList.clone gives a shallow copy, so callers can change the list but share the
        // ChannelDef objects.
        return (ArrayList<ChannelDef>)channelDefs.clone();
    }
    
    public static boolean isMessageChannel(Channel channel){
        // Because && binds before ||, any chat-room channel counts as a message channel whatever
        // its ID. A user-mail channel counts only if it is not a moderator or system channel.
        return isInUserMail(channel.getChannelType()) && !channel.getChannelID().endsWith("@mod") 
        && !channel.getChannelID().equals("mod") && !channel.getChannelID().equals("message") || isInChatRoom(channel.getChannelType());
    }

    public static boolean isExtendedAudioMsg(Channel channel){
        return isInUserMail(channel.getChannelType()) 
                || isInChatRoom(channel.getChannelType());
    }
    
    public static ArrayList<Channel> getPredefinedChannels() {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        // Iterates a copy, so the registered list is not touched.
        for (ChannelDef channelDef : ChannelDefManager.getInstance().getChannelDefs()) {
            // Predefined groups contribute their fixed channel when one exists. All chat-room
            // channels are then appended after them.
            if (channelDef.baseType == 0) {

                Channel c = channelDef.getPredefinedChannel();
                if (c != null) {
                    channels.add(c);
                }
            }
        }

        List<Channel> chatChannels = ChannelManager.getInstance().getChannels(ChannelDefManager.getInstance().baseType2channelType(2));
        if (chatChannels != null) {
            channels.addAll(chatChannels);
        }

        return channels;
    }
    public static boolean isModChannel(Channel channel){
        // A user-mail ID ending in "@mod" marks a moderator conversation; the bare "mod" ID is
        // excluded.
        return isInUserMail(channel.getChannelType()) && channel.getChannelID().endsWith("@mod") 
                && !channel.getChannelID().equals("mod");
    }
    public static boolean isAllAllianceMailChannel(Channel channel) {
        // An alliance-wide mail channel is identified by its channel ID equalling the current
        // user's ID.
        return isInUserMail(channel.getChannelType())
                && StringUtils.isNotEmpty(channel.getChannelID())
                && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUserId())
                && channel.getChannelID().equals(UserManager.getInstance().getCurrentUserId());
    }
}
