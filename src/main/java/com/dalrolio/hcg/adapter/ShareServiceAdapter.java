/*
 * Stores the activity handed to onCreate in a static field, replacing any earlier one, and logs
 * the call.
 */
package com.dalrolio.hcg.adapter;

import android.app.Activity;
import android.util.Log;

public class ShareServiceAdapter {

    private static Activity mainActivity;

    public static void onCreate(Activity activity) {
        Log.i("ShareServiceAdapter", "----------------onCreate ");
        mainActivity = activity;
    }
}
