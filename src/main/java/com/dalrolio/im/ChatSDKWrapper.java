/*
 * Bridges a chat core to a game-side adapter: initSDK starts the chat service through
 * ServiceInterface, setUserInfo passes player data to it, and stopSDK shuts it down. Until
 * initEvent runs, no handler here fires. It registers callbacks on IMCore's event bus, and each
 * callback checks the event's runtime class before calling a private handler. Most handlers only
 * log a text dump of the ChannelChangeEvent. The new-message handler turns the event's messages
 * into a JSON array string and sends it to one of four ChatServiceAdapter notifications, chosen by
 * channel type.
 */
package com.dalrolio.im;

import android.app.Activity;
import android.util.Log;

import com.dalrolio.hcg.adapter.ChatServiceAdapter;
import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.config.ChannelDefManager;
import com.dalrolio.im.core.event.AppCallEvent;
import com.dalrolio.im.core.event.ChannelChangeEvent;
import com.dalrolio.im.core.event.Event;
import com.dalrolio.im.core.event.EventCallBack;
import com.dalrolio.im.core.event.UserInfoUpdateEvent;
import com.dalrolio.im.core.model.Msg;
import com.dalrolio.im.rpg.ServiceInterface;
import com.dalrolio.im.rpg.def.RpgChannelDef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSDKWrapper {
	
	/**
	 * Shared instance, created lazily by getInstance on its first call and returned unchanged
	 * afterwards.
	 */
	private static	ChatSDKWrapper instance = null;
	
	/**
	 * The constructor is public, so code that uses new gets a separate object that this method
	 * never returns.
	 */
	public static ChatSDKWrapper getInstance(){
		
		if (instance == null) {
			instance = new ChatSDKWrapper();
		}
		return instance;
	}
	
	public ChatSDKWrapper() {
		
	}
	
	
	/**
	 * Logs the uid and language, then passes every argument unchanged to the shared
	 * ServiceInterface instance's start.
	 */
	public void initSDK(Activity context,String userId,String gameLanguage,
			String userInfo,String allianceInfo,String blackInfo,boolean is_test){
		Log.d("ChatSDKWrapper", "------------------inid chat sdk uid : "+userId+" lang : "+gameLanguage);
		ServiceInterface.getInstance().start(context,userId,gameLanguage,
				userInfo,allianceInfo,blackInfo,is_test);
	}
	
	/**
	 * userInfo must not be null: toString is called on it for the log before it is forwarded, so
	 * null throws a NullPointerException before ServiceInterface is reached.
	 */
	public void setUserInfo(JSONObject userInfo ){
		Log.d("ChatSDKWrapper", "------------------setUserInfo : "+userInfo.toString());
		ServiceInterface.setPlayerInfo ( userInfo );
	}
	
	/**
	 * The second log line appears only if ServiceInterface.stopSDK returns without throwing.
	 */
	public void stopSDK() {
		Log.w("ChatServiceAdapter", "-----------stopSDK1111111111111");
		ServiceInterface.stopSDK();
		Log.w("ChatServiceAdapter", "-----------stopSDK2222222222222");
	}
	
	/**
	 * Registers seven listeners with IMCore, each keyed by an event name and owned by this
	 * wrapper. A callback ignores any event whose class does not match the type it expects.
	 */
	public void initEvent() {
		IMCore.getInstance().addEventListener("gs_app_call", this, new EventCallBack() {
			@Override
			public void onCallback(Event event) {
				if (event instanceof AppCallEvent) {
					AppCallEvent appCallEvent = (AppCallEvent) event;
					// Only the method name "createChatSession" triggers an action, and every other
					// app call is ignored. methodName is dereferenced, so it must not be null.
					if (appCallEvent.methodName.equals("createChatSession")) {
						ChatServiceAdapter.createChatSession();
					}
				}
			}
		});

		IMCore.getInstance().addEventListener("after_add_dummy_msg", this, new EventCallBack() {
			@Override
			public void onCallback(Event event) {
				if (event instanceof ChannelChangeEvent) {
					afterAddDummyMsg((ChannelChangeEvent) event);
				}
			}
		});

		IMCore.getInstance().addEventListener("data_set_changed", this, new EventCallBack() {
			@Override
			public void onCallback(Event event) {
				if (event instanceof ChannelChangeEvent) {
					onDataSetChanged((ChannelChangeEvent) event);
				}
			}
		});

		IMCore.getInstance().addEventListener("on_recieve_new_msg", this, new EventCallBack() {
			@Override
			public void onCallback(Event event) {
				if (event instanceof ChannelChangeEvent) {
					onRecieveNewMsg((ChannelChangeEvent) event);
				}
			}
		});

		IMCore.getInstance().addEventListener("on_recieve_old_msg", this, new EventCallBack() {
			@Override
			public void onCallback(Event event) {
				if (event instanceof ChannelChangeEvent) {
					onRecieveOldMsg((ChannelChangeEvent) event);
				}
			}
		});

		IMCore.getInstance().addEventListener("on_recieve_error_code", this, new EventCallBack() {
			@Override
			public void onCallback(Event event) {
				if (event instanceof ChannelChangeEvent) {
					onReceiveErrorCode((ChannelChangeEvent) event);
				}
			}
		});

		IMCore.getInstance().addEventListener("user_info_updated", this, new EventCallBack() {
			@Override
			public void onCallback(Event event) {
				if (event instanceof UserInfoUpdateEvent) {
					onUserInfoUpdate((ChannelChangeEvent) event);
				}
			}
		});
	}
	
	/**
	 * Builds a single-line debug dump. It contains the event's toString, the channel name, and for
	 * each message in channel.msgList its id, sender uid, sender name, display name and text,
	 * followed by the flag fields. channel and msgList are read without a null check, while
	 * oldFirstItem and chatInfoArr are appended only when non-null.
	 */
	private String parseChannelChangeEventToString(ChannelChangeEvent event) {
		StringBuilder sb = new StringBuilder();

		sb.append(event.toString());
		sb.append("[event.channel.getChannelName()]:");
		sb.append(event.channel.getChannelName());

		sb.append("[event.channel]:");
		for (Msg m : event.channel.msgList) {
			sb.append("[m._id]:");
			sb.append(m._id);

			sb.append("[m.getUser().uid]:");
			sb.append(m.getUser().uid);

			sb.append("[m.getUser().userName]:");
			sb.append(m.getUser().userName);

			sb.append("[m.getName]:");
			sb.append(m.getName());

			sb.append("[m.msg]:");
			sb.append(m.msg);
		}

		sb.append("[event.hasSelfMsg]:");
		sb.append(event.hasSelfMsg);
		sb.append("[event.loadCount]:");
		sb.append(event.loadCount);
		sb.append("[event.errorCode]:");
		sb.append(event.errorCode);
		if (event.oldFirstItem != null) {
			sb.append("[event.oldFirstItem.getName()]:");
			sb.append(event.oldFirstItem.getName());
			sb.append("[event.oldFirstItem.msg]:");
			sb.append(event.oldFirstItem.msg);
		}
		if (event.chatInfoArr != null) {
			sb.append("[event.chatInfoArr]:");
			for (Msg m : event.chatInfoArr) {
				sb.append("[m.getName]:");
				sb.append(m.getName());
				sb.append("[m.msg]:");
				sb.append(m.msg);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Maps each Msg to a JSON object with the keys ID, Name, Message, ModId, Level, MessageId,
	 * Language and CountryFlag. Level is the user type as a string. MessageId joins the sender uid
	 * and createTime with an underscore, so uid 42 with createTime 1000 gives "42_1000". If a put
	 * throws, the partly filled object is still added. An empty list yields "[]".
	 */
	private String GetChatDataByMsgArray(ArrayList<Msg> msglist){
		ArrayList<JSONObject> msgSends = new ArrayList<JSONObject>();
		for (Msg m : msglist) {
			JSONObject js = new JSONObject();
			try {
				js.put("ID",m.getUser().uid);
				js.put("Name",m.getUser().userName);
				js.put("Message",m.msg);
				js.put("ModId", m.getUser().headPic);
				js.put("Level", String.valueOf(m.getUser().type));
				String messageId = m.getUser().uid+"_"+m.createTime;
				js.put("MessageId", messageId);
				js.put("Language",m.getLang());
				js.put("CountryFlag",m.getUser().lang);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msgSends.add(js);
		
	}
		JSONArray jsonArr = new JSONArray(msgSends);
		String messagedata = jsonArr.toString();
		Log.w("ChatSDKWrapper","GetChatDataByMsgArray"+messagedata);
		return messagedata;
}
	/**
	 * Same mapping as GetChatDataByMsgArray, but for an array. The two key sets must change
	 * together so that consumers see the same JSON shape from both.
	 */
	private String GetChatDataByMsgs(Msg[] msglist){
		ArrayList<JSONObject> msgSends = new ArrayList<JSONObject>();
		for (Msg m : msglist) {
			JSONObject js = new JSONObject();
			try {
				js.put("ID",m.getUser().uid);
				js.put("Name",m.getUser().userName);
				js.put("Message",m.msg);
				js.put("ModId", m.getUser().headPic);
				js.put("Level", String.valueOf(m.getUser().type));
				String messageId = m.getUser().uid+"_"+m.createTime;
				js.put("MessageId", messageId);
				js.put("Language",m.getLang());
				js.put("CountryFlag",m.getUser().lang);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msgSends.add(js);
		
	}
		JSONArray jsonArr = new JSONArray(msgSends);
		String messagedata = jsonArr.toString();
		Log.w("ChatSDKWrapper","GetChatDataByMsgs"+messagedata);
		return messagedata;
}
	private void afterAddDummyMsg(ChannelChangeEvent event) {
		Log.w("ChatServiceAdapter", "-----------afterAddDummyMsg-------------");
		Log.w("ChatServiceAdapter", parseChannelChangeEventToString(event));
		Log.w("ChatServiceAdapter", "----------------------------------------");

		// Serializes the channel's whole message list, not the event's chatInfoArr that
		// onRecieveNewMsg uses.
		ArrayList<Msg> msglist = event.channel.msgList;
		String messageData = GetChatDataByMsgArray(msglist);
		if(event.channel.getChannelType() == RpgChannelDef.CHANNEL_TYPE_USER){
		}else if(event.channel.getChannelType() == RpgChannelDef.CHANNEL_TYPE_CHATROOM){
		}
		

	}

	/**
	 * Logs the event dump at debug level only.
	 */
	private void onDataSetChanged(ChannelChangeEvent event) {
		Log.d("ChatServiceAdapter", "-----------onDataSetChanged-------------");
		Log.d("ChatServiceAdapter", parseChannelChangeEventToString(event));
		Log.d("ChatServiceAdapter", "----------------------------------------");

		
	}

	/**
	 * Like onDataSetChanged, it only logs the dump, which includes event.errorCode.
	 */
	private void onReceiveErrorCode(ChannelChangeEvent event) {
		Log.d("ChatServiceAdapter", "-----------onReceiveErrorCode-------------");
		Log.d("ChatServiceAdapter", parseChannelChangeEventToString(event));
		Log.d("ChatServiceAdapter", "----------------------------------------");
	}

	/**
	 * event.chatInfoArr must not be null here, because GetChatDataByMsgs iterates it directly.
	 */
	private void onRecieveNewMsg(ChannelChangeEvent event) {
		Log.w("ChatServiceAdapter", "-----------onRecieveNewMsg-------------");
		Log.w("ChatServiceAdapter", parseChannelChangeEventToString(event));
		Log.w("ChatServiceAdapter", "channelType:"+event.channel.getChannelType());
		Log.w("ChatServiceAdapter", "----------------------------------------");
		
		// forward the new messages to the adapter matching the channel type
		String messagedata = GetChatDataByMsgs(event.chatInfoArr);
		// Routes by channel type: country goes to NotifyNewChatMessage, user to
		// NotifyNewPersionalMessage, chatroom to NotifyNewTeamMessage and alliance to
		// NotifyNewAllianceChatMessage. For any other type the messages are serialized but no
		// adapter call is made.
		if(event.channel.getChannelType() == RpgChannelDef.CHANNEL_TYPE_COUNTRY){
			ChatServiceAdapter.NotifyNewChatMessage(messagedata);
		}else if(event.channel.getChannelType() == RpgChannelDef.CHANNEL_TYPE_USER){
			ChatServiceAdapter.NotifyNewPersionalMessage(messagedata);
		}else if(event.channel.getChannelType() == RpgChannelDef.CHANNEL_TYPE_CHATROOM){
			ChatServiceAdapter.NotifyNewTeamMessage(messagedata);
		}else if(event.channel.getChannelType() == RpgChannelDef.CHANNEL_TYPE_ALLIANCE){
			ChatServiceAdapter.NotifyNewAllianceChatMessage(messagedata);
		}
	}

	private void onRecieveOldMsg(ChannelChangeEvent event) {
		Log.d("ChatServiceAdapter", "-----------onRecieveOldMsg-------------");
		Log.d("ChatServiceAdapter", parseChannelChangeEventToString(event));
		Log.d("ChatServiceAdapter", "----------------------------------------");
		StringBuilder sb = new StringBuilder();
		// Each message becomes uid, name, text, head picture and type, each followed by a colon,
		// with "|" closing the entry. For example, uid 7 named Ann saying hi with pic p and type 1
		// gives "7:Ann:hi:p:1:|".
		for (Msg m:event.chatInfoArr){
			sb.append(m.getUser().uid+":");
			sb.append(m.getUser().userName+":");
			sb.append(m.msg+":");
			sb.append(m.getUser().headPic+":");
			sb.append(m.getUser().type+":");
			sb.append("|");
		}
		
	}

	private void onUserInfoUpdate(ChannelChangeEvent event) {
	}
	
	private void initUI() {

		// getChannelDef's result is dereferenced immediately, so a country channel definition must
		// already be registered with ChannelDefManager.
		ChannelDefManager.getInstance().getChannelDef(RpgChannelDef.CHANNEL_TYPE_COUNTRY)
				.getPredefinedChannel();
	}
}
