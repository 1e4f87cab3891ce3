package com.talnemex.cache

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.users.AgeRestrictionManager
import com.talnemex.v3.items.ProfileItem
import com.talnemex.api.TokenAuthenticator
import com.talnemex.api.ApiUser
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import toothpick.ktp.KTP

/**
 * The current profile for the older generation: loaded through [ApiUser] once and kept until
 * [invalidate]. No profile (null) while no user is signed in.
 */
object ProfileCache {

    private val profileSubject = BehaviorSubject.create<ProfileItem?>()

    private var loaded: Single<ProfileItem?>? = null

    @JvmStatic
    fun getCurrentProfile(): Single<ProfileItem?> = loaded ?: load().also { loaded = it }

    @get:JvmName("currentProfile")
    val currentProfile: Single<ProfileItem?>
        get() = getCurrentProfile()

    /** The current profile, then each one loaded after an [invalidate]. */
    @JvmStatic
    fun observeCurrentProfile(): Observable<ProfileItem?> =
        getCurrentProfile().toObservable().flatMap { profileSubject.asObservable() }

    /** Drops the kept profile and loads the current one (after a sign-in, sign-out or switch). */
    @JvmStatic
    fun invalidate() {
        loaded = null
        getCurrentProfile().subscribe({ }, { })
    }

    /** The user's answer to the adult check, handed to by.a1's age restriction. */
    @JvmStatic
    fun setAdult(isAdult: Boolean) {
        val ageRestriction = KTP.openRootScope().getInstance(AgeRestrictionManager::class.java)
        if (isAdult) ageRestriction.confirmAgeByUser(null, getAdultMinAge())
        else ageRestriction.declineAgeConfirmationByUser()
    }

    /** The age from which content counts as adult. */
    @JvmStatic
    fun getAdultMinAge(): Int = TvApplication.instance.resources.getInteger(R.integer.adult_min_age)

    private fun load(): Single<ProfileItem?> = (if (TokenAuthenticator.isUserAuthorized) {
        ApiUser().currentProfile.map<ProfileItem?> {
            // by.a1's side keeps the same profile, as its UserRepository does when it loads one
            UserInfo.profile = by.a1.common.users.profiles.items.ProfileItem.fromData(it.data)
            ProfileItem.fromData(it.data).withIsCurrent(true)
        }
    } else Single.just<ProfileItem?>(null))
        .doOnSuccess { profileSubject.onNext(it) }
        .doOnError { loaded = null }
        .toObservable().cache().toSingle()
}
