package com.dalrolio.im.core.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The language table of the game language, and the keys an app registers for the core's keys.
 */
public class LanguageManager {
	private static HashMap<String, String> langMap = new HashMap<String, String>();
	private static HashMap<String, String> keyDefinitions = new HashMap<String, String>();

	/**
	 * Replaces the table with the given items.
	 */
	public static synchronized void initChatLanguage(ArrayList<LanguageItem> items) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (LanguageItem item : items) {
			map.put(item.key, item.value);
		}
		langMap = map;
	}

	public static void registerKey(String key, String actualKey) {
		keyDefinitions.put(key, actualKey);
	}

	/**
	 * The key registered for key, else key itself.
	 */
	public static String getActualKey(String key) {
		String actualKey = keyDefinitions.get(key);
		return actualKey != null ? actualKey : key;
	}

	/**
	 * The text of the actual key; "" when the table has none.
	 */
	public static synchronized String getLangByKey(String key) {
		String value = langMap.get(getActualKey(key));
		return value != null ? value : "";
	}
}
