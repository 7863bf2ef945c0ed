/*
 * Shows a dialog naming the package passed in InstallServiceReceiver.EXTRA_PCK_NAME. The uninstall
 * button starts the system's ACTION_DELETE screen for "package:<name>". Either button then
 * finishes the activity.
 */
package com.security.secure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.security.secure.av.receivers.InstallServiceReceiver;

/**
 * Warns of a malicious app that was installed, and offers to uninstall it
 */

public class ThreatDialogActivity extends Activity implements DialogInterface.OnClickListener {
	private String mPackageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPackageName = getIntent().getStringExtra(InstallServiceReceiver.EXTRA_PCK_NAME);
		// The dialog cannot be cancelled, so the activity only ends through onClick and its
		// finish() call.
		new AlertDialog.Builder(this)
				.setTitle(R.string.threat_title)
				.setMessage(getString(R.string.threat_message, mPackageName))
				.setPositiveButton(R.string.threat_uninstall, this)
				.setNegativeButton(R.string.threat_ignore, this)
				.setCancelable(false)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mPackageName)));
		}
		// Finishing after either button leaves no blank activity behind the uninstall screen.
		finish();
	}
}
