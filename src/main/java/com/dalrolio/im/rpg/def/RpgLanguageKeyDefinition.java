/*
 * Maps each core language key to the key the rpg's language files use for it.
 */
package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.model.LanguageKeys;
import com.dalrolio.im.core.model.LanguageManager;

/**
 * The keys of the rpg's language files for the core's language keys.
 */
public class RpgLanguageKeyDefinition {
	/**
	 * Registers all six keys. Each one uses the same text as the core key's name, so the files
	 * must contain entries under exactly these names.
	 */
	public static void initKeyDefinition() {
		LanguageManager.registerKey(LanguageKeys.BTN_CONFIRM, "BTN_CONFIRM");
		LanguageManager.registerKey(LanguageKeys.PERMISSION_BTN_REQUEST_NOW, "PERMISSION_BTN_REQUEST_NOW");
		LanguageManager.registerKey(LanguageKeys.PERMISSION_BTN_REQUEST_NEXT_TIME, "PERMISSION_BTN_REQUEST_NEXT_TIME");
		LanguageManager.registerKey(LanguageKeys.TIP_JOIN_ALLIANCE, "TIP_JOIN_ALLIANCE");
		LanguageManager.registerKey(LanguageKeys.MENU_JOIN, "MENU_JOIN");
		LanguageManager.registerKey(LanguageKeys.TIP_PERMISSION_CAMERA, "TIP_PERMISSION_CAMERA");
	}
}
