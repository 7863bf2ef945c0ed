/*
 * Tests UpdateNotificationService's scan reminder. It posts notification id 0, opening
 * ScanActivity with ORIGIN_SCAN_NOTIF, once the last reminder is older than the interval: three
 * days unless pref_notificationInterval sets another. It posts nothing on the first check or with
 * pref_notification off. Another test checks that a boot broadcast starts this service and then
 * GetServerVirusDefsService. The tests write the preference keys directly.
 */
package com.security.secure.av.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.security.secure.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationServiceTest {
	private final Application context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/** Starts the service; returns the reminder it posted, or null */
	private Notification remind() {
		// The arguments are flags 0 and start id 1.
		Robolectric.buildService(UpdateNotificationService.class).create().startCommand(0, 1);
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getNotification(0);
		// Cancelling here means the next remind() returns null unless the service posts again.
		manager.cancelAll();
		return notification;
	}

	private void lastRemindedDaysAgo(int days) {
		// The long literal keeps the product from overflowing int: 25 days is 2,160,000,000 ms,
		// which is above Integer.MAX_VALUE.
		prefs.edit().putLong("pref_lastNotificationTime", System.currentTimeMillis() - days * 86400000L).commit();
	}

	@Test
	public void bootStartsReminderAndDefinitionsServices() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the broadcast to the boot receiver, which starts both services.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateNotificationService.class.getName(),
				shadowOf(context).getNextStartedService().getComponent().getClassName());
		assertEquals(GetServerVirusDefsService.class.getName(),
				shadowOf(context).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void remindsToScanAfterThreeDaysThenWaits() {
		lastRemindedDaysAgo(4);
		Intent scan = shadowOf(remind().contentIntent).getSavedIntent();
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(ScanActivity.ORIGIN_SCAN_NOTIF, scan.getIntExtra(ScanActivity.EXTRA_ORIGIN, 0));
		// The first reminder stored the current time, so an immediate second check sees almost no
		// gap and posts nothing.
		assertNull(remind());
	}

	@Test
	public void chosenIntervalReplacesThreeDays() {
		prefs.edit().putString("pref_notificationInterval", "1 day").commit();
		lastRemindedDaysAgo(2);
		// Two days is past the chosen one day but short of the default three.
		assertNotNull(remind());
	}

	@Test
	public void noReminderOnFirstCheckOrWhenOff() {
		// With no stored time, the first check only records now and posts nothing.
		assertNull(remind());
		lastRemindedDaysAgo(4);
		prefs.edit().putBoolean("pref_notification", false).commit();
		assertNull(remind());
	}
}
