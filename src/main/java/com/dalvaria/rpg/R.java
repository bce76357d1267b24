package com.dalvaria.rpg;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int app_banner=0x7f020002;
        public static final int app_icon=0x7f020003;
    }
    public static final class string {
        public static final int app_name=0x7f070039;
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f080001;
    }
}
