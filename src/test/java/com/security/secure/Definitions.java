package com.security.secure;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The stand-in's sample virus definitions, and a file that they list */
public class Definitions {
	/**
	 * FileScan matches the MD5 of the exact bytes, so a single changed character makes this no
	 * longer match the sample list.
	 */
	public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	/** Stores the sample definitions as GetServerVirusDefsService saves them */
	public static void install(Context context) throws IOException {
		for (String name : new String[] {"blacklist_apps.xml", "blacklist_files.xml"}) {
			try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
				// The path is relative to the folder the tests run in.
				Files.copy(Paths.get("stubs/antivirus/virusdb", name), out);
			}
		}
	}

	public static File write(File dir, String name, String content) throws IOException {
		// The default charset is used; for ASCII text, as in these tests, the bytes don't depend
		// on it.
		return Files.write(new File(dir, name).toPath(), content.getBytes()).toFile();
	}
}
