/*
 * Binds the switch code given at construction to a profile. On attach it loads the profile list
 * into the view. bindProfile sends an update pairing the profile with a copy that carries the
 * code, then closes the view on success or shows an error. Both tasks run only while the view
 * stays attached.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ProfileSwitchCodeBindingPage
import com.talnemex.v3.interactors.profile.GetProfilesListInteractor
import com.talnemex.v3.interactors.profile.UpdateProfileInteractor
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.items.ProfileItem

class ProfileSwitchCodeBindingPagePresenter(private val code: String) : MvpPresenter<ProfileSwitchCodeBindingPage.View>(),
        ProfileSwitchCodeBindingPage.Presenter {
    private val getProfiles = GetProfilesListInteractor()
    private val bindProfile = UpdateProfileInteractor()

    override fun bindProfile(profile: ProfileItem) {
        // The first argument is the profile unchanged and the second is the same profile with
        // switchCode replaced by the code.
        val params = ProfileUpdateParams(profile, profile.copy(switchCode = code))

        runWhileViewAttached(bindProfile.toTask(params, onError = { view?.showBindingError() }, onSuccess = { view?.close() }))
    }

    override fun onViewAttached() {
        super.onViewAttached()

        runWhileViewAttached(
                getProfiles.toTask { view?.showProfiles(it) }
        )
    }
}
