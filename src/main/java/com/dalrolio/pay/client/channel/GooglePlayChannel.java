/*
 * Runs a Google Play purchase through the billing purchase intent. doPay and doSubscribe differ
 * only in the item type they send. The PayInfo of the latest purchase is kept until its activity
 * result comes back. onActivityResult reports success with the server order id or reports failure,
 * and each path then closes the activity registered as "Pay".
 */
package com.dalrolio.pay.client.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrolio.pay.client.callback.PayClientCallBack;
import com.dalrolio.pay.client.entity.PayInfo;
import com.dalrolio.utils.ActivityHelper;
import com.dalrolio.utils.ElexLog;

/**
 * Google Play channel: PayActivity starts the Play billing screen for result; RESULT_OK means paid.
 * Every result goes to the game's callback and ends PayActivity ("Pay").
 */
public class GooglePlayChannel {

    /**
     * Intent action that opens the Play billing purchase screen.
     */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    /**
     * Request code passed with the purchase intent.
     */
    private static final int REQUEST_CODE_PURCHASE = 10001;

    private final Context context;
    private final PayClientCallBack callBack;
    /**
     * Set by startPurchase and read in onActivityResult, so a result must follow a started
     * purchase.
     */
    private PayInfo payInfo;

    public GooglePlayChannel(Context context, PayClientCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public Context getContext() {
        return context;
    }

    public int getChannelCode() {
        // Fixed code identifying this channel; the name below is fixed too.
        return 1;
    }

    public String getChannelName() {
        return "GooglePlay";
    }

    public void doPay(Activity activity, PayInfo payInfo) {
        startPurchase(activity, payInfo, "inapp");
    }

    public void doSubscribe(Activity activity, PayInfo payInfo) {
        startPurchase(activity, payInfo, "subs");
    }

    // itemType: "inapp" one-off, "subs" subscription; the server order goes along as the payload
    private void startPurchase(Activity activity, PayInfo payInfo, String itemType) {
        // Kept so the result callback can report this purchase's order id.
        this.payInfo = payInfo;
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("productId", payInfo.getProductId());
        intent.putExtra("itemType", itemType);
        // The pay server's order id rides along as the developer payload. It should be set on
        // payInfo before calling.
        intent.putExtra("developerPayload", payInfo.getPayServerOrderId());
        activity.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code is a failure, for example RESULT_CANCELED, which reports
        // "onActivityResult resultCode:0".
        if (resultCode == Activity.RESULT_OK) {
            ElexLog.d("GooglePlayChannel paid payOrderId: " + payInfo.getPayServerOrderId());
            callBack.onPaySuccess(payInfo.getPayServerOrderId());
            // Runs after the game's callback, so the callback sees the purchase before the Pay
            // screen closes.
            finishPay();
        } else {
            callPayFailed("onActivityResult resultCode:" + resultCode);
        }
    }

    /**
     * Public so that failures outside the activity result can report through the same path and
     * also close the Pay screen.
     */
    public void callPayFailed(String msg) {
        ElexLog.d("GooglePlayChannel callPayFailed " + msg);
        callBack.onPayFailed(msg);
        finishPay();
    }

    /**
     * Does nothing when no activity is registered under "Pay".
     */
    private void finishPay() {
        Activity pay = ActivityHelper.getsInstance().getActivity("Pay");
        if (pay != null) {
            pay.finish();
        }
    }
}
