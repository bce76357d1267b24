/*
 * Keeps every value it is given in public static fields, and each show call opens no screen: it
 * only stores in lastShown, and logs, a text built from its arguments, the app name and the
 * language.
 */
package net.cs30.elva.chatservice;

/*
 * Stand-in for the Elva customer-service SDK (an outside service, not rebuilt here): it keeps what
 * the game gives it, and each show call logs what the SDK would show, for the stored user and
 * language.
 */

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class ElvaChatServiceHelper {

    private static final String TAG = "ElvaChatServiceHelper";

    public static Activity activity;
    public static String appKey;
    public static String domain;
    public static String appId;
    public static String appName;
    public static String language;
    public static String userName;
    public static String userId;
    public static int serverId;
    /** The last screen shown, as logged. */
    public static String lastShown;

    public static void init(Activity activity, String appKey, String domain, String appId) {
        ElvaChatServiceHelper.activity = activity;
        ElvaChatServiceHelper.appKey = appKey;
        ElvaChatServiceHelper.domain = domain;
        ElvaChatServiceHelper.appId = appId;
    }

    public static void setName(String name) {
        appName = name;
    }

    public static void setSDKLanguage(String lang) {
        language = lang;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserId(String uid) {
        userId = uid;
    }

    public static void setServerId(int id) {
        serverId = id;
    }

    public static void showElvaChatServiceFrom2dx(String npcName, String userName, String uid, String parseId,
                                                  int serverId, String showConversationFlag, HashMap customData) {
        show("chat with " + npcName + " for " + userName + " (" + uid + ", server " + serverId + ", parseId "
                + parseId + ", conversation " + showConversationFlag + ") " + customData);
    }

    public static void showFAQ(String faqId, HashMap customData) {
        show("FAQ " + faqId + " for " + userName + " " + customData);
    }

    public static void showFAQList(HashMap customData) {
        show("FAQ list for " + userName + " " + customData);
    }

    private static void show(String what) {
        lastShown = what + " [" + appName + ", language " + language + "]";
        Log.i(TAG, "show " + lastShown);
    }
}
