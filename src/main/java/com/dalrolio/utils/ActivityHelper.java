/*
 * A lazily created singleton maps a name to a running Activity. Putting an activity under a name
 * already used replaces the old entry. getActivity returns null for a name that was never put or
 * has been removed. Only getsInstance is synchronized.
 */
package com.dalrolio.utils;

import android.app.Activity;

import java.util.HashMap;

// Running activities kept by name, e.g. "Pay"
public class ActivityHelper {

    private static ActivityHelper sInstance;

    private final HashMap<String, Activity> activities = new HashMap<String, Activity>();

    public static synchronized ActivityHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new ActivityHelper();
        }
        return sInstance;
    }

    public void putActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public void removeActivity(String name) {
        activities.remove(name);
    }

    public Activity getActivity(String name) {
        return activities.get(name);
    }
}
