package com.dalrolio.pay.client.callback;

import com.dalrolio.pay.client.entity.PayServerResult;

// Answer of the pay server, called on the main thread
public interface PayServerCallBack {

    void onResponse(PayServerResult result);

    void onError(int code, String msg);
}
