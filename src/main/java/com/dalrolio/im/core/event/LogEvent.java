package com.dalrolio.im.core.event;

/**
 * A progress line for whoever listens to "log".
 */
public class LogEvent extends Event {
	public String text;

	public LogEvent(String text) {
		super("log");
		this.text = text;
	}
}
