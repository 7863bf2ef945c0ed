package com.security.secure.av.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.security.secure.R;
import com.security.secure.ScanActivity;
import com.security.secure.preferences.AppPrefs;

import java.util.Arrays;
import java.util.List;

/**
 * A service to decide whether it is time or not to show a notification suggesting the user to scan
 * their device.
 */

public class UpdateNotificationService extends Service {

	private NotificationManager mManager;	


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}


	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// stopSelf(startId) is called first, but the rest of this method still runs in the same
		// call.
		stopSelf(startId); // one-shot: the service stops once this command returns

		Notification notification;
		PendingIntent pendingNotificationIntent;
		boolean isTimeElapsedToShow;
		float nextTimeToShowInSeconds;

		Context ctx = getApplicationContext();

		// Load the list of notification intervals and its values, and store it in an array so they
		// can be compared

		Resources res = getResources();
		String[] notifIntervals = res.getStringArray(R.array.pref_notif_intervals);
		int[] notifIntervalsValues = res.getIntArray(R.array.pref_notif_time_interval_values);

		// Get the Preferences
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		// If we didn't activate the Notification option, stop everything here
		if (!sharedPref.getBoolean("pref_notification", true))
			return Service.START_NOT_STICKY;

		// Check if we have the list Preference for the notification interval, or is it the first
		// time the app is running, and set the time interval accordingly

		// Find the current setting of the Notification TimeInterval option

		List<String> notifTime = Arrays.asList(notifIntervals);
		// position indexes both resource arrays, so the names and values arrays must have the same
		// length and order. An unset or unknown value gives -1.
		int position = notifTime.indexOf(sharedPref.getString("pref_notificationInterval", ""));

		// If it's the first time, set the interval to 3 days
		if (position == -1) { 
			// 259200 seconds = 3 * 24 * 60 * 60, which is three days.
			nextTimeToShowInSeconds = 259200;
		// Otherwise, set the Notification Interval in seconds
		} else { 
			// The values are in days. For example, 7 gives 7*24*60*60 = 604800 seconds. The
			// product is computed as an int and then widened to float.
			nextTimeToShowInSeconds = notifIntervalsValues[position]*24*60*60;
		}

		isTimeElapsedToShow = AppPrefs.isTimeToShowNotification(
				nextTimeToShowInSeconds, ctx);

		if (isTimeElapsedToShow) {

			// Prepara o NotificationManager
			mManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);

			// Cria um Intent para iniciar a Activity de Scan
			Intent scanIntent = new Intent(ctx, ScanActivity.class);
			scanIntent.putExtra(ScanActivity.EXTRA_ORIGIN,
					ScanActivity.ORIGIN_SCAN_NOTIF);

			// Older platforms use the Notification constructor, since Builder.setPriority needs
			// Jelly Bean (API 16).
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

				notification = new Notification(R.drawable.ic_launcher
						, getResources().getString(R.string.notifscan_first_text), System.currentTimeMillis());

			}

			else {			

				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				notification = new Notification.Builder(ctx)
				.setContentText( getResources().getString(R.string.notifscan_first_text) )
				.setSmallIcon(R.drawable.ic_launcher)
				.setPriority(Notification.PRIORITY_HIGH)
				.setSound(alarmSound)
				.setWhen(System.currentTimeMillis())
				.build();

			}


			// CLEAR_TOP with SINGLE_TOP reuses a ScanActivity that is already on top instead of
			// stacking a new one. FLAG_UPDATE_CURRENT replaces the extras of an existing
			// PendingIntent with request code 0.
			scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pendingNotificationIntent = PendingIntent.getActivity(ctx, 0,
					scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Mostra a notificação
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Title, message and tap intent are set here for both branches, after the notification
			// is built.
			notification.setLatestEventInfo(
					ctx, 
					getResources().getString(R.string.notifscan_title), 
					getResources().getString(R.string.notifscan_message),
					pendingNotificationIntent);
			// Id 0 makes repeated reminders replace each other. It is separate from id 1, which
			// the install receiver uses.
			mManager.notify(0, notification);

		}		

		// START_NOT_STICKY means the service is not restarted if it is killed. The next broadcast
		// starts it again.
		return Service.START_NOT_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
