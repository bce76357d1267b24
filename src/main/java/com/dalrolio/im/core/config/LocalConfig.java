package com.dalrolio.im.core.config;

/**
 * The custom channel the host asks to follow.
 */
public class LocalConfig {
	private int customChannelType;
	private String customChannelId;

	public int getCustomChannelType() {
		return customChannelType;
	}

	public String getCustomChannelId() {
		return customChannelId;
	}
}
