/*
 * Robolectric test that MainActivity shows "Protected" with no stored status, that the scan button
 * starts ScanActivity, and that a daily alarm aimed at UpdateNotificationReceiver is scheduled.
 * The static status() is reused by other tests to read the status line after they change the
 * stored status.
 */
package com.security.secure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.widget.TextView;

import com.security.secure.av.receivers.UpdateNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A new activity is built on each call, so its onResume reads whatever status is stored at
	 * that moment.
	 */
	public static String status() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return ((TextView) activity.findViewById(R.id.status)).getText().toString();
	}

	@Test
	public void showsStatusOpensScanAndSchedulesDailyUpdates() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With nothing stored, getStatus defaults to STATUS_OK.
		assertEquals("Protected", ((TextView) activity.findViewById(R.id.status)).getText().toString());

		activity.findViewById(R.id.scan_button).performClick();
		assertEquals(ScanActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The shadow alarm manager records the alarm's interval and PendingIntent, so the test can
		// check the target receiver without waiting for a broadcast.
		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(UpdateNotificationReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
