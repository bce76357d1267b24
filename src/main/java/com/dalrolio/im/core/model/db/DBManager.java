/*
 * Keeps one SQLite file per current user, holding a users table and a messages table. initDatabase
 * opens the file for the uid held by UserManager, so setCurrentUserId must run first; it then
 * dispatches the completion event. Users are written and read by reflection over User's public
 * fields, and the same field list also defines the users table's columns. A message's _id decides
 * whether saving it inserts a new row or updates an existing one.
 */
package com.dalrolio.im.core.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.event.Event;
import com.dalrolio.im.core.model.Msg;
import com.dalrolio.im.core.model.User;
import com.dalrolio.im.core.model.UserManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The SQLite store of the current user: the users the chat knows and the messages.
 */
public class DBManager {
	/**
	 * Created lazily by getInstance. Every instance method synchronizes on it.
	 */
	private static DBManager instance;

	// A user's row holds every public field of User, under the field's name.
	private static final Field[] USER_FIELDS = User.class.getFields();

	/**
	 * Null until open runs. saveUser and getUser return early while it is null.
	 */
	private SQLiteDatabase db;

	public static DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/**
	 * Opens (creates) the store of the current user, then dispatches "db_init_complete". The two
	 * flags (false at the one call) choose nothing here.
	 */
	public static void initDatabase(boolean isRecreate, boolean isTest) {
		// The file name comes from the current uid: uid 1001 opens chat_1001.db. Each user
		// therefore gets a separate store.
		getInstance().open(IMCore.hostActivity, UserManager.getInstance().getCurrentUserId());
		IMCore.getInstance().dispatch(new Event("db_init_complete"));
	}

	private synchronized void open(Context context, String uid) {
		// Reopening, for example after the current user changes, closes the previous handle before
		// replacing it.
		if (db != null) {
			db.close();
		}
		// getWritableDatabase creates the file when it is missing and runs StoreHelper.onCreate on
		// it.
		db = new StoreHelper(context, "chat_" + uid + ".db").getWritableDatabase();
		Log.i("2chatservice.db", "opened " + db.getPath());
	}

	public synchronized void saveUser(User user) {
		if (db == null) {
			return;
		}
		ContentValues values = new ContentValues();
		try {
			for (Field f : USER_FIELDS) {
				// int fields go in as integers. Every other public field of User is a String and
				// is cast as one.
				if (f.getType() == int.class) {
					values.put(f.getName(), f.getInt(user));
				} else {
					values.put(f.getName(), (String) f.get(user));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// uid is the primary key, so CONFLICT_REPLACE overwrites an earlier row for the same uid.
		// Saving a user twice leaves one row.
		db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The stored user, or null when the store has none (or is not open yet).
	 */
	public synchronized User getUser(String uid) {
		if (db == null) {
			return null;
		}
		// The uid is bound as a query argument rather than spliced into the SQL text.
		Cursor c = db.rawQuery("SELECT * FROM users WHERE uid = ?", new String[]{uid});
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The uid column is read back in the loop below, so it is overwritten with the stored
			// value.
			User user = new User(uid);
			for (Field f : USER_FIELDS) {
				// Throws IllegalArgumentException when a public field of User has no column in the
				// table.
				int i = c.getColumnIndexOrThrow(f.getName());
				if (f.getType() == int.class) {
					f.setInt(user, c.getInt(i));
				} else {
					f.set(user, c.getString(i));
				}
			}
			return user;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
	}

	/**
	 * A message with _id 0 is inserted and gets its row id; any other updates its row.
	 */
	public synchronized void saveMsg(Msg m) {
		ContentValues values = new ContentValues();
		values.put("channelType", m.channelType);
		values.put("channelId", m.channelId);
		values.put("uid", m.uid);
		values.put("msg", m.msg);
		values.put("extra", m.extra);
		values.put("lang", m.lang);
		values.put("createTime", m.createTime);
		values.put("sendLocalTime", m.sendLocalTime);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is narrowed
		// to int and written back so the next save updates this row.
		if (m._id == 0) {
			m._id = (int) db.insert("messages", null, values);
		} else {
			db.update("messages", values, "_id = ?", new String[]{String.valueOf(m._id)});
		}
	}

	/**
	 * Every stored message, in _id order.
	 */
	public synchronized ArrayList<Msg> getAllMsgs() {
		ArrayList<Msg> msgs = new ArrayList<Msg>();
		// The column order in the SELECT list fixes the cursor indices read below. AUTOINCREMENT
		// _id values rise with each insert, so this order is insertion order.
		Cursor c = db.rawQuery("SELECT _id, channelType, channelId, uid, msg, extra, lang, createTime, sendLocalTime FROM messages ORDER BY _id", null);
		try {
			while (c.moveToNext()) {
				Msg m = new Msg();
				m._id = c.getInt(0);
				m.channelType = c.getInt(1);
				m.channelId = c.getString(2);
				m.uid = c.getString(3);
				m.msg = c.getString(4);
				m.extra = c.getString(5);
				m.lang = c.getString(6);
				m.createTime = c.getInt(7);
				// sendLocalTime is read as a long, matching the long field written by saveMsg.
				m.sendLocalTime = c.getLong(8);
				msgs.add(m);
			}
		} finally {
			c.close();
		}
		return msgs;
	}

	public synchronized void deleteMsgs(int channelType, String channelId) {
		// Removes all stored messages of one channel, matched on both its type and its id.
		db.delete("messages", "channelType = ? AND channelId = ?", new String[]{String.valueOf(channelType), channelId});
	}

	private static class StoreHelper extends SQLiteOpenHelper {
		StoreHelper(Context context, String name) {
			// The schema version is fixed at 1. onCreate runs only when the file is new, and
			// onUpgrade is never reached.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds one column per public field of User, INTEGER for int fields and TEXT
			// otherwise, with uid as the primary key. The result looks like "CREATE TABLE users
			// (uid TEXT PRIMARY KEY, userName TEXT, ..., type INTEGER, ...)".
			StringBuilder users = new StringBuilder("CREATE TABLE users (uid TEXT PRIMARY KEY");
			for (Field f : USER_FIELDS) {
				if (!f.getName().equals("uid")) {
					users.append(", ").append(f.getName()).append(f.getType() == int.class ? " INTEGER" : " TEXT");
				}
			}
			db.execSQL(users.append(")").toString());
			db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, channelType INTEGER, channelId TEXT, "
					+ "uid TEXT, msg TEXT, extra TEXT, lang TEXT, createTime INTEGER, sendLocalTime INTEGER)");
		}

		/**
		 * Empty: the version number never increases, so there is nothing to migrate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
