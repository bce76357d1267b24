/*
 * Logging helpers. One logs name/value pairs under the calling method's name, one lists the public
 * fields that differ between two objects, and the rest write plain or tracking lines.
 */
package com.dalrolio.im.core.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Objects;

public class LogUtil {
	/**
	 * Logs the calling method's name and the name/value pairs, e.g. "start: uid=1001".
	 */
	public static void printVariablesWithFuctionName(int level, String tag, Object... namesAndValues) {
		// Frame 0 of the new stack trace is this method, so frame 1 is its caller, whose name
		// starts the line.
		StringBuilder sb = new StringBuilder(new Throwable().getStackTrace()[1].getMethodName()).append(":");
		// Walks the arguments two at a time. A trailing name with no value is dropped, so ("uid",
		// 1001, "x") logs only "uid=1001".
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			sb.append(i == 0 ? " " : ", ").append(namesAndValues[i]).append("=").append(namesAndValues[i + 1]);
		}
		Log.println(level, tag, sb.toString());
	}

	public static void printVariables(int level, String tag, String text) {
		Log.println(level, tag, text);
	}

	public static void printException(Exception e) {
		Log.e("2chatservice", Log.getStackTraceString(e));
	}

	/**
	 * One line "name: a -> b" for each public field that differs between the two.
	 */
	public static String compareObjects(Object a, Object b) {
		StringBuilder sb = new StringBuilder();
		try {
			// Field values are read from b through a's class. b must be an instance of that class,
			// or Field.get throws IllegalArgumentException.
			for (Field f : a.getClass().getFields()) {
				// Objects.equals treats two nulls as equal and compares boxed ints by value.
				if (!Objects.equals(f.get(a), f.get(b))) {
					sb.append(f.getName()).append(": ").append(f.get(a)).append(" -> ").append(f.get(b)).append("\n");
				}
			}
		} catch (IllegalAccessException e) {
			// The lines built so far are still returned.
			printException(e);
		}
		return sb.toString();
	}

	public static void trackPageView(String pageName) {
		Log.i("2chatservice.track", "page view: " + pageName);
	}

	public static void trackChatConnectTimeTime(long time, String step) {
		Log.i("2chatservice.track", "connect " + step + ": " + time + "ms");
	}
}
