/*
 * Reacts to package broadcasts. For an added or installing package, when the pref_installCheck
 * setting is on (default true), it posts a scanning notice, checks the package name against the
 * blacklist through ApkScan, and then replaces that notice with a threat or safe result. A
 * blacklisted package also sets the stored status to STATUS_ERROR and opens ThreatDialogActivity.
 * Removal broadcasts are accepted but do nothing. All three notices use id 1, so each one replaces
 * the one before it.
 */
package com.security.secure.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.security.secure.MainActivity;
import com.security.secure.R;
import com.security.secure.ScanActivity;
import com.security.secure.ThreatDialogActivity;
import com.security.secure.preferences.AppPrefs;
import com.security.secure.utils.ApkScan;

/**
 * A broadcast receiver that handles install and remove apps, and scans for threats
 */

public class InstallServiceReceiver extends BroadcastReceiver {
	public static final String EXTRA_PCK_NAME = "EXTRA_PCK_NAME";
	String appFile;
	PendingIntent destIntent;
	Intent activityIntent;
	String message;
	private AppPrefs preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = AppPrefs.getInstance(context);
		boolean checkInstall = PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("pref_installCheck", true);
		// The data URI is used as given, and its full string form, for example
		// package:com.example.app, is also what appears in every notification message.
		Uri app = intent.getData();
		String appName = app.toString();
		String action = intent.getAction();

		if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){ 
			// TODO: remover informação do banco de dados sobre a app excluída

		}
		else if(action.equals(Intent.ACTION_PACKAGE_INSTALL) 
				|| action.equals(Intent.ACTION_PACKAGE_ADDED)){ // apps instalados

			if(checkInstall) { //Começa a checar só se a opção estiver marcada
				activityIntent = new Intent(context, ScanActivity.class);
				activityIntent.putExtra(ScanActivity.EXTRA_ORIGIN,
						ScanActivity.ORIGIN_APP_INSTALLED_NOTIF);

				Resources res = context.getResources();
				NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				Notification notification = new Notification(R.drawable.ic_launcher, 
						res.getString(R.string.notifinstall_scanning) + " " + appName, System.currentTimeMillis());
				destIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
				notification.setLatestEventInfo(context, res.getString(R.string.notifinstall_title),
						res.getString(R.string.notifinstall_scanning) + " " + appName, destIntent);
				notiManager.notify(1, notification);
				// Blocks the thread delivering the broadcast for two seconds, during which the
				// scanning notice is shown before the result replaces it.
				SystemClock.sleep(2000);

				try {
					PackageManager pm = context.getPackageManager();
					// Takes the text after the last colon, so package:com.example.app gives
					// com.example.app.
					String packageName = appName.substring(appName.lastIndexOf(":") + 1);
					// Throws if no installed package has that name. That lands in the catch below,
					// which removes the scanning notice without posting a result.
					appFile = pm.getApplicationInfo(packageName, 0).sourceDir;
					if(ApkScan.isBlackListed(context, packageName)) {
						preferences.setStatus("STATUS_ERROR");
						activityIntent = new Intent(context, ThreatDialogActivity.class);
						activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activityIntent.putExtra(EXTRA_PCK_NAME, packageName);
						// The receiver's context is not an activity, so the FLAG_ACTIVITY_NEW_TASK
						// set above is needed to start the dialog from here.
						context.startActivity(activityIntent);

						activityIntent = new Intent(context, MainActivity.class);
						destIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
						message = appName + " " + res.getString(R.string.notifinstall_is_malicious);
						Notification threatNotification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
						threatNotification.setLatestEventInfo(context, res.getString(R.string.notifinstall_title), message, destIntent);
						// Only the threat notice is cancelled automatically when tapped. The safe
						// notice below stays until it is dismissed.
						threatNotification.flags = Notification.FLAG_AUTO_CANCEL;
						notiManager.notify(1, threatNotification); 
					}
					else {					
						activityIntent = new Intent(context, MainActivity.class);
						destIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
						message = res.getString(R.string.notifinstall_scan_completed) + " \n" 
								+ appName + " " + res.getString(R.string.notifinstall_is_safe);
						Notification safeNotification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
						safeNotification.setLatestEventInfo(context, res.getString(R.string.notifinstall_title), message, destIntent);
						notiManager.notify(1, safeNotification);
					}
				}
				catch (Exception e) {					
					e.printStackTrace();
					notiManager.cancel(1);
				}
			}
		}
	}
}
