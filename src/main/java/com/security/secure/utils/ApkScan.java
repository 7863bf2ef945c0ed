package com.security.secure.utils;

import android.content.Context;

/**
 * Checks an app against the blacklist of the virus definitions
 */

public class ApkScan {
	public static boolean isBlackListed(Context context, String packageName) {
		// True only for an exact item match; false while blacklist_apps.xml is missing.
		return BlackList.contains(context, "blacklist_apps.xml", packageName);
	}
}
