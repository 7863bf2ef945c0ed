/*
 * Flags a file whose MD5 digest, as 32 lowercase hex digits, appears in blacklist_files.xml. md5
 * streams the whole file through a DigestInputStream before reading the digest. A file that can't
 * be read counts as not listed.
 */
package com.security.secure.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

/**
 * Checks a file's MD5 digest against the blacklist of the virus definitions
 */

public class FileScan {
	public static boolean isBlackListed(Context context, File file) {
		try {
			return BlackList.contains(context, "blacklist_files.xml", md5(file));
		} catch (IOException e) {
			return false;
		}
	}

	private static String md5(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		try (InputStream in = new DigestInputStream(new FileInputStream(file), digest)) {
			IOUtils.consume(in);
		}
		// BigInteger drops leading zeros, so a digest whose first byte is 0x0a would print 31
		// digits. %032x pads it back to 32, and signum 1 keeps the value positive.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
