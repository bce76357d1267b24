/*
 * Base of every chat event; IMCore.dispatch picks listeners by its type.
 */
package com.dalrolio.im.core.event;

public class Event {
	public String type;

	public Event(String type) {
		this.type = type;
	}
}
