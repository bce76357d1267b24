package com.dalrolio.im.core.event;

/**
 * "user_info_updated". ChatSDKWrapper hands it on as a ChannelChangeEvent, so it is one.
 */
public class UserInfoUpdateEvent extends ChannelChangeEvent {
	public UserInfoUpdateEvent(String type) {
		super(type);
	}
}
