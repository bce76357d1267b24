package com.dalrolio.pay.client.channel;

import android.content.Context;

import com.dalrolio.pay.client.callback.PayClientCallBack;

// Holds the pay channel of the game: Google Play
public class ChannelFactory {

    private static GooglePlayChannel channel;

    public static GooglePlayChannel createChannel(Context context, PayClientCallBack callBack) {
        channel = new GooglePlayChannel(context, callBack);
        return channel;
    }

    // null until createChannel
    public static GooglePlayChannel getChannel() {
        return channel;
    }
}
