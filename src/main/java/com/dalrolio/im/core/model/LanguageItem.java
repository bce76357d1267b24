/*
 * One key-to-text pair; initChatLanguage loads a list of them.
 */
package com.dalrolio.im.core.model;

public class LanguageItem {
	public String key;
	public String value;

	public LanguageItem(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
