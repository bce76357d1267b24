package com.dalrolio.im.core.model;

/**
 * The language keys the chat reads; LanguageConfiger writes each static field out.
 */
public class LanguageKeys {
	public static String BTN_CONFIRM = "BTN_CONFIRM";
	public static String PERMISSION_BTN_REQUEST_NOW = "PERMISSION_BTN_REQUEST_NOW";
	public static String PERMISSION_BTN_REQUEST_NEXT_TIME = "PERMISSION_BTN_REQUEST_NEXT_TIME";
	public static String TIP_JOIN_ALLIANCE = "TIP_JOIN_ALLIANCE";
	public static String MENU_JOIN = "MENU_JOIN";
	public static String TIP_PERMISSION_CAMERA = "TIP_PERMISSION_CAMERA";
}
