/*
 * Lists screen-sharing devices under the account's profile names, and sends content to a chosen
 * device only when that device's profile passes the content's minimum-age check. Construction
 * loads the profiles first, then subscribes to the WebSocket device list, so renaming and the age
 * check both read the same listProfiles. Each collected list updates listDevices and
 * visibleEmptyMessage. The content to share passes through screenSharingContentMessage, and
 * outgoing interactions and alerts go through screenSharingHelper.
 */
package com.talnemex.smartphone.features.screensharing.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.Device
import by.a1.common.api.websocket.repository.ScreenSharingContentMessageImpl
import by.a1.common.features.screensharing.ScreenSharingAction
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.features.screensharing.ScreenSharingInteraction
import by.a1.common.users.UserRepository
import by.a1.common.users.profiles.items.ContentAgeRestriction
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.smartphone.R

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class ScreenSharingViewModel : ViewModel() {
    /**
     * All three dependencies are resolved once from the root Toothpick scope when the view model
     * is built.
     */
    private val scope = KTP.openRootScope()
    private val userRepository: UserRepository = scope.getInstance()
    private val screenSharingContentMessage: ScreenSharingContentMessageImpl = scope.getInstance()
    private val screenSharingHelper: ScreenSharingHelper = scope.getInstance()

    /**
     * Set once by observeData. If loading fails it stays empty, so device names are left as they
     * are and checkProfileForContent finds no profile for any device.
     */
    private var listProfiles: List<ProfileItem> = emptyList()
    val listDevices: MutableStateFlow<List<Device>> = MutableStateFlow(emptyList())
    val visibleEmptyMessage: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val errorMessage: MutableStateFlow<ScreenSharingAction.ShowMessage?> = MutableStateFlow(null)

    init {
        observeData()
    }

    /**
     * Nothing is stored here: reads and writes pass straight to the injected
     * screenSharingContentMessage.
     */
    var contentMessage: ContentMessage
        get() {
            return screenSharingContentMessage.contentMessage
        }
        set(value) {
            screenSharingContentMessage.contentMessage = value
        }

    private fun observeData() = viewModelScope.launch {
        runCatching {
            listProfiles = userRepository.profilesForAccount()
        }.also {
            // Devices are observed once the profile load finishes, so the names below can
            // be matched. If the load throws, devices pass through with their own names.
            observeDevices()
        }
    }

    private fun observeDevices() = viewModelScope.launch {
        WebSocketClient
            .getDevicesList()
            .map { listDevices ->
                listDevices.map { device ->
                    listProfiles.firstOrNull { it.id == device.idProfile }?.let {
                        // A matching profile with a null name labels the device with its id. For
                        // example, a profile with id "p1" and no name gives the device the name
                        // "p1".
                        device.copy(name = it.name ?: it.id)
                    } ?: device
                }
            }.collect {
                // tryEmit on a MutableStateFlow always succeeds and replaces the current value, so
                // the empty-message flag stays in step with the latest list.
                listDevices.tryEmit(it)
                visibleEmptyMessage.tryEmit(it.isEmpty())
            }

    }

    /**
     * Returns at once; the send runs on viewModelScope and is cancelled if the view model is
     * cleared before it completes.
     */
    fun sendInteraction(interaction: ScreenSharingInteraction) {
        viewModelScope.launch {
            screenSharingHelper.sendInteraction(interaction)
        }
    }

    fun checkProfileForContent(device: Device) {
        val contentMessage = contentMessage
        val profile = listProfiles.firstOrNull { it.id == device.idProfile }

        if (profile != null) {
            // Branches are checked in order, so the lowest matching bound wins. With minimumAge
            // 10, the second branch applies: TEENS passes and LITTLE_KIDS fails. With minimumAge
            // 18, only ADULT passes.
            val hasAccess = when {
                contentMessage.minimumAge <= 7 -> {
                    listOf(
                        ContentAgeRestriction.LITTLE_KIDS,
                        ContentAgeRestriction.OLDER_KIDS,
                        ContentAgeRestriction.TEENS,
                        ContentAgeRestriction.ADULT
                    ).contains(profile.ageRestriction)
                }

                contentMessage.minimumAge <= 12 -> {
                    listOf(
                        ContentAgeRestriction.OLDER_KIDS,
                        ContentAgeRestriction.TEENS,
                        ContentAgeRestriction.ADULT
                    ).contains(profile.ageRestriction)
                }

                contentMessage.minimumAge <= 17 -> {
                    listOf(
                        ContentAgeRestriction.TEENS,
                        ContentAgeRestriction.ADULT
                    ).contains(profile.ageRestriction)
                }

                profile.ageRestriction == ContentAgeRestriction.ADULT -> {
                    true
                }

                else -> false
            }

            if (hasAccess) {
                sendInteraction(
                    ScreenSharingInteraction.SharedContent(device, contentMessage)
                )
            } else {
                // Denied content is not shared; the helper receives an alert action instead.
                screenSharingHelper.sendAction(
                    action = ScreenSharingAction.ShowMessage.Alert(
                        R.string.screen_sharing_message_age_restriction_profile
                    )
                )
            }
        } else {
            // A device with no matching profile is shared without any age check. This includes
            // every device when the profiles failed to load.
            sendInteraction(
                ScreenSharingInteraction.SharedContent(device, contentMessage)
            )
        }
    }
}
