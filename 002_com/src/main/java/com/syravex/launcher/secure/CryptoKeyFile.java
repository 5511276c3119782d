/*
 * Stores the key store's per-uid keys in one encrypted file in the given directory, with a ".bak"
 * file guarding each write. open first restores a leftover backup. If a file exists, it decrypts
 * it with a key derived from the pin, the hashed password and the salt at the file's tail, then
 * loads the records. If no file exists, it opens the store, adds the shared fallback key and
 * writes a fresh file. The backup exists only between the rename and the final delete in
 * writeKeyFile, so finding one at open means a write did not complete. Cipher, key map and master
 * key data all come from the CryptoKeyStore.
 */
package com.syravex.launcher.secure;

import android.os.FileUtils;
import android.util.Log;

import com.syravex.io.NativeLibcHook;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Cipher;

/*
 * Key file holding the per-uid keys, encrypted with the master key data.
 * The plain text goes like this:
 *    Magic (4 bytes)
 *    Version (4 bytes)
 *    Count (4 bytes)
 *    Key records ([uid, key]...)
 *
 * The file holds the encrypted plain text followed by the salt (32 bytes).
 */
public class CryptoKeyFile {
	private static final String TAG = "CryptoKeyFile";
	/**
	 * Turns on the debug logging in the read and write paths. It is off by default.
	 */
	private static boolean LOGD = false;

	private static final int INT_SIZE = Integer.SIZE / 8;
	private static final String CONFIG_SUFFIX = ".config";
	private static final String LEGACY_SUFFIX = "_legacy";
	private static final byte[] MAGIC = {'k','e','y','f'};
	/**
	 * Each record is a 4-byte uid followed by exactly KEY_LENGTH_IN_BYTES key bytes. The header
	 * adds 12 bytes (magic, version and count).
	 */
	private static final int KEY_RECORD_SIZE = (INT_SIZE + CryptoKeyStore.KEY_LENGTH_IN_BYTES); // 4 byte uid + 32 byte key

	private final File configFile;
	private final File backupFile;
	private final CryptoKeyStore keyStore;

	public CryptoKeyFile(File dir, CryptoKeyStore keyStore) {
		// The file name is the suffix alone, ".config" or ".config_legacy", inside dir.
		String configFileName = CONFIG_SUFFIX;
		if (keyStore.isLegacyModeRequired())
			configFileName += LEGACY_SUFFIX;
		this.configFile = new File(dir, configFileName);
		this.backupFile = new File(configFile.getAbsolutePath() + ".bak");
		this.keyStore = keyStore;
	}

	public static boolean hasConfigFile(File dir) {
		String configFileName = CONFIG_SUFFIX;
		// Looks only for the non-legacy name, so a ".config_legacy" file is not reported.
		File file = new File(dir, configFileName);
		return file.exists();
	}

	/**
	 * authenticate and open key file
	 */
	public boolean open(String pin, byte[] hashedPw) {
		// create file and store random master key if not exists.
		boolean result = true;

		// Restore the backup left by an interrupted write.
		if (backupFile.exists()) {
			// The backup is taken over the current file, which may have been only partly written.
			configFile.delete();
			backupFile.renameTo(configFile);
		}

		if (configFile.exists()) {
			try {
				// A wrong pin shows up as a decryption or magic failure thrown from here. It is
				// turned into false, and the store is not marked open.
				readKeyFile(pin, hashedPw);
				setOpen();
				if (LOGD) Log.d(TAG, "key file parsed");
			} catch (Exception e) {
				result = false;
			}
		} else {
			// pin and hashedPw play no part on this path. The store is opened before the fallback
			// key is added and the file is written from the store's master key data.
			setOpen();
			create();
			if (LOGD) Log.d(TAG, "key file created");
		}
		return result;
	}

	private void setOpen() {
		this.keyStore.setOpen();
	}

	private void create() {
		// Passes null data for the shared uid, leaving the key material to addKey.
		this.keyStore.addKey(CryptoKeyStore.SHARED_KEY_UID, null); // create fallback key
		writeKeyFile(this.keyStore.getMasterKeyData());
	}

	/**
	 * write plain key file to encrypted file with master key and salt
	 */
	public boolean writeKeyFile(CryptoKeyStore.KeyData data) {
		try {
			if (this.configFile.exists()) {
				// The old file is kept as the backup until the new one has been written and
				// synced.
				this.configFile.renameTo(this.backupFile);
			}
			NativeLibcHook.doCreatePlainFile(this.configFile.getAbsolutePath());
			HashMap<Integer, Key> keyMap = this.keyStore.getKeyMap();
			Set<Integer> keys = keyMap.keySet();
			// 4 magic + 4 version + 4 count = 12. With 3 keys the plain text is 12 + 3 *
			// KEY_RECORD_SIZE bytes.
			int cbhdr = (MAGIC.length+INT_SIZE+INT_SIZE);
			int cKeyRecords = keys.size();
			int cbrecs = (cKeyRecords*KEY_RECORD_SIZE);
			int cbsalt = data.salt.length;
			// buffer for plain text
			ByteBuffer plainTextBuf = ByteBuffer.allocate(cbhdr + cbrecs);

			plainTextBuf.put(MAGIC);
			plainTextBuf.putInt(CryptoKeyStore.CRYPTO_VER_3); // version
			plainTextBuf.putInt(cKeyRecords);

			// HashMap order is arbitrary. Readers re-add each record by its uid, so order does not
			// matter.
			for (int uid : keys) {
				Key key = keyMap.get(uid);
				plainTextBuf.putInt(uid);
				// Each key must encode to exactly KEY_LENGTH_IN_BYTES. A longer key overflows the
				// fixed buffer, and a shorter one shifts every later record.
				byte[] k = key.getEncoded();
				plainTextBuf.put(k);
				if (LOGD) {
					Log.d(TAG, "uid=" + uid + ", k=" + CryptoKeyStore.bytesToHex(k));
				}
			}

			// encryption
			Cipher c = this.keyStore.getCipher(Cipher.ENCRYPT_MODE, data);
			byte[] encryptedData = c.doFinal(plainTextBuf.array());
			if (LOGD) {
				int len = encryptedData.length + cbsalt;
				Log.d(TAG, "writing len=" + len + ", hdr+recs=("+cbhdr+"+"+cbrecs+")=" + (cbhdr+cbrecs)
						+ ", eb=" + encryptedData.length + ", s=" + cbsalt);
				Log.d(TAG, "count=" + cKeyRecords);
				Log.d(TAG, "m=" + CryptoKeyStore.bytesToHex(data.key.getEncoded()));
				Log.d(TAG, "s=" + CryptoKeyStore.bytesToHex(data.salt));
				Log.d(TAG, "p=" + CryptoKeyStore.bytesToHex(plainTextBuf.array()));
				Log.d(TAG, "e=" + CryptoKeyStore.bytesToHex(encryptedData));
			}
			FileOutputStream fos = new FileOutputStream(this.configFile);
			OutputStream out = new BufferedOutputStream(fos);
			try {
				out.write(encryptedData);
				// The salt follows the ciphertext. readSalt takes the last SALT_LENGTH_IN_BYTES
				// bytes, so data.salt must be exactly that long for reading to split the file
				// correctly.
				out.write(data.salt);
				out.flush();

				// Forces the bytes to storage before the backup is removed.
				FileUtils.sync(fos);
			} finally {
				out.close();
			}
			// Reached only on success. After a failure the backup stays and the next open restores
			// it.
			this.backupFile.delete();
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private class KeyRecord {
		public int uid;
		public byte[] data;
		KeyRecord(int uid, byte[] data) {
			this.uid = uid;
			this.data = data;
		}
	}

	/**
	 * read and decrypt the key file and load its key records into the key store
	 */
	public boolean readKeyFile(String pin, byte[] hashedPw) {
		// Returns true whenever it returns at all; every failure is thrown instead.
		boolean result = true;
		InputStream in = null;
		try {
			byte[] salt = readSalt();
			CryptoKeyStore.KeyData keyData = this.keyStore.generatePbeKey(pin, hashedPw, salt);
			// The ciphertext is everything before the trailing salt. With a 32-byte salt, a
			// 152-byte file holds 120 ciphertext bytes.
			int len = (int) this.configFile.length() - CryptoKeyStore.SALT_LENGTH_IN_BYTES;
			byte[] buf = new byte[len];
			in = new BufferedInputStream(new FileInputStream(this.configFile));
			in.read(buf, 0, buf.length);

			if (LOGD) {
				Log.d(TAG, "reading len=" + this.configFile.length());
				Log.d(TAG, "m=" + CryptoKeyStore.bytesToHex(keyData.key.getEncoded()));
				Log.d(TAG, "s=" + CryptoKeyStore.bytesToHex(keyData.salt));
				Log.d(TAG, "e=" + CryptoKeyStore.bytesToHex(buf));
			}

			Cipher ci = this.keyStore.getCipher(Cipher.DECRYPT_MODE, keyData);
			byte[] plain = ci.doFinal(buf);
			// parse
			ByteBuffer plainTextBuf = ByteBuffer.wrap(plain);
			for (int i=0; i<MAGIC.length; i++) {
				byte ch = plainTextBuf.get();
				// Catches a wrong key that still decrypted without a padding error.
				if (ch != MAGIC[i])
					throw new IllegalArgumentException("invalid passphraseOrPin");
			}
			int version = plainTextBuf.getInt();
			// compatibility check
			if (version != CryptoKeyStore.CRYPTO_VER_3)
				throw new IllegalArgumentException("invalid version");

			// len is reused here as the per-record key length.
			len = CryptoKeyStore.KEY_LENGTH_IN_BYTES;
			int count = plainTextBuf.getInt();
			if (LOGD) {
				Log.d(TAG, "count=" + count);
			}
			ArrayList<KeyRecord> keyRecords = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				int uid = plainTextBuf.getInt();
				byte[] data = new byte[len];
				plainTextBuf.get(data, 0, len);
				keyRecords.add(new KeyRecord(uid, data));
				if (LOGD) {
					Log.d(TAG, "uid=" + uid + ", k=" + CryptoKeyStore.bytesToHex(data));
				}
			}

			// The store is changed only after the whole file has parsed, so a failure partway
			// through leaves it untouched.
			this.keyStore.setMasterKeyData(keyData);
			for (KeyRecord key : keyRecords) {
				this.keyStore.addKey(key.uid, key.data);
			}
		} catch (Exception e) {
			Log.e(TAG, "read exception " + e);
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				in = null;
			}
		}
		return result;
	}

	public byte[] readSalt() {
		byte[] result = null;
		// Returns null when no config file exists.
		if (this.configFile.exists()) {
			InputStream in = null;
			try {
				int len = CryptoKeyStore.SALT_LENGTH_IN_BYTES;
				result = new byte[len];
				in = new BufferedInputStream(new FileInputStream(this.configFile));
				// Skips to the tail, where the salt is stored.
				in.skip(this.configFile.length() - len);
				in.read(result);
			} catch (Exception e) {
				Log.e(TAG, "read exception " + e);
				throw new RuntimeException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return result;
	}
}
