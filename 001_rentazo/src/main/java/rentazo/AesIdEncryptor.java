package rentazo;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
	Generates aesKey from DeviceId and use aesKey to encrypt a message.
*/
class AesIdEncryptor
{

	private static final String 	TAG 		= AesIdEncryptor.class.getSimpleName();
	private static final boolean 	DEBUG		= false;
	private static final String HEX_CHARS	="0123456789ABCDEF";

	// -----------------------------------------
	// Convert bytedata to hex
	// -----------------------------------------
	// This works a byte at a time, converting it into two hex values, and appending them to the string's buffer.
	// Note that it has to mask off the high bits before retrieving the hex value.
	private void appendHexByte(StringBuffer sbuf, byte b)
	{
		sbuf.append(HEX_CHARS.charAt((b>>4)&0x0f)).append(HEX_CHARS.charAt(b&0x0f));
	}

	private String toHexString (byte[] bytesArray)
	{
		String result = "";
		if (bytesArray != null)
		{
			StringBuffer sbuf = new StringBuffer(2 * bytesArray.length);
			for(int i = 0; i < bytesArray.length; i++)
			{
				appendHexByte(sbuf, bytesArray[i]);
			}
			result = sbuf.toString();
		}
		return result;
	}

	private byte[] generateAesKey(byte[] seed)
	{
		byte[] aesKey = null;
		try{
			KeyGenerator keygen = KeyGenerator.getInstance("AES");
			SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
			rand.setSeed(seed);
			keygen.init(128, rand);
			SecretKey key = keygen.generateKey();
			aesKey = key.getEncoded();
		} catch ( NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return aesKey;
	}

	/**
	 * aesEncrypt() is the core encrypting method. It encrypts the given message bytes
	 * with the aesKey and returns the encrypted bytes, or null if encryption fails.
	 * @param aesKey the AES key
	 * @param message the bytes to encrypt
	 * @return the encrypted bytes, or null on failure
	 */
	private byte[] aesEncrypt(byte[] aesKey, byte[] message)
	{
		byte[] encryptedMessage = null;

		SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
		try
		{
			// Instantiate the cipher
			Cipher cipher = Cipher.getInstance("AES");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encryptedMessage = cipher.doFinal(message);

		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception in encrypt() e = " + e.toString());
			e.printStackTrace();
		}
		return encryptedMessage;
	}

	public String encryptWithDeviceId(Context context, final String message)
	{
		byte[] encrypted = null;
		String deviceUniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		byte[] id = deviceUniqueId.getBytes();
		byte[] key = generateAesKey(id);
		if (message != null)
		{
			encrypted = aesEncrypt(key, message.getBytes());
		}
		return toHexString(encrypted);
	}
}
