/*
 * Keeps an RSA key pair in the Android keystore under one alias, uses it to encrypt strings to
 * Base64, and prepares a decryption cipher for a fingerprint prompt. isKeyReady creates the pair
 * on first use, and both init methods call it before setting up the single shared cipher, so
 * encoding switches a cipher already handed out by createCryptoObject to encryption mode. Failures
 * are logged and become null; a permanently invalidated key is deleted and reported through
 * onKeystoreDropped.
 */
package by.a1.common.features.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.talnemex.utils.LogTv
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * @param onKeystoreDropped invoked after an invalidated key is removed from the keystore
 */
class CryptoHelper(
    private val onKeystoreDropped: () -> Unit
) {

    companion object {
        private const val KEY_ALIAS = "SecureKey"
        private const val KEY_STORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    }

    /**
     * If loading fails, lazy stores the null result, so later calls keep seeing null instead of
     * retrying.
     */
    private val keyStore by lazy {
        silentException {
            KeyStore.getInstance(KEY_STORE).also { it.load(null) }
        }
    }

    private val keyPairGenerator by lazy {
        silentException {
            // substringBefore('/') of the transformation gives "RSA", so the generator makes RSA
            // pairs inside the keystore.
            KeyPairGenerator.getInstance(TRANSFORMATION.substringBefore('/'), KEY_STORE)
        }
    }

    private val cipher by lazy {
        silentException {
            Cipher.getInstance(TRANSFORMATION)
        }
    }

    /**
     * Creates a [FingerprintManagerCompat.CryptoObject] backed by a cipher initialized for decryption,
     * or null if the key or the cipher isn't available.
     */
    fun createCryptoObject(): FingerprintManagerCompat.CryptoObject? = silentException {
        initDecodeCipher()?.let { FingerprintManagerCompat.CryptoObject(it) }
    }

    /**
     * Returns null when the key can't be readied or encryption throws; Base64 without line breaks
     * matches what decode reads.
     */
    fun encode(inputString: String): String? = silentException {
        val cipher = initEncodeCipher() ?: return@silentException null
        val dataBytes = cipher.doFinal(inputString.toByteArray())
        Base64.encodeToString(dataBytes, Base64.NO_WRAP)
    }

    /**
     * The cipher must already be initialized for decryption with the private key, as in
     * createCryptoObject; both sides convert text with UTF-8.
     */
    fun decode(encodedString: String, cipher: Cipher): String? = silentException {
        val dataBytes = cipher.doFinal(Base64.decode(encodedString, Base64.NO_WRAP))
        String(dataBytes)
    }

    /**
     * True if the alias exists or a pair was just generated; a missing keystore or cipher, or any
     * exception, gives null, which the comparison turns into false.
     */
    fun isKeyReady(): Boolean = silentException {
        keyStore?.takeIf { cipher != null }?.let { keyStore ->
            keyStore.containsAlias(KEY_ALIAS) || generateNewKey()
        }
    } == true

    private fun generateNewKey(): Boolean {
        val keyPairGenerator = keyPairGenerator ?: return false
        keyPairGenerator.initialize(buildKeyGenParameterSpec())
        keyPairGenerator.generateKeyPair()
        return true
    }

    private fun buildKeyGenParameterSpec(): KeyGenParameterSpec =
        KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
        ).apply {
            setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
            setEncryptionPaddings(
                KeyProperties.ENCRYPTION_PADDING_RSA_OAEP
            )
            // Private-key use then needs user authentication, which is why decryption goes through
            // the fingerprint CryptoObject.
            setUserAuthenticationRequired(true)
        }.build()

    private fun initDecodeCipher(): Cipher? {
        if (!isKeyReady()) {
            return null
        }

        try {
            val key: PrivateKey = keyStore?.getKey(KEY_ALIAS, null) as PrivateKey? ?: return null
            val cipher = cipher ?: return null
            cipher.init(Cipher.DECRYPT_MODE, key)
            return cipher
        } catch (exception: KeyPermanentlyInvalidatedException) {
            deleteInvalidKey()
            throw exception
        }
    }

    private fun initEncodeCipher(): Cipher? {
        if (!isKeyReady()) {
            return null
        }

        try {
            val certificate = keyStore?.getCertificate(KEY_ALIAS) ?: return null
            val publicKey = certificate.publicKey ?: return null

            // Encode the Key, according to the algorithm used
            val keySpec = X509EncodedKeySpec(publicKey.encoded)
            val keyFactory = KeyFactory.getInstance(publicKey.algorithm)
            val pubKey: Key = keyFactory.generatePublic(keySpec)

            val oaepParameters = OAEPParameterSpec(
                "SHA-256", "MGF1",
                MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT
            )
            val cipher = cipher ?: return null
            cipher.init(Cipher.ENCRYPT_MODE, pubKey, oaepParameters)
            return cipher
        } catch (exception: KeyPermanentlyInvalidatedException) {
            deleteInvalidKey()
            throw exception
        }
    }

    /**
     * Removing the entry makes the next isKeyReady call generate a fresh pair; the callback runs
     * even if deletion failed.
     */
    private fun deleteInvalidKey() {
        silentException {
            keyStore?.deleteEntry(KEY_ALIAS)
        }
        onKeystoreDropped()
    }

    private fun <T> silentException(func: () -> T?): T? =
        try {
            func.invoke()
        } catch (e: Exception) {
            LogTv.e(this, e)
            null
        }
}
