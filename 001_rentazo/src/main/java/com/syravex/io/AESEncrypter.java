/*
 * Derives an AES key from a password with PBKDF2 (HMAC-SHA1, 65536 iterations, 256-bit key) and
 * uses it to encrypt and decrypt strings and byte arrays. The constructor builds one cipher for
 * each direction, and every later call reuses them. Strings go through UTF-8 and then Base64 on
 * encrypt, and the reverse on decrypt.
 */
package com.syravex.io;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypter {

    private static final int ITERATION_COUNT = 65536;
    private static final int KEY_LENGTH = 256;
    // salt placeholder
    private static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * The derived bytes are rewrapped as an AES key spec so that Cipher accepts them as an AES
     * key. "AES" with no mode or padding takes the provider's default transformation. Cipher
     * objects are not thread-safe, so callers sharing one instance across threads must
     * synchronize.
     */
    public AESEncrypter(String pass) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(pass.toCharArray(), SALT, ITERATION_COUNT, KEY_LENGTH);
        SecretKey tmp = factory.generateSecret(spec);
        SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");
        encryptCipher = Cipher.getInstance("AES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, secret);
        decryptCipher = Cipher.getInstance("AES");
        decryptCipher.init(Cipher.DECRYPT_MODE, secret);
    }

    public String encrypt(String input) throws UnsupportedEncodingException, BadPaddingException,
            IllegalBlockSizeException {
        // Base64 flag 0 is DEFAULT, which inserts line breaks into long output; decode with flag 0
        // accepts them.
        return new String(Base64.encode(encryptBytes(input.getBytes("UTF8")), 0), "UTF-8");
    }

    /**
     * Only an encoding failure falls back to returning the input unchanged; padding and block-size
     * errors still reach the caller.
     */
    public String decrypt(String input) throws BadPaddingException, IllegalBlockSizeException {
        try {
            return new String(decryptBytes(Base64.decode(input, 0)), "UTF8");
        } catch (UnsupportedEncodingException e) {

        }

        return input;
    }

    public byte[] encryptBytes(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
        return encryptCipher.doFinal(data);
    }

    public byte[] decryptBytes(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
        return decryptCipher.doFinal(data);
    }
}
