/*
 * Holds one chat user as public fields: a sender, or the current player. Instances are copied with
 * clone and compared field by field with equalsLogically.
 */
package com.dalrolio.im.core.model;

import java.util.Objects;

/**
 * A chat user: the current player or a sender. asn and allianceId are never null.
 */
public class User implements Cloneable {
	public String uid;
	public String userName;
	public String headPic;
	/**
	 * The CountryFlag.
	 */
	public String lang;
	/**
	 * Starts as the empty string rather than null, so equalsLogically can call equals on it
	 * directly.
	 */
	public String asn = "";
	public String allianceId = "";
	public int type;
	public int serverId;
	public int crossFightSrcServerId;
	public int allianceRank;
	public int headPicVer;
	public int mGmod;
	public int vipLevel;
	public int svipLevel;
	public int vipEndTime;
	public int lastUpdateTime;
	public int chatBgId;
	public int chatBgEndTime;

	public User(String uid) {
		this.uid = uid;
	}

	/**
	 * Object.clone copies every field, giving a shallow copy. The fields here are Strings and
	 * ints, so reassigning a field on the copy leaves the original unchanged.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	/**
	 * True when every field the game sets is the same in both.
	 */
	public boolean equalsLogically(User user) {
		// Nullable Strings are compared with Objects.equals. asn and allianceId call equals
		// directly and rely on staying non-null. The argument itself must not be null.
		return Objects.equals(uid, user.uid) && Objects.equals(userName, user.userName)
				&& Objects.equals(headPic, user.headPic) && Objects.equals(lang, user.lang)
				&& asn.equals(user.asn) && allianceId.equals(user.allianceId) && type == user.type
				&& serverId == user.serverId && crossFightSrcServerId == user.crossFightSrcServerId
				&& allianceRank == user.allianceRank && headPicVer == user.headPicVer && mGmod == user.mGmod
				&& vipLevel == user.vipLevel && svipLevel == user.svipLevel && vipEndTime == user.vipEndTime
				&& lastUpdateTime == user.lastUpdateTime && chatBgId == user.chatBgId
				&& chatBgEndTime == user.chatBgEndTime;
	}
}
