/*
 * Wraps a customer-support chat SDK for Unity. initialize registers the app key, domain and app id
 * with the current Unity activity and sets the app name. The remaining methods pass
 * support-screen, FAQ, language and user-identity requests straight to the helper without changing
 * them.
 */
package com.dalrolio.hcg.adapter;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import net.cs30.elva.chatservice.ElvaChatServiceHelper;

public class CustomerServiceAdapter {
	// APP key
	private final static String APPKEY = "YOUR_APP_KEY"; // 必填
	// 用户域名
	private final static String DOMAIN = "support@chat.example"; // 必填
	// APPID
	private final static String APPID = "YOUR_APP_ID"; // 必填
	// APPNAME
	private final static String APPNAME = "Heroes of COK"; // 必填


	public static void initialize()
	{
		// Binds the helper to the Unity activity that exists at this moment.
		ElvaChatServiceHelper.init( UnityPlayer.currentActivity, APPKEY, DOMAIN,APPID );
		ElvaChatServiceHelper.setName( APPNAME ); // APP名称
	}

	/**
	 * All arguments, including the untyped customData map, reach the helper unchanged. The logs
	 * only mark entry and return of the call.
	 */
	public static void showElvaChatService(String npcName, String userName, String uid, String parseId, int serverId, String showConversationFlag, HashMap customData){
		Log.w("CustomerServiceAdapter", "showElvaChatService1111111111111111111");
		ElvaChatServiceHelper.showElvaChatServiceFrom2dx( npcName, userName,uid,parseId,serverId,showConversationFlag,customData );
		Log.w("CustomerServiceAdapter", "showElvaChatService2222222222222222222");
	}

	public static void showFAQ(String faqId, HashMap customData){
		ElvaChatServiceHelper.showFAQ( faqId, customData );
	}

	public static void showFAQList(HashMap customData){
		ElvaChatServiceHelper.showFAQList( customData );
	}

	public static void setSDKLanguage(String language){
		ElvaChatServiceHelper.setSDKLanguage(language);
	}

	/**
	 * Sets name, id and server id on the helper as three separate calls.
	 */
	public static void setUserInfo(String userName, String uid, int serverId) {
		ElvaChatServiceHelper.setUserName(userName);
		ElvaChatServiceHelper.setUserId(uid);
		ElvaChatServiceHelper.setServerId(serverId);
	}

}
