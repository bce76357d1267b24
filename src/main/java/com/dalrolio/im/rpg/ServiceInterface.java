/*
 * Starts the chat SDK and keeps the core's current user in step with player, alliance and friend
 * data passed in as JSON. start initialises IMCore, the app id and the channel definitions, then
 * chains its steps through events: lang_load_complete initialises the database, and
 * db_init_complete applies the three JSON strings and calls initLoad. setPlayerInfo snapshots the
 * current user into currentUserClone, and setPlayerAllianceInfo compares against that snapshot to
 * decide whether the user must be saved. Changes of country or alliance join or leave websocket
 * rooms when the session check allows.
 */
package com.dalrolio.im.rpg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.config.ChannelDef;
import com.dalrolio.im.core.config.ChannelDefManager;
import com.dalrolio.im.core.config.CoreConfig;
import com.dalrolio.im.core.config.LanguageConfiger;
import com.dalrolio.im.core.event.Event;
import com.dalrolio.im.core.event.EventCallBack;
import com.dalrolio.im.core.event.LanguageStatusEvent;
import com.dalrolio.im.core.event.PermissionEvent;
import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.model.LanguageManager;
import com.dalrolio.im.core.model.User;
import com.dalrolio.im.core.model.UserManager;
import com.dalrolio.im.core.model.db.DBManager;
import com.dalrolio.im.core.net.WebSocketManager;
import com.dalrolio.im.core.util.LogUtil;
import com.dalrolio.im.core.util.LoginShareDataUtil;
import com.dalrolio.im.core.util.SharePreferenceUtil;
import com.dalrolio.im.core.util.StringUtils;
import com.dalrolio.im.core.util.TimeManager;
import com.dalrolio.im.rpg.def.AllianceChannelDef;
import com.dalrolio.im.rpg.def.ChatroomChannelDef;
import com.dalrolio.im.rpg.def.CountryChannelDef;
import com.dalrolio.im.rpg.def.DummyHost;
import com.dalrolio.im.rpg.def.RpgLanguageKeyDefinition;
import com.dalrolio.im.rpg.def.SystemChannelDef;
import com.dalrolio.im.rpg.def.UserMailChannelDef;
import com.dalrolio.im.rpg.jni.JniController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInterface {

    private static ServiceInterface instance;

    public static ServiceInterface getInstance() {
        if (instance == null) {
            instance = new ServiceInterface();
        }
        return instance;
    }

    /**
     * 启动SDK
     *
     * @param activity
     * @param uid
     * @param gameLanguage 当前游戏语言
     * @param playerInfo
     * @param allianceInfo
     * @param isInTestServer 是否走测试服
     */
    public void start(final Activity activity, final String uid, final String gameLanguage, final String playerInfo, final String allianceInfo, final String friendsInfo, boolean isInTestServer) {
        // The listeners below are registered before the background language load at the end of
        // this method begins. The three info strings are kept as they are and parsed only inside
        // the database-ready handler.
        LogUtil.printVariablesWithFuctionName(Log.INFO, "2chatservice.core","uid",uid);
        IMCore.getInstance().init(activity, new DummyHost(), isInTestServer);
        // 从manifest的meta-data读取appid
        initAppId(activity);
        // 设置当前用户id
        UserManager.getInstance().setCurrentUserId(uid);
        // 设置游戏语言类型
        CoreConfig.getInstance().gameLang = gameLanguage;

        // 初始化频道配置
        initDef();

        IMCore.getInstance().addEventListener("permission_show_dialog", this, new EventCallBack() {
            @Override
            public void onCallback(Event event) {
                // The event is cast to PermissionEvent, and its fields are passed straight on to
                // showPermissionDialog.
                PermissionEvent evt = (PermissionEvent) event;
                showPermissionDialog(evt.activity, evt.content, evt.permissionKey, evt.onOkClickListener, evt.onCancelClickListener);
            }
        });

        //语言key注册
        RpgLanguageKeyDefinition.initKeyDefinition();

        // 语言包加载完成事件
        IMCore.getInstance().addEventListener("lang_load_complete", this, new EventCallBack() {
            @Override
            public void onCallback(Event event) {
                // Only a LanguageStatusEvent starts database initialisation; any other event under
                // this name does nothing.
                if (event instanceof LanguageStatusEvent) {
                    //初始化数据库
                    DBManager.initDatabase(false, false);
                }
            }
        });


        //数据库初始化完成事件
        IMCore.getInstance().addEventListener("db_init_complete", this, new EventCallBack() {
            @Override
            public void onCallback(Event event) {
                // The order matters: setPlayerInfo takes the user snapshot that
                // setPlayerAllianceInfo compares against. If one string is not valid JSON, the
                // calls after it are skipped. For example, a bad allianceInfo skips both it and
                // notifyUserUids, but initLoad below still runs.
                try {
                    setPlayerInfo(new JSONObject(playerInfo));
                    setPlayerAllianceInfo(new JSONObject(allianceInfo));
                    notifyUserUids(new JSONObject(friendsInfo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // IMCore初始化加载
                IMCore.getInstance().initLoad();
            }
        });
        //初始化语言表
        LanguageConfiger.initFromINIInBackground(activity, null, null);
    }

    /**
     * 初始化频道实例管理类
     */
    private void initDef() {
        // The five definitions are registered in this order, with null as the second argument.
        // RpgAppConfig is then installed as IMCore's app extension, so the core's hook calls reach
        // it.
        ArrayList<ChannelDef> channelDefs = new ArrayList<>();
        channelDefs.add(new CountryChannelDef());
        channelDefs.add(new AllianceChannelDef());
        channelDefs.add(new UserMailChannelDef());
        channelDefs.add(new ChatroomChannelDef());
        channelDefs.add(new SystemChannelDef());
        ChannelDefManager.getInstance().init(channelDefs, null);
        IMCore.getInstance().setAppCoreExt(RpgAppConfig.getInstance());
    }

    private void initAppId(Activity activity) {
        // appId取自manifest的meta-data
        try {
            // GS_SDK_APP_ID is read as an int and passed to IMCore as a decimal string, so 1001
            // becomes "1001". Bundle.getInt gives 0 for a key that is absent. If the package
            // lookup fails, it is logged and no app id is set.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String appId = String.valueOf(info.metaData.getInt("GS_SDK_APP_ID"));
            IMCore.getInstance().setAppId(appId);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printException(e);
        }
    }

    // 关闭SDK并断开连接
    public static void stopSDK() {
        // The core state is reset first, and then the websocket connection is force-closed.
        IMCore.getInstance().reset();
        WebSocketManager.getInstance().forceClose();
    }

    /**
     * 显示是否授予权限的对话框
     *
     * @param activity
     * @param content
     * @param onOkClickListener
     */
    public static void showPermissionDialog(final Activity activity, final String content, final String permissionKey, final View.OnClickListener onOkClickListener, final View.OnClickListener onCancelClickListener) {
        // All dialog work runs on the activity's UI thread, and any exception while building or
        // showing the dialog is logged rather than thrown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The caller's View listener receives null for its view argument, and
                            // the dialog is dismissed only after that listener returns.
                            onOkClickListener.onClick(null);
                            dialogInterface.dismiss();
                        }
                    };
                    // Without a cancel listener the dialog shows a single confirm button. With
                    // one, it shows request-now and next-time buttons whose labels come from the
                    // language table.
                    if (onCancelClickListener == null) {
                        new AlertDialog.Builder(activity).setTitle("").setMessage(content).setPositiveButton(
                                LanguageManager.getLangByKey("BTN_CONFIRM"), okListener).show();
                    } else {
                        String okBtnText = LanguageManager.getLangByKey("PERMISSION_BTN_REQUEST_NOW");
                        String cancelBtnText = LanguageManager.getLangByKey("PERMISSION_BTN_REQUEST_NEXT_TIME");
                        final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                onCancelClickListener.onClick(null);
                                dialogInterface.dismiss();
                            }
                        };
                        new AlertDialog.Builder(activity).setTitle("").setMessage(content).setPositiveButton(
                                okBtnText, okListener).setNegativeButton(cancelBtnText, cancelListener).show();
                    }

                } catch (Exception e) {
                    LogUtil.printException(e);
                }
            }
        });

    }

    /**
     * Fills the current user from the player JSON, after setting the server base time from
     * worldTime and timeZone. optInt and optString give 0 or "" for missing keys, so an absent
     * field overwrites the stored value instead of keeping it.
     */
    public static void setPlayerInfo(JSONObject playerInfo) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, "2chatservice.core","playerInfo",playerInfo.toString());

        TimeManager.getInstance().setServerBaseTime(playerInfo.optInt("worldTime"),playerInfo.optInt("timeZone"));
        // Taken before any field changes, this clone is the baseline that setPlayerAllianceInfo
        // compares against.
        currentUserClone = (User) UserManager.getInstance().getCurrentUser().clone();
        int country = playerInfo.optInt("country");

        boolean countryChange = false;
        // A change counts only in websocket mode, and only when the old server id and the new
        // country are both positive and differ. So 12 to 15 counts, but 0 to 15 on the first login
        // does not.
        if (CoreConfig.useWebSocketServer && UserManager.getInstance().getCurrentUser().serverId > 0 && country > 0 && country != UserManager.getInstance().getCurrentUser().serverId) {
            countryChange = true;
        }
        UserManager.getInstance().getCurrentUser().serverId = country;
        RpgAppConfig.serverId = country;
        UserManager.getInstance().getCurrentUser().headPicVer = playerInfo.optInt("headPicVer");
        UserManager.getInstance().getCurrentUser().mGmod = playerInfo.optInt("gmod");
        UserManager.getInstance().getCurrentUser().userName = playerInfo.optString("name");


        UserManager.getInstance().getCurrentUser().headPic = playerInfo.optString("picStr");
        UserManager.getInstance().getCurrentUser().vipLevel = playerInfo.optInt("vipLevel");
        UserManager.getInstance().getCurrentUser().svipLevel = playerInfo.optInt("svipLevel");
        UserManager.getInstance().getCurrentUser().vipEndTime = playerInfo.optInt("vipEndTime");


        UserManager.getInstance().getCurrentUser().lastUpdateTime = playerInfo.optInt("lastUpdateTime");
        UserManager.getInstance().getCurrentUser().chatBgId = playerInfo.optInt("chatBgId");

        UserManager.getInstance().getCurrentUser().chatBgEndTime = playerInfo.optInt("chatBgEndTime");

        UserManager.getInstance().getCurrentUser().crossFightSrcServerId = playerInfo.optInt("crossFightSrcServerId");
        UserManager.getInstance().getCurrentUser().type = playerInfo.optInt("type");


        // The CountryFlag key is stored as the user's lang.
        UserManager.getInstance().getCurrentUser().lang = playerInfo.optString("CountryFlag");

        // updateUser receives the user only after every field above is set.
        UserManager.getInstance().updateUser(UserManager.getInstance().getCurrentUser());
        getCountryChannel();

        WebSocketManager.getInstance().sendDevice();

        if (countryChange) {//国家变更后重新加入房间
            // Rooms are joined when chat sessions are disabled, or when the stored session passes
            // checkSession; the alliance join and leave below use the same test.
            if (!WebSocketManager.chatSessionEnable || SharePreferenceUtil.checkSession()) {
                WebSocketManager.getInstance().joinRoom();
            }
        }
    }

    /**
     * 设置联盟相关消息
     *
     * @param allianceInfo
     */
    public static void setPlayerAllianceInfo(JSONObject allianceInfo) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, "2chatservice.core","allianceInfo",allianceInfo.toString());
        String allianceIdStr = allianceInfo.optString("allianceIdStr");
        // The old id is read before resetPlayerIsInAlliance(false). With false, that call clears
        // member data and alliance messages but leaves allianceId unchanged, and this saved value
        // feeds the rejoin test below.
        String allianceId = UserManager.getInstance().getCurrentUser().allianceId;
        resetPlayerIsInAlliance(false);
        // When the user is in an alliance whose id differs from the incoming one, the alliance
        // channel is reset on the host activity's UI thread. This happens only once ChannelManager
        // is initialised.
        if (UserManager.getInstance().isCurrentUserInAlliance() && !UserManager.getInstance().getCurrentUser().allianceId.equals(allianceIdStr)) {
            //联盟变更，重置联盟频道
            if (ChannelManager.isInited()) {
                IMCore.hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getAllianceChannel() != null) {
                                getAllianceChannel().resetMsgChannel();
                            }
                        } catch (Exception e) {
                            LogUtil.printException(e);
                        }
                    }
                });
            }
        }
        // Covers calls that were not preceded by setPlayerInfo, so the comparison below always
        // has a snapshot.
        if (currentUserClone == null) {
            currentUserClone = (User) UserManager.getInstance().getCurrentUser().clone();
        }
        // Missing keys leave the user with an empty asn and id and a rank of 0.
        UserManager.getInstance().getCurrentUser().asn = allianceInfo.optString("asnStr");
        UserManager.getInstance().getCurrentUser().allianceId = allianceIdStr;
        UserManager.getInstance().getCurrentUser().allianceRank = allianceInfo.optInt("alliancerank");

        RpgAppConfig.getInstance().isFirstJoinAlliance = allianceInfo.optBoolean("isFirstJoinAlliance");

        getAllianceChannel();
        // The room is joined only when the id actually changed. For example, "" to "a1" joins,
        // while "a1" to "a1" does not.
        if (CoreConfig.useWebSocketServer && !allianceId.equals(allianceIdStr)) {
            if (!WebSocketManager.chatSessionEnable || SharePreferenceUtil.checkSession()) {
                WebSocketManager.getInstance().joinRoom();
            }
        }

        // The user is logged and saved only if some field differs from the snapshot in
        // currentUserClone, which covers changes made here and in setPlayerInfo.
        if(!currentUserClone.equalsLogically(UserManager.getInstance().getCurrentUser())){
            LogUtil.printVariables(Log.INFO, "2chatservice.core","current user updated:\n"+LogUtil.compareObjects(UserManager.getInstance().getCurrentUser(),currentUserClone));
            UserManager.getInstance().updateCurrentUser();
        }

        // 获取最新聊天消息
        JniController.getInstance().excuteJNIVoidMethod("getLatestChatMessage", null);

        // 如果是独立应用模式，走独立应用流程
        if (!IMCore.getInstance().isWrapperApp()) {
            LogUtil.printVariables(Log.INFO, "2chatservice.core","IMCore.getInstance().initLoad()");
            IMCore.getInstance().initLoad();
            if (WebSocketManager.chatSessionEnable && !SharePreferenceUtil.isCreatingSession) {
            }
        }

        // Login data is saved only while the stored session is valid.
        if (SharePreferenceUtil.isSessionValid()) {
            LoginShareDataUtil.saveLoginData();
        }
    }

    /**
     * 重置玩家是否在联盟里面
     *
     * @param fromGame 是否来源于游戏里
     */
    public static void resetPlayerIsInAlliance(boolean fromGame) {
        // Returns at once when there is no current user id. When allianceId is empty, it stops
        // right after clearing the alliance members.
        if(StringUtils.isEmpty(UserManager.getInstance().getCurrentUserId())){
            return;
        }
        LogUtil.printVariablesWithFuctionName(Log.INFO, "2chatservice.core","fromGame",fromGame);
        UserManager.getInstance().clearAllianceMember();
        String oldAlliance = UserManager.getInstance().getCurrentUser().allianceId;
        if (oldAlliance.equals("")) {
            return;
        }

        // Cached alliance messages are cleared only once channels are initialised and the user
        // counts as in an alliance.
        if (ChannelManager.isInited() && UserManager.getInstance().isCurrentUserInAlliance()) {

            if (getAllianceChannel() != null && getAllianceChannel().msgList != null) {
                getAllianceChannel().msgList.clear();
            }
        }
        // The id and its room are read before the fromGame branch blanks the id, so the leave
        // below targets the old room.
        String currentAlliance = UserManager.getInstance().getCurrentUser().allianceId;
        String oldRoomId = new AllianceChannelDef().getRoomId(null);

        // Only a call from the game blanks asn and allianceId, sets the rank to -1 and saves the
        // user. With false, these fields stay as they are.
        if (fromGame) {
            UserManager.getInstance().getCurrentUser().asn = "";
            UserManager.getInstance().getCurrentUser().allianceId = "";
            UserManager.getInstance().getCurrentUser().allianceRank = -1;
            UserManager.getInstance().updateCurrentUser();
        }

        // A leave needs a call from the game, websocket mode, a non-empty previous id and the
        // session test. The room id used is the one captured before the fields were blanked.
        if (fromGame && CoreConfig.useWebSocketServer && StringUtils.isNotEmpty(currentAlliance)) {
            if (!WebSocketManager.chatSessionEnable || SharePreferenceUtil.checkSession()) {
                WebSocketManager.getInstance().leaveRoom(oldRoomId);
            }
        }
    }

    /**
     * 设置会话是否可用
     *
     * @param enable
     */
    public static void setChatSessionEnable(boolean enable) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, "2chatservice.debug", "enable",enable);
        // This static flag is read by every join and leave check in this class; while it is false,
        // those checks skip checkSession.
        WebSocketManager.chatSessionEnable = enable;
    }

    /**
     * 创建session回调
     *
     * @param sess
     * @param time
     */
    public static void onCreateChatSession(String sess, String time) {
        // The creating flag is cleared first, then the time since startAuthTime is tracked in ms.
        // Next the session is stored with its expiry parsed as an int, and then the socket
        // connects. A non-numeric time throws NumberFormatException before the session is stored
        // or the socket connects.
        SharePreferenceUtil.isCreatingSession = false;
        LogUtil.printVariablesWithFuctionName(Log.INFO, "2chatservice","session",sess,"expire",time);
        LogUtil.trackChatConnectTimeTime(TimeManager.getInstance().getCurrentTimeMS() - SharePreferenceUtil.startAuthTime, "getSession");
        SharePreferenceUtil.setChatSession(sess, Integer.parseInt(time));
        WebSocketManager.getInstance().connect();
        Log.w("chat", "create session success");
    }

    /**
     * 通知SDK更新uid映射关系
     *
     * @param info
     */
    public static void notifyUserUids(JSONObject info) {
        LogUtil.printVariablesWithFuctionName(Log.INFO, "2chatservice.view","userInfo",info.toString());
        // uidStr holds ids joined by underscores. For example, "101_102__103" splits into 101,
        // 102, an empty piece that is skipped, and 103. An empty uidStr leaves every map
        // untouched.
        String uids = info.optString("uidStr");
        String times = info.optString("lastUpdateTimeStr");
        int publicType = info.optInt("type");
        boolean checkAlliance = info.optBoolean("checkAlliance");
        if (!uids.equals("")) {
            String[] uidArray = uids.split("_");
            // Type 0 refills the alliance member map and type 1 refills the friend map, each
            // cleared first. Any other type still checks each user but stores none.
            if(publicType==0){//联盟
                UserManager.getInstance().clearAllianceMember();
            }else if(publicType ==1){
                UserManager.getInstance().clearFriendMember();
            }
            for (int i = 0; i < uidArray.length; i++) {
                if (!uidArray[i].equals("")) {
                    // checkUser runs for each id before getUser, and ids still without a user
                    // afterwards are skipped.
                    UserManager.checkUser(uidArray[i], "", 0);
                    User user = UserManager.getInstance().getUser(uidArray[i]);
                    if (user != null) {
                        if (publicType == 0) {
                            UserManager.getInstance().putChatRoomMemberInMap(user, checkAlliance);
                        } else if (publicType ==1) {
                            UserManager.getInstance().putFriendMemberInMap(user);
                        }
                    }
                }
            }
        }
    }


    /**
     * Each getter builds a new definition object and returns its predefined channel. That channel
     * can be null, which is why callers in this class check the alliance result before using it.
     */
    protected static Channel getCountryChannel() {
        return new CountryChannelDef().getPredefinedChannel();
    }

    protected static Channel getAllianceChannel() {
        return new AllianceChannelDef().getPredefinedChannel();
    }

    protected static Channel getSystemChannel() {
        return new SystemChannelDef().getPredefinedChannel();
    }

    /**
     * Set in setPlayerInfo, or in setPlayerAllianceInfo if still null, and never cleared. Each
     * comparison therefore uses the most recent snapshot taken.
     */
    private static User currentUserClone;
}
