/*
 * Hosts one payment flow. onCreate reads a PayInfo from the intent, asks the pay server to create
 * an order, and hands the returned order id to the current channel's doPay or doSubscribe. Each
 * failure is reported through the channel's callPayFailed. The activity registers itself as "Pay"
 * with ActivityHelper on creation and removes that entry once an activity result arrives.
 */
package com.dalrolio.pay.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrolio.pay.client.callback.PayServerCallBack;
import com.dalrolio.pay.client.channel.ChannelFactory;
import com.dalrolio.pay.client.entity.PayInfo;
import com.dalrolio.pay.client.entity.PayServerResult;
import com.dalrolio.utils.ActivityHelper;
import com.dalrolio.utils.Device;
import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;
import com.dalrolio.utils.NetUtil;
import com.dalrolio.utils.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付用Activity
 * 和支付Channel为绑定状态
 */
public class PayActivity extends Activity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        ElexLog.d("PayActivity onCreate");
        super.onCreate(savedInstanceState);

        // Registered under "Pay" so other code can reach this activity; the entry is dropped in
        // onActivityResult.
        ActivityHelper.getsInstance().putActivity("Pay", this);

        //从Intent读取支付信息
        PayInfo payInfo = getIntent().getParcelableExtra("PayInfo");
        if (payInfo == null) {
        	callPayFailed("PayActivity onCreate PayInfo is null");
        } else {
        	requestPayServerCreateOrder(payInfo);
        }
    }

    @Override
	protected void onDestroy() {
        ElexLog.d("PayActivity onDestroy");
        super.onDestroy();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of the payment flow that the channel started are forwarded to the channel. The
		// "Pay" entry is removed whether or not a channel exists.
		if (ChannelFactory.getChannel() != null ) {
			ChannelFactory.getChannel().onActivityResult(requestCode, resultCode, data);
		} else {
			ElexLog.d("PayActivity channel null onActivityResult");
		}

		ActivityHelper.getsInstance().removeActivity("Pay");
	}

	/**
	 * Without a channel, the failure is only logged and no one is notified.
	 */
	private void callPayFailed(String msg) {
		if (ChannelFactory.getChannel() != null ) {
			ChannelFactory.getChannel().callPayFailed(msg);
		} else {
			ElexLog.d("PayActivity channel null callPayFailed Msg: " + msg);
		}
	 }

	/**
	 * 向Server提交支付跳转，获取生成的服务器订单
	 * @param payInfo payInfo
	 */
	public void requestPayServerCreateOrder(final PayInfo payInfo) {
		if (payInfo == null) {
			callPayFailed("requestServerCreateOrder payInfo is null");
			return;
		}

		if (ChannelFactory.getChannel() == null) {
			callPayFailed("requestServerCreateOrder channel is null");
			return;
		}
		//生成参数
		JSONObject orderData = new JSONObject();
		// The request body holds productId, uid, deviceId, appId and payPf, plus extraJson
		// carrying the itemId. md5Token is computed from orderData as it stands at that point, so
		// it is put in after the other fields.
		JSONObject extJson = new JSONObject();
		try {
			extJson.put("itemId", payInfo.getItemId());
			orderData.put("productId", payInfo.getProductId());
			orderData.put("uid", ElexSystem.getUserId());
		    orderData.put("deviceId", Device.getUid(ChannelFactory.getChannel().getContext(), ChannelFactory.getChannel().getChannelCode()));
		    orderData.put("appId", ElexSystem.getAppId());
			orderData.put("payPf", ChannelFactory.getChannel().getChannelName());
			orderData.put("extraJson", extJson);
			orderData.put("md5Token", SignUtil.createPaySign(orderData));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ElexLog.d("requestPayServerCreateOrder");
		NetUtil.connectPayServer(orderData.toString(), 0, new PayServerCallBack() {
			@Override
			public void onResponse(PayServerResult result) {
				int resultCode = result.getCode();
				// Code 0 means success. Any other code, or an empty payOrderId, ends in
				// callPayFailed with the code or a reason.
				if (resultCode == 0) {
					String payOrderId  = result.getBody("payOrderId");
					if (TextUtils.isEmpty(payOrderId)){
						callPayFailed("onResponse payOrderId is empty!");
					} else {
						ElexLog.d("PayActivity requestPayServerCreateOrder payOrderId: " + payOrderId );
						// The server order id is stored on payInfo before the channel runs the
						// purchase. The subscribe flag then picks doSubscribe or doPay.
						payInfo.setPayServerOrderId(payOrderId);

						if (payInfo.getSubscribe()) {
							ChannelFactory.getChannel().doSubscribe(PayActivity.this, payInfo);
						} else {
							ChannelFactory.getChannel().doPay(PayActivity.this, payInfo);
						}
					}
				} else {
					callPayFailed("onResponse errCode:" + resultCode + " errMessage:" + result.getMessage());
				}
			}

			@Override
			public void onError(int code, String msg) {
				callPayFailed("onError errCode:" + code + " errMessage:" + msg);
			}
		});
	}
}
