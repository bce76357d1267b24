package com.dalrolio.utils;

// The ids of the player and the game that the pay requests carry
public class ElexSystem {

    private static String userId;
    private static String appId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
