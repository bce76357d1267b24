/*
 * Stores the activity and view handed to onCreate in static fields, replacing any earlier pair,
 * and logs the call.
 */
package com.dalrolio.hcg.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class DeviceUtilAdapter {

    private static Activity mainActivity;
    private static View unityView;

    public static void onCreate(Activity activity, View view) {
        Log.i("DeviceUtilAdapter", "----------------onCreate ");
        mainActivity = activity;
        unityView = view;
    }
}
