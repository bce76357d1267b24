/*
 * Receives the registration id that ElexPush.initialize reports.
 */
package com.dalrolio.push.client.callback;

public interface PushClientCallBack {

    void onPushRegistSuccess(String regstr);
}
