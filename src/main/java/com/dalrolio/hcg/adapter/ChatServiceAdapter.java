/*
 * Connects a Unity game to a chat SDK. Unity calls these static methods to start the SDK, push
 * player and alliance data, read a channel's messages and send messages. Results go back to Unity
 * through UnitySendMessage to the "NativeCallback" object. onCreate has to run first: initChatSDK
 * and updateUserInfo post to the stored activity's UI thread, and toggleHideyBar uses the stored
 * view. Every read turns a channel's message list into a JSON array string through
 * GetChatDataByChannel; team and clan reads then merge in a fixed alliance-type channel ("1" or
 * "0").
 */
package com.dalrolio.hcg.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.dalrolio.im.ChatSDKWrapper;
import com.dalrolio.im.core.config.ChannelDefManager;
import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.model.Msg;
import com.dalrolio.im.core.util.SharePreferenceUtil;
import com.dalrolio.im.core.util.StringUtils;
import com.dalrolio.im.rpg.ServiceInterface;
import com.dalrolio.im.rpg.def.RpgChannelDef;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServiceAdapter {

    /**
     * Set only by onCreate. Until then it is null, and initChatSDK or updateUserInfo would throw a
     * NullPointerException when they call runOnUiThread.
     */
    private static Activity mainActivity;
    /**
     * Set only by onCreate and read only by toggleHideyBar.
     */
    private static View unityView;

    /**
     * Sets up the SDK's events and stores the activity and view that later calls depend on.
     */
    public static void onCreate(Activity activity, View view) {
        ChatSDKWrapper.getInstance().initEvent();
        Log.i("ChatServiceAdapter", "----------------onCreate ");
        unityView = view;
        mainActivity = activity;
    }

    public static void onDestroy() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onConfigurationChanged(Configuration newConfig) {

    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Forwards param unchanged to Unity's refreshChatList handler.
     */
    public static void notifyRefreshChatList(String param) {
        Log.d("ChatServiceAdapter", "---------------notifyRefreshChatList : " + param);
        UnityPlayer.UnitySendMessage("NativeCallback", "refreshChatList", param);
    }

    public static void setChatSession(String session, String expire) {
        // expire must be a decimal integer string. For example "3600" parses, while "" or "1h"
        // makes Integer.parseInt throw NumberFormatException out of this method.
        SharePreferenceUtil.setChatSession(session, Integer.parseInt(expire));
    }

    /**
     * Returns as soon as the work is posted; the SDK starts later on the UI thread. The player
     * fields and the alliance fields become two JSON strings, and the level is stored under the
     * key "type".
     */
    public static void initChatSDK(final String uid, final String gameLanguage, final double worldTime, final int timeZone, final int country, final String name,
                                   final String picStr, final int level, final int lastUpdateTime, final boolean isInTestServer,
                                   final String allianceId, final String allianceName, final int job, final boolean isFirstJoinAlliance,final String countryFlag) {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject playerInfo = new JSONObject();
                JSONObject allianceInfo = new JSONObject();

                try {
                    playerInfo.put("worldTime", worldTime);
                    playerInfo.put("timeZone", timeZone);
                    playerInfo.put("country", country);
                    playerInfo.put("name", name);
                    playerInfo.put("picStr", picStr);
                    playerInfo.put("type", level);
                    playerInfo.put("lastUpdateTime", lastUpdateTime);
                    playerInfo.put("CountryFlag",countryFlag);

                    allianceInfo.put("asnStr", allianceName);
                    allianceInfo.put("allianceIdStr", allianceId);
                    allianceInfo.put("alliancerank", job);
                    allianceInfo.put("isFirstJoinAlliance", isFirstJoinAlliance);

                    String playerInfoStr = playerInfo.toString();
                    String allianceInfoStr = allianceInfo.toString();

                    // The fifth argument is always an empty JSON object.
                    ChatSDKWrapper.getInstance().initSDK(mainActivity, uid, gameLanguage, playerInfoStr, allianceInfoStr, "{}", isInTestServer);

                } catch (JSONException e) {
                    // A failed put, such as a NaN or infinite worldTime, lands here, so initSDK is
                    // skipped and the failure is only printed.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Builds the same player JSON as initChatSDK, with the same keys, but passes it as an object
     * and leaves alliance data untouched; it also runs later on the UI thread.
     */
    public static void updateUserInfo(final double worldTime, final int timeZone, final int country, final String name,
                                      final String picStr, final int level, final int lastUpdateTime,final String countryFlag) {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject playerInfo = new JSONObject();
                try {
                    playerInfo.put("worldTime", worldTime);
                    playerInfo.put("timeZone", timeZone);
                    playerInfo.put("country", country);
                    playerInfo.put("name", name);
                    playerInfo.put("picStr", picStr);
                    playerInfo.put("type", level);
                    playerInfo.put("lastUpdateTime", lastUpdateTime);
                    playerInfo.put("CountryFlag",countryFlag);

                    ChatSDKWrapper.getInstance().setUserInfo(playerInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public static void stopSDK() {
        ChatSDKWrapper.getInstance().stopSDK();
    }

    /**
     * Unlike initChatSDK, this runs on the caller's thread, but it uses the same alliance keys so
     * the SDK sees one format.
     */
    public static void UpdateAllianceInfo(String allianceId, String allianceName, int job, boolean isFirstJoinAlliance) {
        try {
            JSONObject allianceInfo = new JSONObject();
            allianceInfo.put("allianceIdStr", allianceId);
            allianceInfo.put("alliancerank", job);
            allianceInfo.put("isFirstJoinAlliance", isFirstJoinAlliance);
            allianceInfo.put("asnStr", allianceName);
            ServiceInterface.setPlayerAllianceInfo(allianceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void QuitAlliance() {
        ServiceInterface.resetPlayerIsInAlliance(true);
    }

    public static void createChatSession() {
        // Only signals Unity, with an empty payload.
        UnityPlayer.UnitySendMessage("NativeCallback", "createChatSession", "");
    }

    /**
     * Returns "" for a null channel, "[]" for a channel with no messages, and otherwise one JSON
     * object per message in list order. MessageId is uid, an underscore and createTime, so uid
     * "u7" with createTime 1500 gives "u7_1500". Level is sent as a string.
     */
    private static String GetChatDataByChannel(Channel channel) {
        String messageData = "";
        ArrayList<JSONObject> dataArr = new ArrayList<>();
        if (channel != null) {
            for (Msg m : channel.msgList) {
                JSONObject dataMap = new JSONObject();
                try {
                    dataMap.put("ID", m.getUser().uid);
                    dataMap.put("Name", m.getUser().userName);
                    dataMap.put("Message", m.msg);
                    dataMap.put("ModId", m.getUser().headPic);
                    dataMap.put("Level", String.valueOf(m.getUser().type));
                    dataMap.put("Extra", m.extra);

                    String messageId = m.getUser().uid + "_" + m.createTime;
                    dataMap.put("MessageId", messageId);
                    dataMap.put("Language", m.getLang());
                    // CountryFlag here is taken from the user's lang field.
                    dataMap.put("CountryFlag",m.getUser().lang);

                    String dataString = "MessageId" + messageId + "Language" + m.getLang() + "ID" + m.getUser().uid + "Name" + m.getUser().userName
                            + "Message" + m.msg + "ModId" + m.getUser().headPic + "Level" + m.getUser().type + "Extra" + m.extra + "CountryFlag"+m.getUser().lang;
                    Log.w("ChatServiceAdapter", "GetChatDataByChannel---------" + dataString);


                } catch (JSONException e) {
                    // A put that fails leaves a partly filled object, which is still added to the
                    // array on the next step.
                    e.printStackTrace();
                }
                dataArr.add(dataMap);
            }
            JSONArray jsonArr = new JSONArray(dataArr);
            messageData = jsonArr.toString();
        }
        Log.w("ChatServiceAdapter", "GetChatDataByChannel"+messageData);
        return messageData;
    }

    /**
     * If no user channel exists for userId, Unity receives "" rather than "[]".
     */
    public static void GetPersonalChatMessage(String userId) {
        Channel channel = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_USER, userId);
        String messageData = GetChatDataByChannel(channel);
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceivePersionalChatData", messageData);
    }

    public static void sendPersionalChatMessage(String msg, String userId) {
        Channel channel = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_USER, userId);
        if (channel != null) {
            // A missing channel is only logged, so the caller gets no signal that the message was
            // dropped.
            channel.sendMsg(msg, false, false, "");
        } else {
            Log.w("ChatServiceAdapter", "chat channel is null!");
        }
    }

    public static void GetTeamChatMessage(String teamId) {
        String resultMessage;
        String messageData = "";
        // A null or empty teamId skips the team channel, so only the system channel's messages are
        // sent.
        if (teamId != null && teamId.length() > 0) {
            Channel channel = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_CHATROOM, teamId);
            messageData = GetChatDataByChannel(channel);
            Log.w("ChatServiceAdapter", "GetTeamChatMessageGetTeamChatMessageGetTeamChatMessage");
            Log.w("ChatServiceAdapter", messageData);
        }
        // The system messages for team chat come from the alliance-type channel with id "1";
        // SendSystemMessage routes messages starting with "1|" there.
        Channel channelSystem = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_ALLIANCE, "1");
        String messageDataSystem = GetChatDataByChannel(channelSystem);

        // Length above 2 excludes "" (no channel) and "[]" (no messages); a team array is merged
        // with a system array that has messages, else sent alone.
        if (messageData != null && messageData.length() > 2) {
            // Merges two arrays by text. For team "[{a}]" and system "[{b}]": the text before the
            // last "]" is "[{a}", the text after the first "[" is "{b}]", and the result is
            // "[{a},{b}]".
            resultMessage = messageDataSystem.length() > 2 ? StringUtils.substringBeforeLast(messageData, "]")+ "," + StringUtils.substringAfter(messageDataSystem, "[") : messageData;
        } else {
            // If neither channel exists, Unity receives "".
            resultMessage = messageDataSystem;
        }

        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveTeamChatData", resultMessage);
    }

    public static void sendTeamChatMessage(String msg, String teamId) {
        Channel channel = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_CHATROOM, teamId);
        if (channel != null) {
            channel.sendMsg(msg, false, false, "");
        } else {
            Log.w("ChatServiceAdapter", "chat channel is null!");
        }
    }

    /**
     * Follows the same merge as GetTeamChatMessage, but the system channel is alliance id "0" and
     * guildId is not checked for emptiness.
     */
    public static void GetClanChatMessage(String guildId) {
        Channel channel = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_ALLIANCE, guildId);
        String messageData = GetChatDataByChannel(channel);
        Log.w("ChatServiceAdapter", "GetClanChatMessage GetClanChatMessage");
        Log.w("ChatServiceAdapter", messageData);

        String resultMessage;
        Channel channelSystem = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_ALLIANCE, "0");
        String messageDataSystem = GetChatDataByChannel(channelSystem);

        // messageData comes from GetChatDataByChannel, which never returns null, so only the
        // length test matters here.
        if (messageData != null && messageData.length() > 2) {
            resultMessage = messageDataSystem.length() > 2 ? StringUtils.substringBeforeLast(messageData, "]")+ "," + StringUtils.substringAfter(messageDataSystem, "[") : messageData;
        } else {
            resultMessage = messageDataSystem;
        }

        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveClanChatData", resultMessage);
    }

    public static void SendClanChatMessage(String msg, String guildId)
    {
        Channel channel = ChannelManager.getInstance().getChannel(RpgChannelDef.CHANNEL_TYPE_ALLIANCE, guildId);

        if (channel != null) {
            channel.sendMsg(msg, false, false, "");
        } else {
            Log.w("ChatServiceAdapter", "chat channel is null!");
        }
    }

    public static void GetChatMessage() {
        // Reads the predefined country channel, which is the same channel sendChatMessage writes
        // to.
        Channel channel = ChannelDefManager.getInstance().getChannelDef(RpgChannelDef.CHANNEL_TYPE_COUNTRY).getPredefinedChannel();
        String messageData = GetChatDataByChannel(channel);
        Log.w("ChatServiceAdapter", "GetChatMessage-000000000000" + messageData);
        NotifyChatMessage(messageData);
    }

    public static void GetBarrageMessage() {
        // Reads the same channel as GetChatMessage but delivers it to Unity's barrage handler.
        Channel channel = ChannelDefManager.getInstance().getChannelDef(RpgChannelDef.CHANNEL_TYPE_COUNTRY).getPredefinedChannel();
        String messageData = GetChatDataByChannel(channel);
        NotifyBarrageMessage(messageData);
    }

    public static void GetSystemMessage() {
    }

    /**
     * Sends msg to the official channel first. Then, if the text before the first "|" is "0" or
     * "1", it sends the whole msg again to the alliance channel with that id. For example,
     * "1|Server restart" also goes to alliance "1", which GetTeamChatMessage reads as its system
     * channel.
     */
    public static void SendSystemMessage(String msg) {
        Channel channel = ChannelDefManager.getInstance().getChannelDef(RpgChannelDef.CHANNEL_TYPE_OFFICIAL).getPredefinedChannel();
        if (channel != null) {
            Log.d("ChatServiceAdapter", "send chat msg: " + msg);
            channel.sendMsg(msg, false, false, "");
        } else {
            Log.e("ChatServiceAdapter", "chat channel is null!");
        }
        // The pipe is escaped because split takes a regex. Text without a pipe gives a single
        // field, so a bare "0" is also routed.
        String[] stringMsgList = msg.split("\\|");

        if (stringMsgList[0].equals("0")) {
            SendClanChatMessage(msg, "0");
        }
        if (stringMsgList[0].equals("1")) {
            SendClanChatMessage(msg, "1");
        }
    }

    /**
     * Each Notify method passes its string unchanged to a NativeCallback handler; only the Unity
     * method name differs.
     */
    public static void NotifyNewChatMessage(String param) {
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveNewData", param);
    }

    public static void NotifyNewPersionalMessage(String param) {
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveNewPersionalData", param);
    }

    public static void NotifyChatMessage(String param) {
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveChatData", param);
    }

    public static void NotifyBarrageMessage(String param) {
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveBarrageData", param);
    }

    public static void NotifyNewTeamMessage(String param) {
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveNewTeamData", param);
    }

    public static void NotifyNewAllianceChatMessage(String param) {
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveNewAllianceData", param);
    }

    public static void NotifyNewSystemMessage(String param) {
        UnityPlayer.UnitySendMessage("NativeCallback", "ReceiveSystemData", param);
    }

    public static void onCreateChatSession(String session, String expire) {
        // Passes the new session and expiry string to the chat service as given, with no integer
        // parsing here.
        ServiceInterface.onCreateChatSession(session, expire);
    }

    public static void sendChatMessage(String msg) {
        // Writes to the predefined country channel that GetChatMessage and GetBarrageMessage read.
        Channel channel = ChannelDefManager.getInstance().getChannelDef(RpgChannelDef.CHANNEL_TYPE_COUNTRY).getPredefinedChannel();
        if (channel != null) {
            Log.d("ChatServiceAdapter", "send chat msg: " + msg);
            channel.sendMsg(msg, false, false, "");
        } else {
            Log.e("ChatServiceAdapter", "chat channel is null!");
        }
    }

    public static void toggleHideyBar() {
        // The hide system UI property for the base system UI visibility value.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // IMMERSIVE only works together with HIDE_NAVIGATION; with it, the navigation bar stays
        // hidden while the user touches the screen instead of returning on the first touch.
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;

        // Throws a NullPointerException if onCreate has not stored the view yet.
        unityView.setSystemUiVisibility(uiOptions);
    }
}
