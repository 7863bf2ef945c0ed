/*
 * Runs ScanActivity over external storage holding sample files, with the sample definitions
 * installed. It checks the text shown and the status MainActivity shows afterward. setUp makes
 * AsyncTask work run inline, so the whole scan has finished by the time scan() reads the view.
 */
package com.security.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.security.secure.preferences.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private File storage;

	@Before
	public void setUp() throws Exception {
		// Runnable::run runs the task's background work on the calling thread, so onPostExecute
		// has already run when setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The test expects the installed file list to flag a file holding Definitions.EICAR and
		// not a file of plain text.
		Definitions.install(context);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Files are written straight into the shadow external storage root that the scan walks.
		storage = Environment.getExternalStorageDirectory();
	}

	private static String scan() {
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
		return ((TextView) activity.findViewById(R.id.scan_status)).getText().toString();
	}

	@Test
	public void showsTheListedFileAsThreat() throws Exception {
		File threat = Definitions.write(storage, "eicar.com", Definitions.EICAR);
		File clean = Definitions.write(storage, "notes.txt", "shopping list");
		String shown = scan();
		// Passing the shown text as the message prints the whole screen text when an assertion
		// fails.
		assertTrue(shown, shown.contains(threat.getPath()));
		assertFalse(shown, shown.contains(clean.getPath()));
		assertEquals("Threat found", MainActivityTest.status());
	}

	@Test
	public void cleanScanSetsStatusBackToOk() throws Exception {
		// Starting from STATUS_ERROR proves that a clean scan resets the status rather than just
		// leaving the default.
		AppPrefs.getInstance(context).setStatus("STATUS_ERROR");
		Definitions.write(storage, "notes.txt", "shopping list");
		// The expected count is 1 because notes.txt is the only file in this test's storage.
		assertEquals(context.getString(R.string.scan_no_threats, 1), scan());
		assertEquals("Protected", MainActivityTest.status());
	}

	@Test
	public void unmountedStorageShowsTheTasksMessage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The task reports failure for unmounted storage, so the activity shows the task's message
		// and stores no status.
		assertEquals("External storage not available", scan());
	}
}
