/*
 * Decrypts AES-GCM ciphertext with a secret key kept in the Android Keystore under an alias. It
 * uses the same transformation as KeyStoreEncryptor, so the bytes from that class's
 * getEncryptedData and getIv, along with the same alias, are the inputs decrypt expects.
 */
package com.ixmevel.asicsstudio.util

import android.security.keystore.KeyProperties
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class KeyStoreDecryptor {
    private lateinit var keyStore: KeyStore

    companion object {
        private const val keyStoreProvider = "AndroidKeyStore"
        private const val cipherTransformation =  KeyProperties.KEY_ALGORITHM_AES + "/" +
        KeyProperties.BLOCK_MODE_GCM + "/" +
        KeyProperties.ENCRYPTION_PADDING_NONE
    }

    init {
        initKeyStore()
    }

    private fun initKeyStore() {
        keyStore = KeyStore.getInstance(keyStoreProvider)
        keyStore.load(null)
    }

    private fun loadSecretKey(alias: String): SecretKey {
        // If the alias has no entry, getEntry gives null and the cast throws.
        return (keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry).secretKey
    }

    fun decrypt(alias: String, encryptedData: ByteArray, encryptionIv: ByteArray): String {
        val cipher = Cipher.getInstance(cipherTransformation)
        // The tag length is 128 bits, and doFinal fails with AEADBadTagException when the data, IV
        // or key do not match.
        val spec = GCMParameterSpec(128, encryptionIv)
        cipher.init(Cipher.DECRYPT_MODE, loadSecretKey(alias), spec)
        // The plaintext bytes are decoded as UTF-8, matching the default of String.toByteArray on
        // the encrypting side.
        return cipher.doFinal(encryptedData).toString(charset = Charset.forName("UTF-8"))
    }
}
