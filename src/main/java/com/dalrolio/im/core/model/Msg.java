package com.dalrolio.im.core.model;

/**
 * One chat message. A dummy is the sender's own copy before the server's echo; both carry the
 * same sendLocalTime.
 */
public class Msg {
	public int _id;
	public int channelType;
	public String channelId;
	public String uid;
	public String msg;
	public String extra;
	public String lang;
	public int createTime;
	public long sendLocalTime;

	public Msg() {
	}

	public User getUser() {
		return UserManager.getInstance().getUser(uid);
	}

	public String getName() {
		return getUser().userName;
	}

	public String getLang() {
		return lang;
	}

	public String getAllianceLabel() {
		return getUser().asn;
	}
}
