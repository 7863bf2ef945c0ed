/*
 * Runs on the IntentService worker thread. It reads the first line of the server's version file
 * and, when that line is non-null and differs from the version stored through AppPrefs, downloads
 * blacklist_apps.xml and then blacklist_files.xml into private app storage. Each file is streamed
 * to a .part name and renamed over the old copy once fully copied. The new version is saved only
 * after both downloads finish, so any IOException leaves the old version stored and the next run
 * tries again.
 */
package com.security.secure.av.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.security.secure.preferences.AppPrefs;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class GetServerVirusDefsService extends IntentService {

	private static final String DB_URL = "http://virusdb.example/antivirus/virusdb/";
	private static final String DB_VERSION_FILENAME = "version.html";
	private static String TAG = "DB_DOWNLOAD";

	public GetServerVirusDefsService() {
		super(GetServerVirusDefsService.class.getName());

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		CheckVersion();
	}

	private void CheckVersion(){
		URL url = null;
		try {
			url = new URL(DB_URL + DB_VERSION_FILENAME);

			URLConnection uconn = url.openConnection();
			// Both timeouts are 2000 ms, so a slow or unreachable server ends in the IOException
			// handler below with nothing downloaded.
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			String dbVersion;
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(uconn.getInputStream()))) {
				dbVersion = in.readLine();
			}
			
			Log.d(TAG, "Version in server: " + dbVersion);

			String currentVersion = AppPrefs.getVirusDBVersion(getApplicationContext());
			// An empty response makes readLine return null, which skips the download instead of
			// comparing against null.
			if (dbVersion != null && !dbVersion.equals(currentVersion)) {
				//baixar novo arquivo de definicoes
				DownloadDatabase(dbVersion);
			}
		}
		catch (MalformedURLException e) {
			Log.d(TAG, "Malformed URL: " + url);
		}
		catch (IOException e) {
			Log.d(TAG, "Error connecting: " + url);
		}
	}

	private void DownloadDatabase(String version) {
		try {
			URL url = new URL(DB_URL + "blacklist_apps.xml");
			String FILENAME = "blacklist_apps.xml";
			
			HttpURLConnection uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setDoOutput(false);
			uconn.connect();
			try (FileOutputStream fos = openFileOutput(FILENAME + ".part", Context.MODE_PRIVATE);
					InputStream in = uconn.getInputStream()) {
				IOUtils.copy(in, fos);
			}
			uconn.disconnect();
			// The rename is reached only after the copy stream closes without error, so a failed
			// copy leaves the previous file in place under the final name.
			getFileStreamPath(FILENAME + ".part").renameTo(getFileStreamPath(FILENAME));
			Log.d(TAG, "Apps file saved: " + FILENAME);

			url = new URL(DB_URL + "blacklist_files.xml");
			FILENAME = "blacklist_files.xml";
			
			HttpURLConnection uconn2 = (HttpURLConnection) url.openConnection();
			uconn2.setReadTimeout(2000);
			uconn2.setConnectTimeout(2000);
			uconn2.setRequestMethod("GET");
			uconn2.setDoOutput(false);
			uconn2.connect();
			try (FileOutputStream fos = openFileOutput(FILENAME + ".part", Context.MODE_PRIVATE);
					InputStream in = uconn2.getInputStream()) {
				IOUtils.copy(in, fos);
			}
			uconn2.disconnect();
			// If this second download fails, blacklist_apps.xml above has already been replaced
			// while the stored version stays old.
			getFileStreamPath(FILENAME + ".part").renameTo(getFileStreamPath(FILENAME));
			Log.d(TAG, "Files file saved: " + FILENAME);
			
			//GRAVAR A VERSÃO NAS PREFERÊNCIAS
			AppPrefs.saveVirusDBVersion(getApplicationContext(), version);

		}
		catch (IOException e) {
			Log.d(TAG, "Error:" + e);
		}
	}

}
