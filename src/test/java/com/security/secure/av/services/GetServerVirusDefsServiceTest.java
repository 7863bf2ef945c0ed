/*
 * Runs GetServerVirusDefsService against VirusDBServer by setting the JVM's HTTP proxy properties.
 * It checks what the service stores: the version in AppPrefs and the two lists that ApkScan and
 * FileScan read. One test shows that a second run against the same server version downloads
 * nothing. The other shows that an unreachable server, or a server with only a version file,
 * leaves the installed lists and the stored version unchanged. tearDown clears the proxy so other
 * tests don't use it.
 */
package com.security.secure.av.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.security.secure.Definitions;
import com.security.secure.preferences.AppPrefs;
import com.security.secure.utils.ApkScan;
import com.security.secure.utils.FileScan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;

import virusdb.VirusDBServer;

@RunWith(RobolectricTestRunner.class)
public class GetServerVirusDefsServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File appsFile = new File(context.getFilesDir(), "blacklist_apps.xml");

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The service's requests for http://virusdb.example/ go through a proxy on this port */
	private static void runServiceThrough(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// handleIntent runs the service's work on the test thread, so the download has finished
		// when this returns.
		Robolectric.buildIntentService(GetServerVirusDefsService.class).create().handleIntent();
	}

	@Test
	public void downloadsNewDefinitionsOnceAndScansUseThem() throws Exception {
		VirusDBServer server = new VirusDBServer(new File("stubs"));
		try {
			runServiceThrough(server.getPort());
			assertEquals("2026.12.1", AppPrefs.getVirusDBVersion(context));
			assertTrue(ApkScan.isBlackListed(context, "com.example.bad"));
			assertFalse(ApkScan.isBlackListed(context, "com.example.good"));
			File dir = context.getCacheDir();
			assertTrue(FileScan.isBlackListed(context, Definitions.write(dir, "eicar.com", Definitions.EICAR)));
			assertFalse(FileScan.isBlackListed(context, Definitions.write(dir, "notes.txt", "shopping list")));

			// The apps list is deleted before the rerun. If the service fetched the lists again it
			// would recreate the file, so its absence shows the run was skipped because the
			// server's version equals the stored one.
			appsFile.delete();
			runServiceThrough(server.getPort());
			assertFalse("same version downloaded again", appsFile.exists());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedDownloadsKeepTheInstalledDefinitions() throws Exception {
		Definitions.install(context);
		int closedPort;
		// Opening and closing a socket on port 0 gives a port nothing listens on, so the service's
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		runServiceThrough(closedPort);

		File dir = new File(context.getCacheDir(), "antivirus/virusdb");
		dir.mkdirs();
		// The server root is the cache directory, so only version.html is served and both list
		// requests get 404.
		Definitions.write(dir, "version.html", "2026.12.2");
		VirusDBServer versionOnly = new VirusDBServer(context.getCacheDir());
		try {
			runServiceThrough(versionOnly.getPort());
		} finally {
			versionOnly.stop();
		}
		// No version is saved when the lists fail, and the lists copied by Definitions.install
		// still answer lookups.
		assertNull(AppPrefs.getVirusDBVersion(context));
		assertTrue(ApkScan.isBlackListed(context, "com.example.bad"));
	}
}
