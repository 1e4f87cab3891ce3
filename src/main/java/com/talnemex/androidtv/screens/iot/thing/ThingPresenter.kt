/*
 * Keeps one IoT thing's settings screen in step with IotManager and turns user choices back into
 * updates. While the view is attached, it collects the thing stream, caches the latest item and
 * renders a state whose options follow the thing's lifecycle state. Hub devices also get extra
 * actions. Name and state edits copy the cached item and push its thing to IotManager. Custom
 * actions send config messages to the device and then ask it for fresh info. No user action has
 * any effect until an item has been cached.
 */
package com.talnemex.androidtv.screens.iot.thing

import com.talnemex.features.iot.IotManager
import com.talnemex.iot.interfaces.device.packages.hub.HelloHubPackage
import com.talnemex.iot.interfaces.device.messages.hub.CleanConfig
import com.talnemex.iot.interfaces.device.messages.hub.UserConfigCommand
import com.talnemex.iot.interfaces.device.messages.hub.WifiConfigCommand
import com.talnemex.iot.interfaces.items.LocalThingItem
import com.talnemex.iot.interfaces.items.ThingState
import com.talnemex.iot.interfaces.items.ThingState.DISABLED
import com.talnemex.iot.interfaces.items.ThingState.DISCOVERED
import com.talnemex.iot.interfaces.items.ThingState.IGNORED
import com.talnemex.iot.interfaces.items.ThingState.INITIALIZED
import com.talnemex.iot.interfaces.items.ThingState.OFFLINE
import com.talnemex.iot.interfaces.items.ThingState.ONLINE
import com.talnemex.iot.interfaces.items.ThingState.UNINITIALIZED
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpPresenter
import kotlinx.coroutines.flow.collect

class ThingPresenter(private val thing_id: String) : MvpPresenter<ThingScreen.View>(), ThingScreen.Presenter {
    /**
     * Latest item received from the stream; it is null until one arrives, and every edit starts
     * from it.
     */
    private var thingItem: LocalThingItem? = null

    override fun onViewAttached() {
        super.onViewAttached()

        // Each emission updates the cache before rendering, so later edits and custom actions work
        // on the newest item.
        runWhileViewAttached {
            IotManager.observeThing(thing_id).toFlow().collect {
                thingItem = it
                withView {
                    renderState(handleThingState(it))
                }
            }
        }
    }

    /**
     * A null item gives NoConnection. Otherwise the thing's state picks the options: for example,
     * an OFFLINE thing gets Ignore, ChangeName and Disable, while a DISABLED one offers only
     * Enable.
     */
    fun handleThingState(thingItem: LocalThingItem?): ThingScreen.State {
        return if (thingItem != null) {
            val info = ThingScreen.ThingInfo(
                modelId = thingItem.thing.modelId,
                hardwareId = thingItem.thing.hardwareId
            )
            val deviceName = thingItem.thing.name
            // Because this when is used as a value, it must cover every ThingState, so adding a
            // state needs a branch here.
            val actions = when (thingItem.thing.state) {
                DISCOVERED -> listOf(
                    ThingScreen.ThingAction.AddDevice,
                    ThingScreen.ThingAction.Ignore,
                    ThingScreen.ThingAction.ChangeName(deviceName)
                )
                UNINITIALIZED -> listOf(
                    ThingScreen.ThingAction.Ignore,
                    ThingScreen.ThingAction.ChangeName(deviceName)
                )
                INITIALIZED, ONLINE, OFFLINE -> listOf(
                    ThingScreen.ThingAction.Ignore,
                    ThingScreen.ThingAction.ChangeName(deviceName),
                    ThingScreen.ThingAction.Disable
                )
                DISABLED -> listOf(ThingScreen.ThingAction.Enable)
                IGNORED -> listOf(ThingScreen.ThingAction.AddDevice)
            }
            ThingScreen.State.ConnectedState(
                info = info,
                thingState = thingItem.thing.state,
                options = actions,
                customActions = getCustomActions(thingItem)
            )
        } else
            ThingScreen.State.NoConnection
    }

    /**
     * Only devices whose info is a HelloHubPackage get the extra section; a missing device or any
     * other info gives null.
     */
    private fun getCustomActions(thing: LocalThingItem): ThingScreen.CustomActions? {
        val deviceInfo = thing.iotDevice?.info
        return if (deviceInfo is HelloHubPackage)
            return getHubCustomActions(deviceInfo)
        else
            null
    }

    /**
     * Each action's id is the same string resource as its title, and customAction matches on that
     * id. The descriptions show the hub's current user or Wi-Fi SSID, or the not-configured text
     * when that value is null.
     */
    private fun getHubCustomActions(hubInfo: HelloHubPackage): ThingScreen.CustomActions {
        return ThingScreen.CustomActions(
            title = resources.getString(R.string.iot_settings_hub),
            actions = listOf(
                ThingScreen.ThingAction.CustomAction(
                    id = R.string.iot_settings_user,
                    title = resources.getString(R.string.iot_settings_user),
                    description = hubInfo.state.user ?: resources.getString(R.string.iot_not_configured)
                ),
                ThingScreen.ThingAction.CustomAction(
                    id = R.string.iot_settings_wifi,
                    title = resources.getString(R.string.iot_settings_wifi),
                    description = hubInfo.state.wifiSsid ?: resources.getString(R.string.iot_not_configured)
                ),
                ThingScreen.ThingAction.CustomAction(
                    id = R.string.iot_clean_config,
                    title = resources.getString(R.string.iot_clean_config),
                    description = ""
                )
            )
        )
    }

    /**
     * Builds a new item with the renamed thing, keeping device and model, rather than changing the
     * old one in place.
     */
    override fun changeThingName(newName: String) {
        thingItem = thingItem?.let {
            LocalThingItem(it.thing.copy(
                name = newName
            ), it.iotDevice, it.model)
        }
        updateThing()
    }

    override fun enableThing() {
        onThingStateChanged(INITIALIZED)
    }

    override fun disableThing() {
        onThingStateChanged(DISABLED)
    }

    override fun ignoreThing() {
        onThingStateChanged(IGNORED)
    }

    override fun uninitializeThing() {
        onThingStateChanged(UNINITIALIZED)
    }

    /**
     * Ids other than the three hub resources are ignored, as are calls made before any item is
     * cached.
     */
    override fun customAction(id: Int) {
        thingItem?.let {
            when (id) {
                R.string.iot_settings_user -> configThingUser(it)
                R.string.iot_settings_wifi -> configThingWiFi(it)
                R.string.iot_clean_config -> cleanConfig(it)
            }
        }
    }

    /**
     * Enable, disable, ignore and uninitialize all go through here. For example, enable sets
     * INITIALIZED, whose options are then Ignore, ChangeName and Disable.
     */
    private fun onThingStateChanged(state: ThingState) {
        thingItem = thingItem?.let {
            LocalThingItem(it.thing.copy(
                state = state
            ), it.iotDevice, it.model)
        }
        updateThing()
    }

    /**
     * Only the thing part is sent; the device and model stay in the local item.
     */
    private fun updateThing() {
        thingItem?.thing?.let {
            IotManager.updateThing(it)
        }
    }

    /**
     * Sends the Wi-Fi command and then requests info, so the hub's reported SSID can refresh the
     * action description.
     */
    private fun configThingWiFi(thing: LocalThingItem) {
        thing.iotDevice?.sendMessage(WifiConfigCommand("example_wifi", "WIFI_PASSWORD_PLACEHOLDER"))
        thing.iotDevice?.requestInfo()
    }

    /**
     * Does nothing when IotManager has no user. Otherwise the user is turned into a config command
     * before the info request.
     */
    private fun configThingUser(thing: LocalThingItem) {
        IotManager.getIotUser()?.let {
            thing.iotDevice?.sendMessage(UserConfigCommand.fromIotUserItem(it))
            thing.iotDevice?.requestInfo()
        }
    }

    /**
     * Clears the hub's configuration, then requests info so the user and Wi-Fi descriptions can
     * reflect the device's new state.
     */
    private fun cleanConfig(thing: LocalThingItem) {
        thing.iotDevice?.sendMessage(CleanConfig())
        thing.iotDevice?.requestInfo()
    }
}
