package com.dalrolio.im.core.event;

/**
 * Asks the game to run a method; dispatched as "gs_app_call".
 */
public class AppCallEvent extends Event {
	public String methodName;

	public AppCallEvent(String methodName) {
		super("gs_app_call");
		this.methodName = methodName;
	}
}
