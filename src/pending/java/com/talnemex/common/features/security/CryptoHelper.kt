/*
 * Lazily creates an Android keystore, an RSA key pair generator and an RSA-OAEP cipher, each on
 * first access. Every creation runs through evaluate, so a provider failure is logged and the
 * property becomes null instead of throwing.
 */
package com.talnemex.common.features.security

import android.security.keystore.KeyProperties
import com.talnemex.utils.DebugLog
import java.security.KeyPairGenerator
import java.security.KeyStore
import javax.crypto.Cipher

class CryptoHelper(private val onKeystoreDropped: () -> Unit) {
    /**
     * lazy also caches a null result, so a failed creation is never retried for this instance.
     */
    private val keyStore by lazy {
        evaluate {
            KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        }
    }
    private val keyPairGenerator by lazy {
        evaluate {
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER)
        }
    }
    private val cipher by lazy {
        evaluate {
            Cipher.getInstance(CIPHER_TRANSFORMATION)
        }
    }

    // Logs any exception thrown by the block and yields null instead
    private fun <T> evaluate(block: () -> T): T? =
        try {
            block()
        } catch (e: Exception){
            DebugLog.logException(this, e)
            null
        }

    companion object {
        private const val KEY_ALIAS = "SecureKey"

        private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
        private const val CIPHER_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    }
}
