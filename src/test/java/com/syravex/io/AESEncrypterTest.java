/*
 * Checks that text encrypted under one pass string decrypts back under a new encrypter with the
 * same pass, and that another pass fails.
 */
package com.syravex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.crypto.BadPaddingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AESEncrypterTest {

    @Test
    public void encryptsAndDecryptsWithTheSamePass() throws Exception {
        AESEncrypter encrypter = new AESEncrypter("pin-1234");
        String cipherText = encrypter.encrypt("secret text");

        assertNotEquals("secret text", cipherText);
        assertEquals("secret text", new AESEncrypter("pin-1234").decrypt(cipherText));
    }

    @Test(expected = BadPaddingException.class)
    public void anotherPassCannotDecrypt() throws Exception {
        // Thirty-two zero bytes go through the byte-level calls; decrypting under the wrong pass
        // must throw BadPaddingException for the test to pass.
        new AESEncrypter("other").decryptBytes(new AESEncrypter("pin-1234").encryptBytes(new byte[32]));
    }
}
