package com.syravex.launcher.secure;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric AES/CBC helper whose key and IV come from SecureSettings, so encrypt and decrypt on
 * the same device share both.
 */
public class CryptoHelper
{
   private static final String ALGORITHM = "AES";
   private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

   public static String decrypt(Context context, String encryptedValue)
   {
      if (null == encryptedValue)
      {
         return null;
      }
      
      // Input must be Base64 without line breaks, matching what encrypt produces; both sides use
      // the platform default charset for the string bytes.
      byte[] bytes = Base64.decode(encryptedValue.getBytes(), Base64.NO_WRAP);
      return new String(decryptBytes(context, bytes));
   }

   public static String toHex(byte[] buf)
   {
      return toHex(buf, 0);
   }

   public static String toHex(byte[] buf, int offset)
   {
      if (buf == null)
         return null;

      // Capacity is two hex digits per byte from offset on, e.g. 4 bytes from offset 1 gives 6.
      StringBuffer result = new StringBuffer(2 * (buf.length - offset));
      for (int i = offset; i < buf.length; i++)
      {
         result.append(String.format("%02x", buf[i]));
      }
      return result.toString();
   }

   private static Cipher createCipher(Context context, int mode)
   {
      try
      {
         // the key and the IV are hex encoded
         String[] key = SecureSettings.getStateArray(context, SecureSettings.STATE_GET_CRYPTO);
         // A key entry that is not valid hex makes getByteArray return null, and the key spec
         // constructor then throws, which surfaces here as a RuntimeException.
         byte[] keyBytes = getByteArray(key[SecureSettings.CRYPTO_IDX_PRIV_FILE_KEY]);
         byte[] iv = getByteArray(key[SecureSettings.CRYPTO_IDX_IV]);

         Cipher cipher = Cipher.getInstance(TRANSFORMATION);
         // Only the first 16 bytes of the decoded IV are used, one AES block; a shorter IV throws
         // here.
         IvParameterSpec ivSpec = new IvParameterSpec(iv, 0, 16);
         SecretKeySpec keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
         cipher.init(mode, keySpec, ivSpec);
         return cipher;
      }
      catch (Exception ex) 
      {
         // Checked crypto failures are wrapped unchecked, so callers see a RuntimeException for a
         // bad key or padding.
         throw new RuntimeException(ex);
      }
   }

   public static byte[] decryptBytes(Context context, byte[] encrypted)
   {
      try
      {
         Cipher cipher = createCipher(context, Cipher.DECRYPT_MODE);
         return cipher.doFinal(encrypted);
      }
      catch (Exception ex)
      {
         throw new RuntimeException(ex);
      }
   }

   public static byte[] hexToBytes(String value, int offset)
   {
      byte[] result = null;
      try
      {
         // Two hex digits per byte; with an odd count the last charAt(i + 1) throws and the whole
         // result becomes null.
         result = new byte[(value.length() - offset) / 2];
         for (int i = offset; i < value.length(); i += 2)
         {
            String val = "0x" + value.charAt(i) + value.charAt(i + 1);
            // Each pair is decoded as "0x" plus two digits, e.g. "ff" gives 255, which byteValue
            // narrows to -1.
            result[(i - offset) / 2] = Integer.decode(val).byteValue();
         }
      }
      catch (Exception ex)
      {
         result = null;
      }
      return result;
   }

   public static String encrypt(Context context, String value)
   {
      if (null == value)
      {
         return null;
      }
      
      byte[] bytes = encryptBytes(context, value.getBytes());
      return Base64.encodeToString(bytes, Base64.NO_WRAP);
   }

   public static byte[] encryptBytes(Context context, byte[] decrypted)
   {
      try
      {
         Cipher cipher = createCipher(context, Cipher.ENCRYPT_MODE);
         return cipher.doFinal(decrypted);
      }
      catch (Exception ex)
      {
         throw new RuntimeException(ex);
      }
   }

   public static byte[] getByteArray(String key)
   {
      return hexToBytes(key, 0);
   }
}
