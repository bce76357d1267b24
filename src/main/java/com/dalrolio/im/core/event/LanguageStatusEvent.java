/*
 * An event that carries only the type its sender gives it.
 */
package com.dalrolio.im.core.event;

public class LanguageStatusEvent extends Event {
	public LanguageStatusEvent(String type) {
		super(type);
	}
}
