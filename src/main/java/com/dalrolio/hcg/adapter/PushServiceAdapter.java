/*
 * Connects a push-notification client to Unity. initialize registers the client with the current
 * Unity activity and a callback that forwards the registration string to Unity's
 * onPushRegistSuccess handler on NativeCallback. The other methods pass daily-repeating and
 * one-time local notification settings through as JSON strings, or shut the client down.
 */
package com.dalrolio.hcg.adapter;

import com.dalrolio.push.client.ElexPush;
import com.dalrolio.push.client.callback.PushClientCallBack;
import com.dalrolio.utils.ElexLog;
import com.unity3d.player.UnityPlayer;

// 推送相关Wrapper类
public class PushServiceAdapter {

    public static void initialize() {

        // The callback fires on successful registration and hands the string to
        // notifyPushRegistSuccess.
        ElexPush.getsInstance().initialize(UnityPlayer.currentActivity, new PushClientCallBack() {
            @Override
            public void onPushRegistSuccess(String regstr) {
                notifyPushRegistSuccess(regstr);
            }
        });
    }

    public static void onDestory(){
        ElexPush.getsInstance().onDestory();
    }

    public static void initLocalNotifyEveryDayCycleSet(String jsonString){
        // The JSON format is defined by the push client; it is not checked here.
        ElexPush.getsInstance().initLocalNotifyEveryDayCycleSet(UnityPlayer.currentActivity,jsonString);
    }

    public static void initLocalNotifyOnceSet(String jsonString){
        ElexPush.getsInstance().initLocalNotifyOnceSet(UnityPlayer.currentActivity,jsonString);
    }

    // Wrapper回调Unity，返回regisId
    private static void notifyPushRegistSuccess(String regstr){
        // Logs the registration id before it is sent to Unity.
        ElexLog.d("notifyPushRegistSuccess id: " + regstr);
        UnityPlayer.UnitySendMessage("NativeCallback", "onPushRegistSuccess",regstr);
    }

}
