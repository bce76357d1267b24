package com.dalrolio.utils;

import android.content.Context;
import android.provider.Settings;

public class Device {

    /**
     * The device id the pay server gets: the channel code and the device's ANDROID_ID.
     */
    public static String getUid(Context context, int channelCode) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return channelCode + "_" + androidId;
    }
}
