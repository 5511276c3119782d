/*
 * Manages the keys a secure launcher uses for file encryption. It derives a PBKDF2 base key from a
 * salt read by CryptoKeyFile, passes keys to native code through NativeLibcHook.doInitCrypto, and
 * keeps a map from uid to AES file key. The constructor picks legacy or normal mode from which
 * files exist in the home directory, reads or creates the iteration-count properties file, and
 * then opens the key file with no secret or with a salted password hash recovered from a sticky
 * broadcast. getKey, addKey, removeKey, open and changeMasterKey all synchronize on mKeyMap, which
 * is also the monitor getKey waits on.
 */
package com.syravex.launcher.secure;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.FileUtils;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.common.ReflectionHelper;
import com.syravex.io.InstallationId;
import com.syravex.io.NativeLibcHook;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoKeyStore {
	private static final String TAG = "CryptoKeyStore";
	/**
	 * Gates every debug log and the constructor's doTestFile check; when true, key bytes and
	 * hashes are logged in hex.
	 */
	private static boolean LOGD = false;

	/**
	 * Sticky broadcast sent by setSharedKey after the shared key reaches native code;
	 * resetSharedKey removes it outside the adam process.
	 */
	public static final String ACTION_SHARED_KEY_SET = "com.syravex.io.ACTION_SHARED_KEY_SET";
	/**
	 * Sticky broadcast whose extra holds the master salted hash, encrypted by
	 * encryptMasterHashUsingTime and read back by getMasterHashFromBroadcast.
	 */
	private static final String ACTION_MASTER = "com.syravex.io.ACTION_MASTER";
	private static final String EXTRA_MASTER_HASH = "hash";

	/**
	 * Holds the RSA-encrypted master hash written by persistMasterHashUsingKeyPair and read by
	 * resetPin.
	 */
	private static final String PIN_RESET_FILENAME = ".reset";
	/**
	 * Marker file whose presence means boot handling is still pending; createOnBootFile creates it
	 * and checkOnBoot deletes it.
	 */
	private static final String ON_BOOT_FILENAME = ".onBoot";

	/**
	 * Both are 32 bytes; SALT_LENGTH_IN_BYTES is the size of every non-legacy salt from
	 * generateSalt.
	 */
	public static final int KEY_LENGTH_IN_BYTES = 256 / 8;
	public static final int SALT_LENGTH_IN_BYTES = 256 / 8;

	/**
	 * 5000 ms; getKey stops polling for a missing key after this long.
	 */
	private static final long GET_KEY_TIMEOUT = TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);

	/*
	 * start index of the IV within the master salt; legacy mode uses the whole salt.
	 */
	public static int SALT_IV_INDEX = 16;

	private static final String FILE_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String FILE_ALGORITHM = "AES";
	private static final String MASTER_KEY_ALGORITHM = "PBKDF2WithHmacSHA1";
	private static final int KEY_LENGTH = 256;
	private static final int SALT_LENGTH = 256;
	/**
	 * Properties file storing the PBKDF2 iteration count under the key "i".
	 */
	private static final String KEYSTORE_PROPS_FILENAME = ".ksprop";
	private static final String K_ITERATIONS = "i";

	/* legacy mode file encryption key */
	private static final byte[] STATIC_KEY = new byte[32];

	/* legacy mode iv/salt */
	private static final byte[] STATIC_IV = new byte[32];

	/**
	 * mKeyMap entry under which the shared file key is stored; setSharedKey fetches it through
	 * getKey.
	 */
	public static final int SHARED_KEY_UID = -1;

	public static final int CRYPTO_VER_3 = 3;

	private final Context mContext;
	private final File mHomeDir;

	private InstallationId mId;
	private CryptoKeyFile mKeyFile;
	/**
	 * Set from a reflective call. In that process isPassphraseOrPinSet is always false, close
	 * throws, no master-hash broadcast is sent and on-boot handling is skipped.
	 */
	private boolean mIsAdamProcess;

	private KeyData mBaseKeyData;

	/*
	 * masterKeyData is the base key data unless a real passphrase/pin is set,
	 * in which case it is the user-provided key data.
	 */
	private KeyData mMasterKeyData;

	/**
	 * Default count, replaced by readKeyStoreProps before any key is derived.
	 */
	private int mMasterKeyIterations = 10;
	private boolean mLegacyModeRequired;
	/**
	 * Non-null only in legacy mode outside adam when a legacy password exists; open uses it once
	 * to move that password into a new master key.
	 */
	private LegacyPasswordManager mLegacyPasswordManager;
	/**
	 * Set by setOpen and cleared by close; isOpen ignores it in legacy mode.
	 */
	private boolean mIsOpen;
	/**
	 * Makes setSharedKey act once until resetSharedKey clears it.
	 */
	private boolean mSharedKeySet;

	/**
	 * Maps uid to AES file key; it is also the lock and the wait/notify monitor shared by getKey
	 * and addKey.
	 */
	private final HashMap<Integer, Key> mKeyMap = new HashMap<Integer, Key>();
	/**
	 * In legacy mode every getKey call returns this key, whatever the uid.
	 */
	private final Key mStaticKey;
	private Handler mHandler;

	/**
	 * Order matters here. mIsAdamProcess must be known before determineMode. determineMode must
	 * run before readKeyStoreProps, whose default iteration count depends on legacy mode. Both
	 * must run before generatePbeKey, which uses the iteration count and, in legacy mode, the
	 * static salt.
	 */
	public CryptoKeyStore(Context context) {
		mStaticKey = recreateFileEncryptionKey(STATIC_KEY);

		mContext = context;

		// The home directory is the parent of the files directory, so marker, property and
		// database paths below are relative to the app's data directory.
		String path = mContext.getFilesDir().getParentFile().getAbsolutePath();
		mHomeDir = new File(path);

		mId = InstallationId.getInstance(mHomeDir);
		mIsAdamProcess = (Boolean) ReflectionHelper.invokeStaticMethod(
				"com.syravex.SyravexClassLoader", "isAdamProcess", new Class[] {}, new Object[] {});

		determineMode();
		readKeyStoreProps();

		mKeyFile = new CryptoKeyFile(mHomeDir, this);

		/*
		 * initialize the native library - use the static key if we are in legacy mode. otherwise use
		 * the base key.
		 */
		mBaseKeyData = generatePbeKey(null, null, mKeyFile.readSalt());

		// Legacy mode gives native code the static key and STATIC_IV; otherwise it gets the base
		// key and its salt.
		if (mLegacyModeRequired) {
			NativeLibcHook.doInitCrypto(mStaticKey.getEncoded(), null, CryptoKeyStore.STATIC_IV);
		}
		else {
			NativeLibcHook.doInitCrypto(mBaseKeyData.key.getEncoded(), null, mBaseKeyData.salt);
		}

		/*
		 * initialize master. if no passphrase/pin is set, we set the base key as the master. else, we
		 * leave the creation of the master up to the user. in adam, we're stuck with the base key.
		 */
		final boolean isPassphraseOrPinSet = isPassphraseOrPinSet();

		// There are three cases. With no pin, the base key becomes master and the key file opens
		// with no secret. In legacy mode with a pin, the base key is master and the file is not
		// opened here. Otherwise the salted hash published earlier by setMasterKeyData is used to
		// open the file, falling back to no secret when it cannot be recovered.
		if (!isPassphraseOrPinSet) {
			setMasterKeyData(mBaseKeyData);
			mKeyFile.open(null, null);
		}
		else if (mLegacyModeRequired) {
			setMasterKeyData(mBaseKeyData);
		}
		else {
			byte[] saltedHashedPw = getMasterHashFromBroadcast();

			if (saltedHashedPw != null) {
				mKeyFile.open(null, saltedHashedPw);
			}
			else {
				mKeyFile.open(null, null);
			}
		}

		if (LOGD) {
			doTestFile();
		}
	}

	/**
	 * Besides storing the master, republishes its salted hash as a sticky broadcast outside adam,
	 * so that later constructions can recover it.
	 */
	public void setMasterKeyData(KeyData kd) {
		mMasterKeyData = kd;

		if (LOGD) {
			Log.d(TAG, "master key=" + bytesToHex(mMasterKeyData.key.getEncoded()));
			Log.d(TAG, "master salt=" + bytesToHex(mMasterKeyData.salt));
			Log.d(TAG, "master saltedHashedPw=" + bytesToHex(mMasterKeyData.saltedHashedPw));
		}

		if (!mIsAdamProcess) {
			broadcastMasterHash(mContext);
		}
	}

	/**
	 * Sending it sticky is what lets registerReceiver(null, ...) in getMasterHashFromBroadcast
	 * return it later.
	 */
	private void broadcastMasterHash(Context context) {
		Intent intent = new Intent(ACTION_MASTER);
		intent.putExtra(EXTRA_MASTER_HASH, encryptMasterHashUsingTime());
		context.sendStickyBroadcast(intent);
	}

	/**
	 * registerReceiver with a null receiver only returns the current sticky intent and registers
	 * nothing. Decryption uses mId's last-modified value as read before the update below, which
	 * runs whether or not a broadcast was found.
	 */
	private byte[] getMasterHashFromBroadcast() {
		byte[] saltedHashedPw = null;
		IntentFilter filter = new IntentFilter(ACTION_MASTER);
		Intent intent = mContext.registerReceiver(null, filter);
		if (intent != null) {
			saltedHashedPw = decryptMasterHash(intent.getByteArrayExtra(EXTRA_MASTER_HASH));
		}

		try {
			mId.update();
		}
		catch (IOException e) {
			Log.e(TAG, "error updating file, e=" + e);
		}

		return saltedHashedPw;
	}

	/**
	 * Reads the package name from the string resource "sector_packagename" and asks PackageManager
	 * about it; only NameNotFoundException yields false.
	 */
	public boolean isSectorInstalled() {
		boolean isInstalled = true;
		try {
			Resources r = mContext.getResources();
			int secPackageId = r.getIdentifier("sector_packagename", "string",
					mContext.getPackageName());
			mContext.getPackageManager().getPackageInfo(mContext.getString(secPackageId), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * Does nothing in legacy mode or once the key is already set. Outside adam, the key stored
	 * under SHARED_KEY_UID is fetched or created through getKey, which may wait up to 5 s. The IV
	 * is the master salt from SALT_IV_INDEX onward: bytes 16 to 31 of a 32-byte salt, or the whole
	 * salt when the index is 0. In adam, the key and IV come from SecureSettings crypto state.
	 */
	private void setSharedKey() {
		if (!mLegacyModeRequired && !mSharedKeySet) {
			if (mIsAdamProcess) {
				if (isSectorInstalled()) {
					String[] data = SecureSettings.getStateArray(mContext, SecureSettings.STATE_GET_CRYPTO);
					if (data == null) {
						throw new RuntimeException("could not get the shared key");
					}

					byte[] sharedKey = CryptoHelper.getByteArray(data[SecureSettings.CRYPTO_IDX_SHARED_FILE_KEY]);
					byte[] iv = CryptoHelper.getByteArray(data[SecureSettings.CRYPTO_IDX_IV]);
					NativeLibcHook.doInitCrypto(null, sharedKey, iv);

					Intent intent = new Intent(ACTION_SHARED_KEY_SET);
					mContext.sendStickyBroadcast(intent);
				}
			}
			else {
				byte[] sharedKey = getKey(SHARED_KEY_UID).getEncoded();
				byte[] iv = Arrays.copyOfRange(mMasterKeyData.salt, SALT_IV_INDEX,
						mMasterKeyData.salt.length);

				NativeLibcHook.doInitCrypto(null, sharedKey, iv);
			}

			mSharedKeySet = true;
		}
	}

	/**
	 * Reopens with no secret only when the store is closed and no pin is set; with a pin, open
	 * must be called with the passphrase.
	 */
	public void checkReopen() {
		if (!isOpen() && !isPassphraseOrPinSet()) {
			boolean success = mKeyFile.open(null, null);
			if (LOGD) {
				Log.d(TAG, "checkReopen success=" + success);
			}
		}
	}

	/**
	 * Removing the sticky master hash keeps later constructions from recovering it; mKeyMap itself
	 * is left as is.
	 */
	public void close(Context context) {
		if (mIsAdamProcess) {
			throw new RuntimeException("can not close adam keystore");
		}

		mIsOpen = false;

		Intent intent = new Intent(ACTION_MASTER);
		context.removeStickyBroadcast(intent);

		resetSharedKey();
	}

	/**
	 * Clearing mSharedKeySet lets the next setOpen push the shared key again.
	 */
	public void resetSharedKey() {
		if (!mIsAdamProcess) {
			Intent intent = new Intent(ACTION_SHARED_KEY_SET);
			mContext.removeStickyBroadcast(intent);
		}

		NativeLibcHook.doInitCrypto(null, null, null);
		mSharedKeySet = false;
	}

	/**
	 * The AES key is the SHA-256 digest of the decimal string of mId's last-modified value, so it
	 * is 32 bytes (AES-256). decryptMasterHash rebuilds the same key only if that value has not
	 * changed since. Any failure becomes a RuntimeException.
	 */
	private byte[] encryptMasterHashUsingTime() {
		try {
			mId.update();
			String lastModified = String.valueOf(mId.getLastModified());
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(lastModified.getBytes());

			SecretKeySpec key = new SecretKeySpec(digest, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(mMasterKeyData.saltedHashedPw);

			if (LOGD) {
				Log.d(TAG, "lastModifed=" + lastModified);
				Log.d(TAG, "saltedHashedPw=" + bytesToHex(mMasterKeyData.saltedHashedPw));
				Log.d(TAG, "ciphertext=" + bytesToHex(encrypted));
			}

			return encrypted;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Generates a 1024-bit RSA pair and encrypts the master hash with the private key, giving 128
	 * bytes written to .reset. Only the public key is kept, in mMasterKeyData.pkey, and
	 * getPublicKeyBytes hands it out; resetPin needs those bytes to recover the hash.
	 */
	public void persistMasterHashUsingKeyPair() {
		try {
			KeyPairGenerator keyGen;
			keyGen = KeyPairGenerator.getInstance("RSA");
			keyGen.initialize(1024);

			final KeyPair key = keyGen.genKeyPair();
			final PrivateKey privateKey = key.getPrivate();
			mMasterKeyData.pkey = key.getPublic();

			if (LOGD) {
				String formatPrivate = privateKey.getFormat();
				Log.d(TAG, "PrivateKey format : " + formatPrivate);

				String formatPublic = mMasterKeyData.pkey.getFormat();
				Log.d(TAG, "PublicKey format : " + formatPublic);
			}

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			byte[] encrypted = cipher.doFinal(mMasterKeyData.saltedHashedPw);

			if (LOGD) {
				Log.d(TAG, "saltedHashedPw=" + bytesToHex(mMasterKeyData.saltedHashedPw));
				Log.d(TAG, "ciphertext out=" + bytesToHex(encrypted));
			}

			File file = new File(mHomeDir, PIN_RESET_FILENAME);
			NativeLibcHook.doCreatePlainFile(file.getAbsolutePath());

			FileOutputStream fout = new FileOutputStream(file);
			OutputStream os = new BufferedOutputStream(fout);
			try {
				os.write(encrypted);
				os.flush();

				// Syncs the descriptor after flushing so the ciphertext is on disk before the
				// stream closes.
				FileUtils.sync(fout);
			}
			finally {
				os.close();
			}

			if (LOGD) {
				Log.d(TAG, "publicKeyBytes=" + bytesToHex(mMasterKeyData.pkey.getEncoded()));
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Acts only when a pin is set. It reads all of .reset, RSA-decrypts it with the given X.509
	 * public key to recover the salted hash, and opens the key file with that hash. On success
	 * changeMasterKey(null) derives a master from the installation id alone. Returns the previous
	 * master hash, or null when no pin is set or the open fails.
	 */
	public byte[] resetPin(byte[] publicKeyBytes) {
		byte[] oldMasterHash = null;

		if (isPassphraseOrPinSet()) {
			try {
				EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

				File file = new File(mHomeDir, PIN_RESET_FILENAME);
				int size = (int) file.length();
				byte[] buf = new byte[size];

				BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
				try {
					is.read(buf, 0, size);
				}
				finally {
					is.close();
				}

				if (LOGD) {
					Log.d(TAG, "publicKeyBytes=" + bytesToHex(publicKeyBytes));
					Log.d(TAG, "encryptedBuf=" + bytesToHex(buf));
				}

				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
				cipher.init(Cipher.DECRYPT_MODE, publicKey);
				byte[] plaintext = cipher.doFinal(buf);

				if (LOGD) {
					Log.d(TAG, "ciphertext=" + bytesToHex(buf));
					Log.d(TAG, "saltedHashedPw=" + bytesToHex(plaintext));
				}

				if (mKeyFile.open(null, plaintext)) {
					oldMasterHash = changeMasterKey(null);
				}
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return oldMasterHash;
	}

	/**
	 * Returns null for null input, when elapsedRealtime is below mId's last-modified value (for
	 * example, 60000 against 90000), or when decryption fails. In each of these cases the
	 * constructor opens the key file with no secret.
	 */
	private byte[] decryptMasterHash(byte[] encrypted) {
		byte[] decrypted = null;

		if (encrypted != null) {
			long elapsedRealTime = SystemClock.elapsedRealtime();
			long lastModified = mId.getLastModified();
			if (LOGD) {
				Log.d(TAG, "elapsedRealTime=" + elapsedRealTime);
				Log.d(TAG, "lastModified=" + lastModified);
			}

			if (elapsedRealTime < lastModified) {
				Log.e(TAG, "possible replay attack");
				return decrypted;
			}

			try {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				byte[] digest = md.digest(String.valueOf(lastModified).getBytes());

				SecretKeySpec key = new SecretKeySpec(digest, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key);
				decrypted = cipher.doFinal(encrypted);

				if (LOGD) {
					Log.d(TAG, "ciphertext=" + bytesToHex(encrypted));
					Log.d(TAG, "saltedHashedPw=" + bytesToHex(decrypted));
				}
			}
			catch (Exception e) {
				Log.e(TAG, "possible replay attack, e=" + e);
			}
		}

		return decrypted;
	}

	/**
	 * Debug-only check. In legacy mode it logs the first line of appwidgets.xml. Otherwise the
	 * first run writes "text" to "test", and later runs require it to read back unchanged; an
	 * empty file gives a null line and so a RuntimeException.
	 */
	private void doTestFile() {
		if (mLegacyModeRequired) {
			File file = new File(mHomeDir, "appwidgets.xml");
			if (file.exists()) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String s = br.readLine();
					Log.e(TAG, s);
					br.close();
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		else {
			File file = new File(mHomeDir, "test");
			String s = "text";

			if (!file.exists()) {
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter(file));
					bw.write(s);
					bw.close();
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			else {
				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line = br.readLine();
					if (!line.equals(s)) {
						br.close();
						throw new RuntimeException("test file failed");
					}

					br.close();
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * If the store is already open, checkOnBoot handles the marker at once; otherwise the check
	 * runs again when setOpen is called.
	 */
	public void createOnBootFile() {
		if (!mIsAdamProcess) {
			File file = new File(mHomeDir, ON_BOOT_FILENAME);
			NativeLibcHook.doCreatePlainFile(file.getAbsolutePath());

			/*
			 * call checkOnBoot to send the on boot broadcasts if the keystore is open.
			 */
			checkOnBoot();
		}
	}

	/**
	 * Each call on an open store invokes the widget service's onBootCompleted. Only when the
	 * marker exists is it deleted and the BOOT_COMPLETED.SEC_APP broadcast sent, so that broadcast
	 * goes out once per marker.
	 */
	private void checkOnBoot() {
		if (!mIsAdamProcess) {
			Log.d(TAG, "checkOnBoot");

			if (mIsOpen) {
				Object svc = ReflectionHelper.invokeStaticMethod(
						"com.syravex.appwidget.SyravexAppWidgetService", "getInstance",
						new Class[] { Context.class }, new Object[] { mContext });

				ReflectionHelper.invokeMethodByName(svc, "com.syravex.appwidget.SyravexAppWidgetService",
						"onBootCompleted", null, new Object[] {});

				File file = new File(mHomeDir, ON_BOOT_FILENAME);
				if (file.exists()) {
					file.delete();
					Intent intent = new Intent("android.intent.action.BOOT_COMPLETED.SEC_APP");
					mContext.sendBroadcast(intent);
					Log.d(TAG, "onBootComplete broadcasts sent");
				}
			}
		}
	}

	/**
	 * Always true in adam; elsewhere true once the marker file is gone. getKey uses this to skip
	 * waiting while boot handling is pending.
	 */
	private boolean isBootCompleted() {
		boolean completed = true;
		if (!mIsAdamProcess) {
			File file = new File(mHomeDir, ON_BOOT_FILENAME);
			completed = (!file.exists());
		}
		return completed;
	}

	/**
	 * Legacy mode applies only when CryptoKeyFile has no config file and an older database exists:
	 * branding.db in adam, settings.db elsewhere. Setting SALT_IV_INDEX to 0 affects every
	 * instance, because the field is static.
	 */
	private void determineMode() {
		if (!CryptoKeyFile.hasConfigFile(mHomeDir)) {
			if (mIsAdamProcess) {
				File file = new File(mHomeDir, "databases/branding.db");
				if (file.exists()) {
					mLegacyModeRequired = true;
					SALT_IV_INDEX = 0;
				}
			}
			else {
				File file = new File(mHomeDir, "databases/settings.db");
				if (file.exists()) {
					mLegacyModeRequired = true;
					SALT_IV_INDEX = 0;
					mLegacyPasswordManager = new LegacyPasswordManager(mContext);
					if (!mLegacyPasswordManager.hasPassword()) {
						mLegacyPasswordManager = null;
					}
				}
			}
		}
	}

	/**
	 * When the file is missing, this creates it and calls itself once; the second call finds the
	 * file and loads the count. A non-numeric value ends in a RuntimeException.
	 */
	private void readKeyStoreProps() {
		File file = new File(mHomeDir, KEYSTORE_PROPS_FILENAME);
		if (file.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				Properties props = new Properties();
				props.load(is);

				if (props.containsKey(K_ITERATIONS)) {
					mMasterKeyIterations = Integer.parseInt((String) props.get(K_ITERATIONS));
				}
			}
			catch (Exception e) {
				throw new RuntimeException("error reading keystore properties", e);
			}
			finally {
				if (is != null) {
					try {
						is.close();
					}
					catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		else {
			Properties props = new Properties();

			/*
			 * an existing key file or legacy mode keeps the current iteration count, otherwise 128 is
			 * used.
			 */
			if (CryptoKeyFile.hasConfigFile(mHomeDir) || mLegacyModeRequired) {
				// mMasterKeyIterations still holds its initial 10 here, so existing installs keep
				// 10 iterations.
				props.put(K_ITERATIONS, "" + mMasterKeyIterations);
			}
			else {
				props.put(K_ITERATIONS, "128");
			}

			createKeyStoreProps(props);
			readKeyStoreProps();
		}
	}

	/**
	 * Refuses to overwrite, so the iteration count, once written, is fixed for the install.
	 */
	private void createKeyStoreProps(Properties props) {
		File file = new File(mHomeDir, KEYSTORE_PROPS_FILENAME);
		if (file.exists()) {
			throw new RuntimeException("attempt to overwrite keystore properties file");
		}

		OutputStream os = null;
		try {
			NativeLibcHook.doCreatePlainFile(file.getAbsolutePath());

			os = new FileOutputStream(file);
			props.store(os, null);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			if (os != null) {
				try {
					os.close();
				}
				catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	private boolean isPassphraseOrPinSet() {
		return mIsAdamProcess ? false : isLockPasswordEnabled();
	}

	/**
	 * A pending legacy password reports false, so the constructor takes the no-pin path and open
	 * performs the migration. Otherwise any stored password type other than
	 * PASSWORD_QUALITY_UNSPECIFIED counts, and an absent value defaults to unspecified.
	 */
	private boolean isLockPasswordEnabled() {
		if (mLegacyModeRequired && mLegacyPasswordManager != null) {
			return false;
		}
		else {
			long mode = SecureSettings.getLong(mContext, SecureSettings.PASSWORD_TYPE_KEY, SecureSettings.PASSWORD_QUALITY_UNSPECIFIED);
			return mode != SecureSettings.PASSWORD_QUALITY_UNSPECIFIED;
		}
	}

	/**
	 * Returns null whenever no pin is set, even though the master always has a salted hash.
	 */
	public byte[] getMasterHash() {
		byte[] masterHash = null;
		if (isPassphraseOrPinSet()) {
			masterHash = mMasterKeyData.saltedHashedPw;
		}

		return masterHash;
	}

	public byte[] getPublicKeyBytes() {
		return getPublicKeyBytes(false);
	}

	/**
	 * Returns the X.509 encoding of the key made by persistMasterHashUsingKeyPair; with clear set,
	 * later calls return null until a new pair is made.
	 */
	public byte[] getPublicKeyBytes(boolean clear) {
		byte[] bytes = null;
		if (mMasterKeyData.pkey != null && isPassphraseOrPinSet()) {
			bytes = mMasterKeyData.pkey.getEncoded();

			if (clear) {
				mMasterKeyData.pkey = null;
			}
		}

		return bytes;
	}

	/**
	 * A wrong legacy password returns false before the key file is touched. A correct one becomes
	 * the new master via changeMasterKey, and the legacy password is then deleted so this branch
	 * runs only once.
	 */
	public boolean open(String passphraseOrPin) {
		if (mLegacyPasswordManager != null) {
			if (!mLegacyPasswordManager.checkPassword(passphraseOrPin)) {
				return false;
			}

			changeMasterKey(passphraseOrPin);
			mLegacyPasswordManager.delete();
			mLegacyPasswordManager = null;
		}

		boolean success;
		synchronized (mKeyMap) {
			success = mKeyFile.open(passphraseOrPin, null);
		}

		if (LOGD) {
			Log.d(TAG, "success=" + success);
		}

		return success;
	}

	/**
	 * Returns null in legacy mode. A given baseKey replaces any existing entry without rewriting
	 * the key file. With no baseKey, an open store returns the existing key or generates one and
	 * rewrites the key file under the master key; a closed store returns null. Each new entry
	 * wakes threads waiting in getKey.
	 */
	public Key addKey(int uid, byte[] baseKey) {
		Key key = null;

		if (!mLegacyModeRequired) {
			synchronized (mKeyMap) {
				boolean created = false;
				if (baseKey != null) {
					key = recreateFileEncryptionKey(baseKey);
					mKeyMap.put(uid, key);
					created = true;
				}
				else {
					if (mIsOpen) {
						key = getKeyNoBlock(uid);
						if (key == null) {
							key = generateFileEncryptionKey();

							mKeyMap.put(uid, key);
							created = true;
							mKeyFile.writeKeyFile(mMasterKeyData);
						}
					}
				}

				if (created) {
					if (LOGD) {
						Log.d(TAG, "added key for uid=" + uid);
					}

					mKeyMap.notifyAll();
				}
				else {
					if (LOGD) {
						if (key == null) {
							Log.d(TAG, "** keystore closed, could not create key for uid=" + uid);
						}
						else {
							Log.d(TAG, "key already exists for uid=" + uid);
						}
					}
				}
			}
		}

		return key;
	}

	/**
	 * Binder.getCallingPid returns this process's own pid when no IPC is in progress, so local
	 * calls from this uid get the base key, not a map entry. Otherwise this is a plain lookup that
	 * may return null.
	 */
	private Key getKeyNoBlock(int uid) {
		synchronized (mKeyMap) {
			Key key;
			if ((uid == android.os.Process.myUid()) && (Binder.getCallingPid() == android.os.Process
					.myPid())) {
				/*
				 * calls from within this process use the base key.
				 */
				key = mBaseKeyData.key;
				if (LOGD) {
					Log.d(TAG, "base key returned");
				}
			}
			else {
				key = mKeyMap.get(uid);
			}

			return key;
		}
	}

	/**
	 * Returns null when the store is closed. When addKey still yields null after boot handling,
	 * the loop waits on mKeyMap in 500 ms steps, which releases the lock so addKey on other
	 * threads can insert. It rechecks the map each time and gives up after about 5 s. An interrupt
	 * also ends the wait and returns null.
	 */
	public Key getKey(int uid) {
		Key key = null;

		if (mLegacyModeRequired) {
			key = mStaticKey;
		}
		else {
			if (isOpen()) {
				synchronized (mKeyMap) {
					key = getKeyNoBlock(uid);
					if (key == null) {
						key = addKey(uid, null);

						if (key == null) {
							if (!isBootCompleted()) {
								Log.d(TAG, "not waiting for key");
							}
							else {
								/*
								 * poll the key map for up to GET_KEY_TIMEOUT for the key to be added.
								 */
								try {
									if (LOGD) {
										Log.d(TAG, "waiting for key for uid=" + uid);
									}

									final long giveUpTime = System.currentTimeMillis() + GET_KEY_TIMEOUT;

									while (true) {
										mKeyMap.wait(500);

										key = mKeyMap.get(uid);
										if (key != null) {
											break;
										}

										if (giveUpTime <= System.currentTimeMillis()) {
											break;
										}
									}
								}
								catch (InterruptedException e) {
									Log.e(TAG, "intr waiting for key, e=" + e);
								}
							}
						}
					}
				}

				if (LOGD) {
					Log.d(TAG, "getKey=" + key);
				}
			}
		}

		return key;
	}

	/**
	 * Removes an entry only when the store is open and PackageManager knows no packages for the
	 * uid; the key file is then rewritten without it.
	 */
	public void removeKey(int uid) {
		if (!mLegacyModeRequired) {
			if (mIsOpen) {
				if (mContext.getPackageManager().getPackagesForUid(uid) == null) {
					synchronized (mKeyMap) {
						mKeyMap.remove(uid);
						mKeyFile.writeKeyFile(mMasterKeyData);
					}
				}
			}
			else {
				if (LOGD) {
					Log.d(TAG, "keystore not open, cant remove key for uid=" + uid);
				}
			}
		}
	}

	/**
	 * The array length sets the AES key size: 32 bytes gives AES-256.
	 */
	private SecretKey recreateFileEncryptionKey(byte[] baseKey) {
		return new SecretKeySpec(baseKey, 0, baseKey.length, "AES");
	}

	/**
	 * Legacy mode returns the STATIC_IV array itself rather than a copy; otherwise it returns 32
	 * bytes from SecureRandom.
	 */
	private byte[] generateSalt() {
		byte[] salt;

		if (mLegacyModeRequired) {
			salt = STATIC_IV;
		}
		else {
			salt = new byte[SALT_LENGTH_IN_BYTES];

			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
		}

		return salt;
	}

	/**
	 * A given saltedHash's hex string is the PBKDF2 password. Otherwise the password is the hex of
	 * SHA-256 over hex(salt) followed by the id-prefixed passphrase: for the base key that is just
	 * the id, giving a 64-character password. The salted hash together with the salt and iteration
	 * count is enough to rebuild the key without the passphrase.
	 */
	public KeyData generatePbeKey(String passphraseOrPin, byte[] saltedHash, byte[] salt) {
		try {
			if (salt == null) {
				salt = generateSalt();
			}

			String baseString = bytesToHex(saltedHash);
			if (baseString == null) {
				passphraseOrPin = generateObfuscatedPw(passphraseOrPin);

				saltedHash = obfuscatedPwToSaltedHash(passphraseOrPin, salt);
				baseString = bytesToHex(saltedHash);
			}

			if (LOGD) {
				Log.d(TAG, "pbe key, passphraseOrPin=" + passphraseOrPin);
				Log.d(TAG, "pbe key, saltedHashedPw=" + baseString);
				Log.d(TAG, "pbe key, salt=" + bytesToHex(salt));
			}

			SecretKeyFactory factory = SecretKeyFactory.getInstance(MASTER_KEY_ALGORITHM);
			PBEKeySpec keySpec = new PBEKeySpec(baseString.toCharArray(), salt, mMasterKeyIterations,
					KEY_LENGTH);

			SecretKey key = factory.generateSecret(keySpec);
			return new KeyData(key, salt, saltedHash);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null or empty passphrase yields the installation id string alone.
	 */
	private String generateObfuscatedPw(String passphraseOrPin) {
		/*
		 * prefix the passphrase/pin with the string rep of the installation id.
		 */
		return TextUtils.isEmpty(passphraseOrPin) ? mId.get() : mId.get() + passphraseOrPin;
	}

	/**
	 * Reuses the current master salt, so the salt and IV stay the same across pin changes. The
	 * master switches only after the key file is rewritten under the new key. The returned hash is
	 * null when no pin is set at call time.
	 */
	public byte[] changeMasterKey(String passphraseOrPin) {
		byte[] prevMasterHash = null;
		synchronized (mKeyMap) {
			KeyData kd = generatePbeKey(passphraseOrPin, null, mMasterKeyData.salt);
			boolean success = mKeyFile.writeKeyFile(kd);
			if (success) {
				prevMasterHash = getMasterHash();
				setMasterKeyData(kd);
			}
		}
		return prevMasterHash;
	}

	/**
	 * Random 256-bit AES key, used for per-uid file keys.
	 */
	private SecretKey generateFileEncryptionKey() {
		try {
			SecureRandom secureRandom = new SecureRandom();
			KeyGenerator keyGen = KeyGenerator.getInstance(FILE_ALGORITHM);
			keyGen.init(KEY_LENGTH, secureRandom);
			return keyGen.generateKey();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The IV is the first 16 bytes of kd.salt. Re-wrapping the encoded bytes labels a
	 * PBKDF2-derived key as AES for the cipher.
	 */
	public Cipher getCipher(int mode, KeyData kd) {
		try {
			Cipher cipher = Cipher.getInstance(FILE_TRANSFORMATION);
			IvParameterSpec ivParameterSpec = new IvParameterSpec(kd.salt, 0, 16);
			SecretKeySpec keySpec = new SecretKeySpec(kd.key.getEncoded(), FILE_ALGORITHM);
			cipher.init(mode, keySpec, ivParameterSpec);
			return cipher;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Repeats the hashing in generatePbeKey with the master salt, so the right passphrase gives
	 * bytes equal to the master's saltedHashedPw.
	 */
	public byte[] passwordToSaltedHash(String passphraseOrPin) {
		return obfuscatedPwToSaltedHash(generateObfuscatedPw(passphraseOrPin), mMasterKeyData.salt);
	}

	/**
	 * Returns null for a null passphrase. The hashed input is hex(salt) followed by the
	 * passphrase, encoded with the platform default charset.
	 */
	private byte[] obfuscatedPwToSaltedHash(String passphraseOrPin, byte[] salt) {
		byte[] saltedHash = null;
		if (passphraseOrPin != null) {
			try {
				byte[] saltedPw = (CryptoKeyStore.bytesToHex(salt) + passphraseOrPin).getBytes();
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				saltedHash = md.digest(saltedPw);
			}
			catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		return saltedHash;
	}

	public static String bytesToHex(byte[] bytes) {
		return bytesToHexFrom(bytes, 0);
	}

	/**
	 * Returns null for null input; each byte becomes two lowercase hex digits, for example {0x0a,
	 * -1} gives "0aff". A start index at or beyond the length gives "".
	 */
	public static String bytesToHexFrom(byte[] bytes, int from) {
		String result = null;

		if (bytes != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = from; i < bytes.length; ++i) {
				sb.append(String.format("%02x", bytes[i]));
			}
			result = sb.toString();
		}

		return result;
	}

	public KeyData getMasterKeyData() {
		return mMasterKeyData;
	}

	/**
	 * Returns the live map, which is also the lock; code that changes it should hold its monitor,
	 * as the methods here do.
	 */
	public HashMap<Integer, Key> getKeyMap() {
		return mKeyMap;
	}

	/**
	 * mIsOpen must be set before setSharedKey, because setSharedKey fetches the shared key through
	 * getKey, which returns null on a closed store.
	 */
	public void setOpen() {
		mIsOpen = true;

		if (!mIsAdamProcess) {
			setSharedKey();
		}

		checkOnBoot();
	}

	/**
	 * Legacy mode counts as always open, because its static key needs no unlock.
	 */
	public boolean isOpen() {
		return mLegacyModeRequired ? true : mIsOpen;
	}

	public boolean isLegacyModeRequired() {
		return mLegacyModeRequired;
	}

	/**
	 * Inner class, so each instance holds a reference to its store. It holds a derived key, the
	 * salt that also supplies IVs, the salted hash the key was derived from, and an optional RSA
	 * public key for pin reset.
	 */
	public class KeyData {
		public SecretKey key;
		public byte[] saltedHashedPw;
		public byte[] salt;
		public PublicKey pkey;

		KeyData(SecretKey key, byte[] salt, byte[] saltedHashedPw) {
			this.key = key;
			this.salt = salt;
			this.saltedHashedPw = saltedHashedPw;
		}
	}
}
