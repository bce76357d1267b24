/*
 * A channel event whose type names what happened; senders fill only the fields that event uses and
 * leave the rest at their defaults.
 */
package com.dalrolio.im.core.event;

import com.dalrolio.im.core.model.Channel;
import com.dalrolio.im.core.model.Msg;

public class ChannelChangeEvent extends Event {
	public Channel channel;
	public boolean hasSelfMsg;
	public int loadCount;
	public int errorCode;
	public Msg oldFirstItem;
	public Msg[] chatInfoArr;

	public ChannelChangeEvent(String type) {
		super(type);
	}
}
