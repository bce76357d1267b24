/*
 * Supplies the RPG-specific hooks that the IM core calls through IAppCoreExt, kept as a lazily
 * created singleton that ServiceInterface installs on IMCore. Calls that return nothing become
 * AppCallEvents dispatched through IMCore, and calls that return a value go to JniController. The
 * predefined channel list comes from the country channel definition.
 */
package com.dalrolio.im.rpg;

import android.util.Log;

import com.dalrolio.im.core.IAppCoreExt;
import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.config.ChannelDef;
import com.dalrolio.im.core.event.AppCallEvent;
import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.Msg;
import com.dalrolio.im.core.util.LogUtil;
import com.dalrolio.im.rpg.def.CountryChannelDef;
import com.dalrolio.im.rpg.jni.JniController;

import java.util.ArrayList;
import java.util.List;

public class RpgAppConfig implements IAppCoreExt {
    private static RpgAppConfig instance;
    private RpgAppConfig(){
    }

    public static RpgAppConfig getInstance() {
        if (instance == null) {
            instance = new RpgAppConfig();
        }
        return instance;
    }

    @Override
    public void excuteJNIVoidMethod(String methodName, Object[] args) {
        LogUtil.printVariablesWithFuctionName(Log.DEBUG,"2chatservice.debug","methodName",methodName);
        // The event carries only the method name; args is logged nowhere and is not passed on.
        IMCore.getInstance().dispatch(new AppCallEvent(methodName));
    }

    @Override
    public <T> T excuteJNIMethod(String methodName, Object[] args) {
        LogUtil.printVariablesWithFuctionName(Log.DEBUG,"2chatservice.debug","methodName",methodName);
        return JniController.getInstance().excuteJNIMethod(methodName,args);
    }

    @Override
    public void sendChatLatestMessage(Channel channel) {
    }

    @Override
    public void postLatestCustomChatMessage(Msg msg) {
    }

    /**
     * Each definition in the array is asked for its channel, and any null result is skipped, so
     * the list can be empty but never holds null entries.
     */
    @Override
    public List<Channel> getPrefinedChannelList() {
        ChannelDef[] channelDefs = new ChannelDef[]{
                new CountryChannelDef()
        };
        List<Channel> channelList = new ArrayList<>();
        for (ChannelDef def :
                channelDefs) {
            Channel channel = def.getPredefinedChannel();
            if (channel != null) {
                channelList.add(channel);
            }
        }
        return channelList;
    }

    @Override
    public boolean needPreLoadChannelList() {
        return true;
    }

    @Override
    public boolean needUpdateUserInfo() {
        return true;
    }

    /**
     * Overwritten on every setPlayerAllianceInfo call from the alliance JSON; optBoolean turns a
     * missing key into false.
     */
    public boolean isFirstJoinAlliance = true;

    /**
     * Holds the player's country as set by setPlayerInfo, and stays 0 until that first runs.
     */
    public static int serverId = 0;
}
