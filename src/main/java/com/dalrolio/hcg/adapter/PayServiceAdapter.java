/*
 * Bridges Unity and the pay client. initialize records the user and app ids and creates a pay
 * channel on Unity's current activity, with a callback that sends each success or failure on to
 * Unity. pay opens PayActivity carrying a PayInfo for the product.
 */
package com.dalrolio.hcg.adapter;

import android.app.Activity;
import android.content.Intent;

import com.dalrolio.pay.client.activity.PayActivity;
import com.dalrolio.pay.client.callback.PayClientCallBack;
import com.dalrolio.pay.client.channel.ChannelFactory;
import com.dalrolio.pay.client.entity.PayInfo;
import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;
import com.unity3d.player.UnityPlayer;

// 支付相关Wrapper类
public class PayServiceAdapter {

    /**
     * Must run before pay: creates the pay channel, whose results go to Unity.
     */
    public static void initialize(String userId, String appId) {
        ElexSystem.setUserId(userId);
        ElexSystem.setAppId(appId);
        ChannelFactory.createChannel(UnityPlayer.currentActivity, new PayClientCallBack() {
            @Override
            public void onPaySuccess(String payOrderId) {
                notifyPaySuccess(payOrderId);
            }

            @Override
            public void onPayFailed(String msg) {
                notifyPayFailed(msg);
            }
        });
    }

    public static void pay(String productId, String itemId, boolean subscribe) {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("PayInfo", new PayInfo(productId, itemId, subscribe));
        // Started without a request code, so no activity result comes back here; the outcome
        // reaches Unity only through the channel callbacks.
        activity.startActivity(intent);
    }

    // Wrapper回调Unity，返回服务器订单号
    private static void notifyPaySuccess(String payOrderId) {
        ElexLog.d("notifyPaySuccess payOrderId: " + payOrderId);
        // Unity calls onPaySuccess on its NativeCallback object with the order id as the one
        // string argument.
        UnityPlayer.UnitySendMessage("NativeCallback", "onPaySuccess", payOrderId);
    }

    private static void notifyPayFailed(String msg) {
        ElexLog.d("notifyPayFailed msg: " + msg);
        // Same route as success, calling onPayFailed with the failure message.
        UnityPlayer.UnitySendMessage("NativeCallback", "onPayFailed", msg);
    }
}
