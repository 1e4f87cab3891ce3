/*
 * Loads the user's security settings through a cache and tells subscribers when they change. A PIN
 * change, a parental-control change or an account switch resets the cache and emits on the
 * subject. That emission makes observeSecuritySettings fetch again.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import by.a1.common.TvApplication
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.SecuritySettings
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

object SecurityManager {
    private val subject = PublishSubject.create<Long>()
    /**
     * Unauthorized users get null without a request. Callers such as PinVerificationManager treat
     * null as PIN disabled.
     */
    private val cache = RxSingleCache<SecuritySettings?>(true, resetByTimeoutMs = 5000L) {
        if (TokenAuthenticator.getInstance().isUserAuthorized) ApiUser().getSecuritySettings().map {
                SecuritySettings.from(it.data, TvApplication.instance.resources)
            }
        else Single.just(null)
    }

    fun observeSecuritySettings(): Observable<SecuritySettings?> =
        subject.startWith(System.currentTimeMillis()).switchMap { getSecuritySettings().toObservable() }

    fun changeParentalControl(parentalControlEnabled: Boolean): Completable = ApiUser().changeParentalControl(parentalControlEnabled).toCompletable()
        .doOnCompleted {
            onSecurityChanged()
        }

    fun createNewPin(pin: String): Completable = ApiUser().createNewPin(pin).toCompletable().doOnCompleted { onSecurityChanged() }

    fun getSecuritySettings(): Single<SecuritySettings?> = cache.get()

    fun onProfileSwitched() {
        PinVerificationManager.reset()
    }

    fun onAccountSwitched() {
        onSecurityChanged()
        onProfileSwitched()
    }

    fun onSecurityChanged() {
        // The reset comes before the emission, so the refetch it triggers cannot return the old
        // cached value.
        cache.reset()
        subject.onNext(System.currentTimeMillis())
    }
}
