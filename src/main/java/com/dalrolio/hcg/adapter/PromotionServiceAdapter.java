package com.dalrolio.hcg.adapter;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Hooks of the promotion (ad) service. The service itself is not part of this build, so each
 * event is only logged.
 */
public class PromotionServiceAdapter {

    public static void triggerEventApplicationOnCreate(Application application) {
        Log.i("PromotionServiceAdapter", "event ApplicationOnCreate " + application.getPackageName());
    }

    public static void triggerEventMainActivityOnCreate(Activity activity) {
        Log.i("PromotionServiceAdapter", "event MainActivityOnCreate " + activity.getLocalClassName());
    }

    public static void triggerEventMainActivityOnResume(Activity activity) {
        Log.i("PromotionServiceAdapter", "event MainActivityOnResume " + activity.getLocalClassName());
    }
}
