/*
 * Checks a password against a hash stored in "password.key" in the app's files directory. The hash
 * is the uppercase hex SHA-1 followed by the uppercase hex MD5 of the password joined with a hex
 * salt string. The salt is a random long kept in SecureSettings and created on first use. The
 * constructor copies the file's modification time into "pinSavedTimestamp" when no timestamp is
 * stored yet.
 */
package com.syravex.launcher.secure;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class LegacyPasswordManager {
	private static final String TAG = "LegacyPasswordManager";
    private static final String PASSWORD_FILE_NAME = "password.key";
	private File passwordFile;
	private Context mContext;

	public LegacyPasswordManager(Context context) {
		mContext = context;
		passwordFile = new File(context.getFilesDir(), PASSWORD_FILE_NAME);
		if (passwordFile.exists()
				&& SecureSettings.getLong(mContext, "pinSavedTimestamp", -1) == -1) {
			SecureSettings.setLong(mContext, "pinSavedTimestamp", passwordFile.lastModified());
		}
	}

	public boolean hasPassword() {
		return passwordFile.exists();
	}

	public void delete() {
		SecureSettings.delete(mContext, "lockscreen.password_history");
		passwordFile.delete();
	}

	public boolean checkPassword(String password) {
		try {
			boolean result = true;
            RandomAccessFile raf = new RandomAccessFile(passwordFile, "r");
			// Reads the whole file into one array sized from its length.
			byte[] stored = new byte[(int) raf.length()];
			int got = raf.read(stored, 0, stored.length);
			raf.close();
			// A zero-length file leaves got at zero or below, so result stays true. A null hash
			// never equals the stored bytes.
			if (got > 0) result = Arrays.equals(stored, passwordToHash(password));
			return result;
		} catch (FileNotFoundException fnfe) {
			// With no password file, every password is accepted.
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	private String getSaltHex() {
		long salt = SecureSettings.getLong(mContext, "lockscreen.password_salt", 0);
		// Zero marks "no salt yet". A new salt is generated and stored, so later calls reuse it.
		if (salt == 0) {
			try {
				salt = SecureRandom.getInstance("SHA1PRNG").nextLong();
				SecureSettings.setLong(mContext, "lockscreen.password_salt", salt);
				Log.v(TAG, "Initialized lock password salt");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException("Couldn't get SecureRandom number", e);
			}
		}
		// Lowercase hex without leading zeros, up to 16 characters.
		return Long.toHexString(salt);
	}

	private byte[] passwordToHash(String password) {
		byte[] result = null;
		if (password != null) {
			String algo = null;
			try {
				byte[] saltedPassword = (password + getSaltHex()).getBytes();
				algo = "SHA-1";
				byte[] sha1 = MessageDigest.getInstance(algo).digest(saltedPassword);
				algo = "MD5";
				byte[] md5 = MessageDigest.getInstance(algo).digest(saltedPassword);
				// 20 SHA-1 bytes become 40 hex characters and 16 MD5 bytes become 32, for 72 bytes
				// in all.
				result = (toHexString(sha1) + toHexString(md5)).getBytes();
			} catch (NoSuchAlgorithmException e) {
				Log.w(TAG, "Failed to encode string because of missing algorithm: " + algo);
			}
		}
		return result;
	}

	private static String toHexString(byte[] bytes) {
		String ret = "";
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops sign extension. Byte -89 (0xA7) gives a high nibble of 0xA and a low
			// nibble of 0x7, so it prints "A7".
			ret += "0123456789ABCDEF".charAt((bytes[i] >> 4) & 0x0F);
			ret += "0123456789ABCDEF".charAt(bytes[i] & 0x0F);
		}
		return ret;
	}
}
