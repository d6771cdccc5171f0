/*
 * Encrypts a string with an AES-GCM key stored in the Android Keystore and creates that key the
 * first time an alias is used. encrypt leaves its ciphertext and IV in fields that callers read
 * afterwards through getEncryptedData and getIv. Both are null until the first encrypt, and each
 * call overwrites the results of the one before it.
 */
package com.ixmevel.asicsstudio.util

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class KeyStoreEncryptor {

    /**
     * The keystore must be loaded before containsAlias or getEntry can be used, which the init
     * block does.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(keyStoreProvider)
    private var encryptedBytes: ByteArray? = null
    private var iv: ByteArray? = null

    companion object {
        private const val keyStoreProvider = "AndroidKeyStore"
        private const val cipherTransformation = KeyProperties.KEY_ALGORITHM_AES + "/" +
            KeyProperties.BLOCK_MODE_GCM + "/" +
            KeyProperties.ENCRYPTION_PADDING_NONE
    }

    init {
        initKeyStore()
    }

    /**
     * The generated key is saved in the Keystore under the alias, so later calls for that alias
     * take the else branch and reuse it.
     */
    private fun getOrCreateKey(alias: String): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStoreProvider)
        if (!keyStore.containsAlias(alias)) {
            keyGenerator.init(
                KeyGenParameterSpec
                    .Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )

            return keyGenerator.generateKey()
        } else {
            return (keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry).secretKey
        }
    }

    private fun initKeyStore() {
        keyStore.load(null)
    }

    fun encrypt(alias: String, textToEncrypt: String) {
        val cipher = Cipher.getInstance(cipherTransformation)
        // No IV is supplied, so the cipher makes a fresh one for each call, and it has to be read
        // back here.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(alias))
        // Decrypting needs this exact IV, so it must be kept with the ciphertext.
        iv = cipher.iv

        // Kotlin's toByteArray encodes as UTF-8, which KeyStoreDecryptor relies on when decoding.
        encryptedBytes = cipher.doFinal(textToEncrypt.toByteArray())
    }

    fun getEncryptedData(): ByteArray? {
        return encryptedBytes
    }

    fun getIv(): ByteArray? {
        return iv
    }
}
