/*
 * Turns an INI stream into a list of LanguageItem key/value pairs, in file order. getAllItems
 * reads the whole stream once and closes it at the end.
 */
package com.dalrolio.im.core.util;

import com.dalrolio.im.core.model.LanguageItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads an INI file: UTF-8 "key=value" lines; blank lines, "#" and ";" comments and "[section]"
 * lines are skipped.
 */
public class ConfigReader {
	/**
	 * Consumed and closed by the first call to getAllItems.
	 */
	private InputStream in;

	public ConfigReader(InputStream in) {
		this.in = in;
	}

	public ArrayList<LanguageItem> getAllItems() throws IOException {
		ArrayList<LanguageItem> items = new ArrayList<LanguageItem>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				// Lines with no '=' are skipped as well, so a bare word never becomes an item.
				if (line.isEmpty() || line.startsWith("#") || line.startsWith(";") || line.startsWith("[") || eq < 0) {
					continue;
				}
				// Splits at the first '=' and trims both sides: "a = b=c" gives key "a" and value
				// "b=c".
				items.add(new LanguageItem(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
			}
		} finally {
			reader.close();
		}
		return items;
	}
}
