/*
 * Loads the profile list once the device is connected and reports whether a PIN is needed before a
 * profile opens. Starting from Loading, it watches the connection status and starts a load each
 * time the status changes from DISCONNECTED to any other value. A load pairs the profile stream
 * with the account info, fills in empty names and may append an add-profile entry. Success and
 * failure both end in Profiles, and PIN answers are published as PinCode states.
 */
package com.talnemex.androidtv.fragment.profile

import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.applySchedulers
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.interactors.profile.GetAccountInfoInteractor
import com.talnemex.v3.interactors.profile.ObserveProfilesListInteractor
import by.a1.common.users.profiles.items.ProfileItem
import dh.c_2
import mappers.ItemMapper
import res.StringRes

class ProfilesViewModel : BaseViewModel<ProfilesState>() {

    private val observeProfilesInteractor = ObserveProfilesListInteractor()
    /**
     * Starts false, so the first status other than DISCONNECTED triggers a load. For example,
     * DISCONNECTED followed by another status loads once, while repeated non-disconnected statuses
     * do not reload.
     */
    private var isConnected: Boolean = false

    init {
        addSubscription(
                observeConnectionState()
                        .z0({
                            if (!isConnected && it != ConnectionStatus.DISCONNECTED) {
                                initProfiles()
                            }
                            isConnected = it != ConnectionStatus.DISCONNECTED
                        }, {
                            // The second lambda marks the connection as lost.
                            isConnected = false
                        })
        )
    }

    private fun initProfiles() {
        addSubscription(
                c_2.k(
                        observeProfilesInteractor.interact(ItemMapper()),
                        GetAccountInfoInteractor().interact(ItemMapper()).G(),
                        { profiles, account -> profiles to account }
                ).applySchedulers().z0({ (profiles, account) ->
                    // Empty names fall back to the account name, then to a placeholder string
                    val nonNullNameProfiles = profiles.map {
                        // For example, a name of "" with a null account name becomes the
                        // enter_profile_name string, while a non-empty name is kept.
                        val name = it.name.takeIf(String::isNotEmpty) ?: account.name
                        ?: resources.getString(StringRes.enter_profile_name)
                        it.copy(name = name)
                    }
                    // Despite its name, this holds the last item flagged as current, not an id,
                    // and it is null when no item is current.
                    val currentProfileId = nonNullNameProfiles.lastOrNull { it.isCurrent }
                    // The add-profile entry goes at the end only for a current profile that is
                    // main and not a kid; with no current profile the list is unchanged.
                    val kidsProfiles = if (
                            currentProfileId != null
                            && !currentProfileId.isKid
                            && currentProfileId.isMain
                    ) nonNullNameProfiles + ProfileItem.createAddProfileItem() else nonNullNameProfiles
                    updateState(ProfilesState.Profiles(kidsProfiles))
                }, {
                    // A failure gives an empty list instead of staying in Loading, so the spinner
                    // is hidden.
                    updateState(ProfilesState.Profiles(emptyList()))
                })
        )
    }

    override fun getInitialState() = ProfilesState.Loading

    /**
     * Called from the fragment's onNotNeeded callback; the fragment then opens its pending item.
     */
    fun onPinCodeDismissed() {
        updateState(ProfilesState.PinCode(false))
    }

    fun needOpenPinCode() {
        addSubscription(
                PinVerificationManager.checkPinRequired().B {
                    updateState(ProfilesState.PinCode(it))
                }
        )
    }
}
