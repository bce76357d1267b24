package com.dalrolio.im.core.model;

public class MailManager {
	private static MailManager instance;

	/**
	 * The channel the game was published on; none is set here.
	 */
	private String publishChannelName;

	public static MailManager getInstance() {
		if (instance == null) {
			instance = new MailManager();
		}
		return instance;
	}

	public String getPublishChannelName() {
		return publishChannelName;
	}
}
