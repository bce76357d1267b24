/*
 * Abstract source of built-in language strings.
 */
package com.dalrolio.im.core.config;

public abstract class InlineLanguagePack {
	/**
	 * 将所有语言存入LanguageManager之中。code格式可由LanguageConfiger.outputInlineCode()生成。
	 */
	public abstract void load();
}
