/*
 * Builds the start screen: a status line and a button that opens ScanActivity. On creation it also
 * schedules a daily broadcast to UpdateNotificationReceiver. The status text comes from AppPrefs,
 * where ScanActivity and the install receiver store "STATUS_ERROR" or "STATUS_OK". Any other
 * value, or none, shows the OK text.
 */
package com.security.secure;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.security.secure.av.receivers.UpdateNotificationReceiver;
import com.security.secure.preferences.AppPrefs;

/**
 * Start screen: shows the protection status and opens the scan
 */

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ScanActivity.class));
			}
		});

		// Scan reminders and virus definition updates run daily, starting now
		PendingIntent updateIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(this, UpdateNotificationReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP with a first trigger of now makes the receiver run soon after launch and then
		// about once a day. Each onCreate passes the same PendingIntent, so AlarmManager replaces
		// the earlier alarm instead of adding another.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				AlarmManager.INTERVAL_DAY, updateIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is read in onResume, not onCreate, so returning from a finished scan shows the
		// status that scan just stored.
		boolean threatFound = AppPrefs.getInstance(this).getStatus().equals("STATUS_ERROR");
		((TextView) findViewById(R.id.status)).setText(
				threatFound ? R.string.status_error : R.string.status_ok);
	}
}
