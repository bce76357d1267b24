/*
 * Receives each dispatched event of a type it was registered for.
 */
package com.dalrolio.im.core.event;

public interface EventCallBack {
	public void onCallback(Event event);
}
