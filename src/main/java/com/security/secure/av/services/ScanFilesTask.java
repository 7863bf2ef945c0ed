/*
 * Walks the whole external storage tree in the background with a commons-io DirectoryWalker,
 * testing each file with FileScan.isBlackListed and collecting the matches. The task and the
 * walker share one ScanFProgress object: handleFile updates its count, threat total and current
 * name, then publishes that same instance after every file. doInBackground resets the counters and
 * returns a Result with the matches, the final file count and a status message.
 */
package com.security.secure.av.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.security.secure.utils.FileScan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;

/**
 * AsyncTask to scan in the background
 */

public class ScanFilesTask extends AsyncTask<String, ScanFilesTask.ScanFProgress, ScanFilesTask.Result> {
	private final Context mContext;
	private ScanFProgress progress;

	public ScanFilesTask(Context context) {
		mContext = context;
		progress = new ScanFProgress("", 0, 0);
	}	

	/**
	 * Store the outcome of the scan
	 */
	public static class Result {
		public final boolean success;
		public final String message;
		public final List<File> files;
		public final int filesCount;

		public Result(boolean success, String message, List<File> files, int filesCount) {
			this.success = success;
			this.message = message;
			this.files = files;
			this.filesCount = filesCount;
		}
	}

	public static class ScanFProgress {
		public String fileName;
		public int filesCount;
		public int threatsFound;

		public ScanFProgress(String name, int count, int threats) {
			this.fileName = name;
			this.filesCount = count;
			this.threatsFound = threats;
		}

	}
	/**
	 * Scans all files on the external storage and collects the blacklisted ones.
	 */
	@Override
	protected Result doInBackground(String... args) {
		progress.filesCount = 0;
		progress.threatsFound = 0;
		boolean success;
		String status;
		List<File> files = null;
		// Without mounted storage no walk happens, and the result has success false, a null file
		// list and a count of 0.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			status = "Scan error";
			try {
				files = new FileScanner().getBlacklisted(Environment.getExternalStorageDirectory());
				success = true;
				status = "ok";
			} catch (Exception e) {
				success = false;
			}

		}
		else {
			success = false;
			status = "External storage not available";
		}
		return new Result(success, status, files, progress.filesCount);
	}

	@Override
	protected void onProgressUpdate(ScanFProgress... progress) {

	}

	protected void onPostExecute(Long result) {

	}

	public class FileScanner extends DirectoryWalker<File> {

		public List<File> getBlacklisted(File startDirectory) {
			List<File> results = new ArrayList<File>();
			try {
				// An IOException from the walk is printed, and the files matched so far are still
				// returned.
				walk(startDirectory, results);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void handleFile(File file, int depth,
				Collection<File> results) {
			if (FileScan.isBlackListed(mContext, file)) {
				results.add(file);
				progress.threatsFound++;
			}
			try {
				// Pauses 15 ms per file, so 1,000 files add at least 15 seconds to a scan.
				Thread.sleep(15);
			} catch (InterruptedException e) {}
			progress.filesCount++;
			progress.fileName = file.toString();
			// Every call passes the same object, so a listener reading it later sees the latest
			// values, not a copy taken at that moment.
			publishProgress(progress);
		}
	}
}
