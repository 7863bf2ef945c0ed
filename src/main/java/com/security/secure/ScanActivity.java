/*
 * Starts ScanFilesTask as soon as the screen is created and shows each progress update in one text
 * view. At the end it shows either the task's error message or the list of flagged files. Only a
 * successful scan writes STATUS_OK or STATUS_ERROR into AppPrefs, which MainActivity reads on
 * resume. A failed scan leaves the stored status as it was.
 */
package com.security.secure;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.security.secure.av.services.ScanFilesTask;
import com.security.secure.preferences.AppPrefs;

import java.io.File;

/**
 * Scans the external storage and shows the progress and the threats found
 */

public class ScanActivity extends Activity {
	/**
	 * Callers such as the scan reminder notification put ORIGIN_SCAN_NOTIF under this key, but
	 * onCreate here never reads it.
	 */
	public static final String EXTRA_ORIGIN = "EXTRA_ORIGIN";
	public static final int ORIGIN_APP_INSTALLED_NOTIF = 1;
	public static final int ORIGIN_SCAN_NOTIF = 2;

	private TextView mScanStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		mScanStatus = findViewById(R.id.scan_status);

		new ScanFilesTask(this) {
			@Override
			protected void onProgressUpdate(ScanFProgress... progress) {
				// Only the first value of each batch is shown, so a batch of several updates shows
				// just its first file.
				mScanStatus.setText(getString(R.string.scan_progress, progress[0].fileName,
						progress[0].filesCount, progress[0].threatsFound));
			}

			@Override
			protected void onPostExecute(Result result) {
				if (!result.success) {
					mScanStatus.setText(result.message);
					return;
				}
				// An empty list sets the status back to OK, even after an earlier scan or install
				// check stored an error.
				AppPrefs.getInstance(ScanActivity.this).setStatus(
						result.files.isEmpty() ? "STATUS_OK" : "STATUS_ERROR");
				StringBuilder text = new StringBuilder(getString(result.files.isEmpty()
						? R.string.scan_no_threats : R.string.scan_threats_found, result.filesCount));
				for (File file : result.files) {
					text.append('\n').append(file.getPath());
				}
				mScanStatus.setText(text);
			}
		}.execute();
	}
}
