/*
 * Looks a value up in an XML list stored in the app's private files. It pull-parses the file and
 * returns true at the first item element whose trimmed text equals the value. A missing file, a
 * read error or malformed XML gives false, so before any definitions are saved nothing counts as
 * listed.
 */
package com.security.secure.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a blacklist that GetServerVirusDefsService saved: &lt;blacklist&gt;&lt;item&gt;...&lt;/item&gt;&lt;/blacklist&gt;
 */

class BlackList {
	private static final String TAG = "BLACKLIST";

	static boolean contains(Context context, String fileName, String item) {
		try (InputStream in = context.openFileInput(fileName)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The element name is matched at any depth. The text is trimmed so newlines around
				// an entry still match, but the comparison is case-sensitive.
				if (event == XmlPullParser.START_TAG && parser.getName().equals("item")
						&& parser.nextText().trim().equals(item)) {
					return true;
				}
			}
		} catch (FileNotFoundException e) {
			// No definitions downloaded yet: nothing is blacklisted
		} catch (IOException | XmlPullParserException e) {
			// Parsing stops at the error, so entries after it are never checked.
			Log.d(TAG, "Error reading " + fileName + ": " + e);
		}
		return false;
	}
}
