package com.dalrolio.im.core;

import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.Msg;

import java.util.List;

/**
 * Calls the core makes into the host app. The type T of excuteJNIMethod is fixed by the caller, so
 * a host returning another type fails at the caller's assignment, not here.
 */
public interface IAppCoreExt {
    /**
     * 获得预定义频道
     */
    public List<Channel> getPrefinedChannelList();

    /**
     * 通知java执行某个方法
     * 
     * @param method
     * @param params
     * @return 有返回值
     */
    public <T> T excuteJNIMethod(String method, Object[] params);

    /**
     * 通知java执行某个方法，无返回值
     * 
     * @param method
     * @param params
     */
    public void excuteJNIVoidMethod(String method, Object[] params);

    /**
     * 是否需要更新用户信息
     */
    public boolean needUpdateUserInfo();
    
    public boolean needPreLoadChannelList();

    /**
     * 发送聊天室最新一条消息
     * 
     * @param channel
     */
    public void sendChatLatestMessage(Channel channel);

    /**
     * 新msg添加处理
     * 
     * @param msg
     */
    public void postLatestCustomChatMessage(Msg msg);
}
