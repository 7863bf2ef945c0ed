package com.security.secure.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the app's state in the default SharedPreferences
 */

public class AppPrefs {
	private static final String PREF_STATUS = "pref_status";
	private static final String PREF_VIRUS_DB_VERSION = "pref_virusDBVersion";
	private static final String PREF_LAST_NOTIFICATION_TIME = "pref_lastNotificationTime";
	private static AppPrefs instance;
	private final Context mContext;
	private final SharedPreferences mPrefs;

	private AppPrefs(Context context) {
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Holds only the application context, so the singleton never keeps an activity alive. A
	 * different application context gets a new instance.
	 */
	public static synchronized AppPrefs getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.mContext != appContext) {
			instance = new AppPrefs(appContext);
		}
		return instance;
	}

	public String getStatus() {
		// No scan stored yet reads as OK.
		return mPrefs.getString(PREF_STATUS, "STATUS_OK");
	}

	public void setStatus(String status) {
		// apply writes in the background, but later reads through the same SharedPreferences see
		// the value at once.
		mPrefs.edit().putString(PREF_STATUS, status).apply();
	}

	/** The version of the stored virus definitions, null before the first download */
	public static String getVirusDBVersion(Context context) {
		return getInstance(context).mPrefs.getString(PREF_VIRUS_DB_VERSION, null);
	}

	public static void saveVirusDBVersion(Context context, String version) {
		getInstance(context).mPrefs.edit().putString(PREF_VIRUS_DB_VERSION, version).apply();
	}

	/**
	 * True when at least the given seconds have passed since the notification was last due, and
	 * then now becomes the new time; the first call only records now.
	 */
	public static boolean isTimeToShowNotification(float seconds, Context context) {
		SharedPreferences prefs = getInstance(context).mPrefs;
		long now = System.currentTimeMillis();
		long last = prefs.getLong(PREF_LAST_NOTIFICATION_TIME, 0);
		// 0 means never recorded. A float seconds value is turned into milliseconds, for example 3
		// days = 259200 s, giving 259200000 ms.
		boolean isTime = last != 0 && now - last >= seconds * 1000;
		// The first call stores now. A call that is not yet due keeps the old time, so the wait is
		// not restarted.
		if (last == 0 || isTime) {
			prefs.edit().putLong(PREF_LAST_NOTIFICATION_TIME, now).apply();
		}
		return isTime;
	}
}
