package com.dalrolio.im.core.model;

import com.dalrolio.im.core.model.db.DBManager;
import com.dalrolio.im.core.util.StringUtils;

import java.util.HashMap;

/**
 * The current user and the users the chat knows, in memory and in the store; the alliance-member
 * and friend maps.
 */
public class UserManager {
	private static UserManager instance;

	private String currentUserId;
	private User currentUser;
	private final HashMap<String, User> users = new HashMap<String, User>();

	public final HashMap<String, User> allianceMemberMap = new HashMap<String, User>();
	public final HashMap<String, User> friendMemberMap = new HashMap<String, User>();

	/**
	 * The mail open in the chat; none is opened here.
	 */
	private MailData currentMail;

	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * Makes the current user: the known one of that uid, else a new one.
	 */
	public synchronized void setCurrentUserId(String uid) {
		currentUserId = uid;
		currentUser = users.get(uid);
		if (currentUser == null) {
			currentUser = new User(uid);
			users.put(uid, currentUser);
		}
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	/**
	 * From memory, else from the store; null when neither has it.
	 */
	public synchronized User getUser(String uid) {
		User user = users.get(uid);
		if (user == null) {
			user = DBManager.getInstance().getUser(uid);
			if (user != null) {
				users.put(uid, user);
			}
		}
		return user;
	}

	/**
	 * Makes and stores a user the chat does not know yet.
	 */
	public static void checkUser(String uid, String name, int lastUpdateTime) {
		if (getInstance().getUser(uid) != null) {
			return;
		}
		User user = new User(uid);
		user.userName = name;
		user.lastUpdateTime = lastUpdateTime;
		getInstance().updateUser(user);
	}

	public synchronized void updateUser(User user) {
		users.put(user.uid, user);
		DBManager.getInstance().saveUser(user);
	}

	public void updateCurrentUser() {
		updateUser(currentUser);
	}

	public boolean isCurrentUserInAlliance() {
		return currentUser != null && StringUtils.isNotEmpty(currentUser.allianceId);
	}

	public boolean isInBattleField() {
		return currentUser != null && currentUser.crossFightSrcServerId > 0;
	}

	public void clearAllianceMember() {
		allianceMemberMap.clear();
	}

	public void clearFriendMember() {
		friendMemberMap.clear();
	}

	/**
	 * With checkAlliance, only users of the current user's alliance are taken.
	 */
	public void putChatRoomMemberInMap(User user, boolean checkAlliance) {
		if (!checkAlliance || (isCurrentUserInAlliance() && currentUser.allianceId.equals(user.allianceId))) {
			allianceMemberMap.put(user.uid, user);
		}
	}

	public void putFriendMemberInMap(User user) {
		friendMemberMap.put(user.uid, user);
	}

	public MailData getCurrentMail() {
		return currentMail;
	}
}
