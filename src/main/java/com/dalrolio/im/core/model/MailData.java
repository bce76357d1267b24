package com.dalrolio.im.core.model;

/**
 * The mail open in the chat; opponentUid names the other user.
 */
public class MailData {
	public String opponentUid;
}
