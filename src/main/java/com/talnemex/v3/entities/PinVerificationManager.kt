/*
 * Tracks when the PIN was last verified and decides whether a new PIN check is needed. A
 * successful verifyPin stores the time in a field and in a subject, and reset sets both to zero. A
 * verification counts as recent for ten minutes. The parental-control stream combines
 * SecurityManager settings with a timer driven by that subject.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

object PinVerificationManager {
    private var lastPinVerification = 0L
    private var pinValidationSkippingInterval = TimeUnit.MINUTES.toMillis(10)
    private val lastPinVerificationSubject = BehaviorSubject.create(lastPinVerification)

    fun verifyPin(pin: String): Single<Boolean> = ApiUser().validatePin(pin)
        .map { it.data.valid }
        .doOnSuccess { valid ->
            if (valid) {
                lastPinVerification = System.currentTimeMillis()
                lastPinVerificationSubject.onNext(lastPinVerification)
            }
        }

    fun reset() {
        lastPinVerification = 0
        lastPinVerificationSubject.onNext(0L)
    }

    /**
     * The check is inclusive: after a verification at time t, this stays true up to t + 600000 ms.
     * After reset the stored time is 0, so the sum lies far in the past and the result is false.
     */
    fun isPinVerifiedRecently(): Boolean = lastPinVerification + pinValidationSkippingInterval >= System.currentTimeMillis()

    fun observeIsPinCheckRequiredForParentalControl(): Observable<Boolean> =
        SecurityManager.observeSecuritySettings()
            .switchMap {
                if (it != null && it.pinEnabled && it.parentalControlEnabled) observeIsPinVerifiedRecently().map { verified -> !verified }
                else Observable.just(false)
            }

    // Emits true while the last verification is still valid and false once the skipping interval has passed
    private fun observeIsPinVerifiedRecently(): Observable<Boolean> = lastPinVerificationSubject.switchMap { lastVerification ->
        val remaining = lastVerification + pinValidationSkippingInterval - System.currentTimeMillis()
        // A verification four minutes ago leaves 360000 ms, so this emits true now and false after
        // 360000 ms. When a new time arrives, switchMap drops the pending timer.
        if (remaining > 0) Observable.just(false).delay(remaining, TimeUnit.MILLISECONDS).startWith(true)
        else Observable.just(false)
    }

    fun isPinCheckRequiredForSecurity(): Single<Boolean> = if (isPinVerifiedRecently()) Single.just(false)
    else SecurityManager.getSecuritySettings().map { it != null && it.pinEnabled }
}
