package com.dalrolio.pay.client.callback;

// The game's callback for the result of a payment
public interface PayClientCallBack {

    void onPaySuccess(String payOrderId);

    void onPayFailed(String msg);
}
