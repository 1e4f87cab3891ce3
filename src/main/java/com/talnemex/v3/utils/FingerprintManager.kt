/*
 * Stores a PIN encrypted through CryptoHelper in a string preference and recovers it after a
 * fingerprint scan, offering the scan both as an RxJava Observable and as a coroutine Flow. Both
 * scan paths first require hasSavedPin and isFingerprintAvailable, build a crypto object, start
 * FingerprintManagerCompat.authenticate with it, and turn each callback into a Result. A
 * successful scan decodes the stored preference value with the authenticated cipher.
 * savePinWithFingerprint must have stored a PIN before any scan can yield a Pin, and a
 * CancellationSignal stops the scan when the subscriber or collector goes away.
 */
package com.talnemex.v3.utils

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import by.a1.common.TvApplication
import com.talnemex.kotlin.extensions.rx.CompletableKt
import com.talnemex.lib.R
import by.a1.common.features.security.CryptoHelper
import by.a1.commonUtils.PermissionUtil
import com.talnemex.utils.ObservableStringPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import rx.Completable
import rx.Observable

/**
 * When an error callback reports this code, or sends no text, the generic fingerprint_error string
 * is sent in place of the system text.
 */
private const val errorCanceledId = 5

object FingerprintManager {
    /**
     * Holds the encrypted PIN; its default value means no PIN is saved, which is what hasSavedPin
     * and observeHasSavedPin compare against.
     */
    private val encodedPinPreference = ObservableStringPreference("encoded_pin")

    /**
     * Below API 23 this is null, so isFingerprintAvailable returns false and both scan methods
     * take their no-fingerprint branch.
     */
    private val cryptoHelper = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        CryptoHelper { TvApplication.instance }
    else
        null

    /**
     * Help and failure messages are also delivered as Error, so a caller shows any Error text and
     * keeps waiting for a Pin.
     */
    sealed class Result {
        data class Pin(val code: String) : Result()
        data class Error(val message: String) : Result()
    }

    /**
     * Emits nothing and completes when no PIN is saved or fingerprint can't be used; errors with
     * IllegalStateException if no crypto object can be made.
     */
    fun getPinWithFingerprint(): Observable<Result> = if (hasSavedPin() && isFingerprintAvailable()) {
        cryptoHelper
                ?.createCryptoObject()
                ?.let { cryptoObject ->
                    val context = TvApplication.instance
                    // One signal serves every retried attempt, so cancelling it on unsubscribe
                    // stops whichever authenticate call is running.
                    val cancellationSignal = CancellationSignal()
                    // A null Result is emitted first. On a failed touch the inner stream errors,
                    // and onErrorResumeNext starts a second attempt. If that one also fails, retry
                    // resubscribes the whole chain, so null is emitted again and a fresh scan
                    // starts. This repeats until a Pin completes the stream or the caller
                    // unsubscribes.
                    subscribeForFingerprintInternal(context, cryptoObject, cancellationSignal)
                            .startWith(null as Result?)
                            .onErrorResumeNext { subscribeForFingerprintInternal(context, cryptoObject, cancellationSignal) }
                            .retry()
                            .doOnUnsubscribe {
                                cancellationSignal.cancel()
                            }
                } ?: Observable.error(IllegalStateException())
    } else {
        Observable.empty()
    }

    /**
     * Returns null rather than an empty Flow when no PIN is saved, fingerprint is unavailable, or
     * no crypto object is made; each collection starts its own scan.
     */
    fun observeFingerprintCode(): Flow<Result>? {
        return if (hasSavedPin() && isFingerprintAvailable()) {
            cryptoHelper?.createCryptoObject()?.let { cryptoObject ->
                channelFlow<Result> {
                    val context = TvApplication.instance
                    // A fresh signal per collection, cancelled in awaitClose.
                    val cancellationSignal = CancellationSignal()
                    FingerprintManagerCompat.from(TvApplication.instance).authenticate(
                            cryptoObject,
                            0,
                            cancellationSignal,
                            object : FingerprintManagerCompat.AuthenticationCallback() {
                                override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                                    // Callbacks can arrive after the collector has gone, so
                                    // sending is skipped once the channel is closed; trySend never
                                    // suspends the callback thread.
                                    if (!channel.isClosedForSend) {
                                        channel.trySend(
                                                Result.Error(
                                                        errString
                                                                ?.toString()
                                                                .takeIf { errMsgId != errorCanceledId }
                                                                ?: context.getString(R.string.fingerprint_error)
                                                )
                                        )
                                    }
                                }

                                override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                                    if (!channel.isClosedForSend && helpString != null) {
                                        channel.trySend(
                                                Result.Error(
                                                        helpString.toString()
                                                )
                                        )
                                    }
                                }

                                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                                    // The PIN can only be decoded with the cipher from the
                                    // authenticated crypto object; if the result, crypto object,
                                    // cipher or decoded value is null, nothing is sent.
                                    // cryptoHelper is non-null here because it produced the crypto
                                    // object.
                                    val decodedCode = result?.cryptoObject
                                            ?.cipher?.let { cipher ->
                                                cryptoHelper!!.decode(encodedPinPreference.value, cipher)
                                            }
                                    // A Pin does not close this flow; the collector decides when
                                    // to stop.
                                    if (!channel.isClosedForSend && decodedCode != null) {
                                        channel.trySend(
                                                Result.Pin(
                                                        decodedCode
                                                )
                                        )
                                    }
                                }

                                // A non-matching finger only sends an Error, so the scan stays
                                // active for another try.
                                override fun onAuthenticationFailed() {
                                    if (!channel.isClosedForSend) {
                                        channel.trySend(
                                                Result.Error(
                                                        context.getString(R.string.fingerprint_error)
                                                )
                                        )
                                    }
                                }

                            },
                            null
                    )
                    // Keeps the flow alive until the collector cancels, then stops the hardware
                    // scan.
                    awaitClose {
                        cancellationSignal.cancel()
                    }
                }
            }
        } else {
            null
        }
    }

    /**
     * Runs one scan attempt. Errors and help texts arrive as Error items, a Pin is followed by
     * completion, and a failed match terminates with onError.
     */
    internal fun subscribeForFingerprintInternal(context: Context,
                                                 crypto: FingerprintManagerCompat.CryptoObject,
                                                 cancel: CancellationSignal): Observable<Result> {
        return Observable.create { downstream ->
            FingerprintManagerCompat.from(TvApplication.instance).authenticate(
                    crypto,
                    0,
                    cancel,
                    object : FingerprintManagerCompat.AuthenticationCallback() {
                        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                            downstream?.takeIf { !it.isUnsubscribed }?.onNext(
                                    Result.Error(
                                            errString
                                                    ?.toString()
                                                    .takeIf { errMsgId != errorCanceledId }
                                                    ?: context.getString(R.string.fingerprint_error)
                                    )
                            )
                        }

                        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                            // With no help text the callback returns and emits nothing.
                            downstream?.takeIf { !it.isUnsubscribed }?.onNext(
                                    Result.Error(
                                            helpString?.toString() ?: return
                                    )
                            )
                        }

                        // If decoding yields null, nothing is emitted and the attempt stays open.
                        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                            result?.cryptoObject
                                    ?.cipher?.let { cipher ->
                                        cryptoHelper?.decode(encodedPinPreference.value, cipher)?.let { decoded ->
                                            downstream?.takeIf { !it.isUnsubscribed }?.run {
                                                onNext(Result.Pin(decoded))
                                                onCompleted()
                                            }
                                        }
                                    }
                        }

                        override fun onAuthenticationFailed() {
                            // Terminates with onError instead of an Error item, so
                            // getPinWithFingerprint's resume and retry start a new attempt.
                            downstream?.takeIf { !it.isUnsubscribed }?.onError(Exception("Something went wrong"))
                        }

                    },
                    null
            )
        }
    }

    fun savePinWithFingerprint(pin: String): Completable = CompletableKt.createBy {
        // Below API 23 cryptoHelper is null, so null is assigned to the preference.
        encodedPinPreference.value = cryptoHelper?.encode(pin)
    }

    /**
     * Any value other than the preference default counts as saved; dropSavedPin restores the
     * default.
     */
    fun hasSavedPin(): Boolean = encodedPinPreference.value != encodedPinPreference.default

    fun dropSavedPin() = encodedPinPreference.resetDefault()

    /**
     * distinctUntilChanged keeps repeated values out; for example, saving a second PIN over the
     * first still leaves true emitted only once.
     */
    fun observeHasSavedPin(): Observable<Boolean> = encodedPinPreference.observe()
            .map { it != encodedPinPreference.default }
            .distinctUntilChanged()

    /**
     * Returns true only when the USE_FINGERPRINT permission is held, the crypto key is ready, the
     * hardware is detected, fingerprints are enrolled and the keyguard is secure.
     */
    fun isFingerprintAvailable(): Boolean {
        val context = TvApplication.instance
        if (PermissionUtil.hasPermission(context, Manifest.permission.USE_FINGERPRINT)) {
            if (cryptoHelper?.isKeyReady() == true) {
                return FingerprintManagerCompat.from(context).let {
                    it.isHardwareDetected && it.hasEnrolledFingerprints() && isKeyguardSecure(context)
                }
            }
        }
        return false
    }

    private fun isKeyguardSecure(context: Context): Boolean {
        // Below API 16 the keyguard is reported as not secure, which makes fingerprint
        // unavailable.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure
        } else {
            false
        }
    }
}
