/*
 * Tests InstallServiceReceiver on PACKAGE_ADDED with the sample definitions installed. A
 * blacklisted package gets a "malicious" notification, STATUS_ERROR and a ThreatDialogActivity
 * whose uninstall button starts ACTION_DELETE. Another package gets a "safe" notification and no
 * dialog. With pref_installCheck off, nothing is posted. install() calls the receiver directly and
 * returns notification id 1, or null.
 */
package com.security.secure.av.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.security.secure.Definitions;
import com.security.secure.R;
import com.security.secure.ThreatDialogActivity;
import com.security.secure.preferences.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallServiceReceiverTest {
	private final Application context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Definitions.install(context);
	}

	/**
	 * Installs the package and hands PACKAGE_ADDED to the receiver that the manifest names for it
	 * (Robolectric's broadcasts ignore a filter's data scheme); returns the last notification
	 */
	private Notification install(String packageName) {
		// The package is registered with the shadow package manager first, as it would be after a
		// real install.
		shadowOf(context.getPackageManager()).addPackage(packageName);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// This check shows the manifest routes PACKAGE_ADDED to this receiver, because the direct
		// onReceive call below bypasses broadcast routing.
		assertEquals(InstallServiceReceiver.class.getName(),
				context.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
		new InstallServiceReceiver().onReceive(context, added);
		return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
	}

	@Test
	public void blacklistedAppIsReportedAndCanBeUninstalled() {
		assertTrue(install("com.example.bad").tickerText.toString()
				.endsWith(context.getString(R.string.notifinstall_is_malicious)));
		// The receiver, not a scan, stores the error status here.
		assertEquals("STATUS_ERROR", AppPrefs.getInstance(context).getStatus());

		Intent threat = shadowOf(context).getNextStartedActivity();
		assertEquals(ThreatDialogActivity.class.getName(), threat.getComponent().getClassName());
		// The activity is built from the intent the receiver started, so it gets the package name
		// extra.
		ThreatDialogActivity dialog = Robolectric.buildActivity(ThreatDialogActivity.class, threat).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a handler message, so the main looper must
		// run before onClick fires.
		shadowOf(Looper.getMainLooper()).idle();
		Intent delete = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.bad", delete.getDataString());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void otherAppIsReportedSafe() {
		assertTrue(install("com.example.good").tickerText.toString()
				.endsWith(context.getString(R.string.notifinstall_is_safe)));
		// A safe package starts no activity.
		assertNull(shadowOf(context).getNextStartedActivity());
		assertEquals("STATUS_OK", AppPrefs.getInstance(context).getStatus());
	}

	@Test
	public void installCheckOffDoesNothing() {
		// commit() writes synchronously, so the receiver sees the switch turned off.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_installCheck", false).commit();
		assertNull(install("com.example.bad"));
	}
}
