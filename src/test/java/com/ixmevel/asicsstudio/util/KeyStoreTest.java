/*
 * Round-trips non-ASCII text through KeyStoreEncryptor and KeyStoreDecryptor under the alias
 * "session", taking the ciphertext and IV from the encryptor after encrypt. Decryption needs that
 * same alias, data and IV.
 */
package com.ixmevel.asicsstudio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.crypto.AEADBadTagException;

import keystorestub.AndroidKeyStoreProvider;

/** Text encrypted under an alias comes back only with the IV saved at encryption. */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {
    @Before
    public void setUp() {
        // The keystorestub provider is installed before each test, ahead of any encryptor.
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void decryptWithTheSavedIvGivesTheTextBackAndAWrongIvThrows() throws Exception {
        KeyStoreEncryptor encryptor = new KeyStoreEncryptor();
        encryptor.encrypt("session", "bearer token ü");
        byte[] data = encryptor.getEncryptedData();
        byte[] iv = encryptor.getIv();

        KeyStoreDecryptor decryptor = new KeyStoreDecryptor();
        assertEquals("bearer token ü", decryptor.decrypt("session", data, iv));

        byte[] wrongIv = Arrays.copyOf(iv, iv.length);
        // Flipping one bit of the first IV byte makes the tag check fail, surfacing as
        // AEADBadTagException rather than wrong text.
        wrongIv[0] ^= 1;
        assertThrows(AEADBadTagException.class, () -> decryptor.decrypt("session", data, wrongIv));
    }
}
