/*
 * Binds one Device to a list row, where the name, icon tint, status text, enabled state and
 * animation all follow the device state. Clicks go to one of the listener's two callbacks.
 */
package com.talnemex.smartphone.features.screensharing.adapter

import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import by.a1.common.api.UserInfo
import by.a1.common.api.websocket.model.Device
import by.a1.common_ui.adapter.BaseViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemScreenSharingDeviceBinding

class ScreenSharingDevicesViewHolder(private val viewBinding: ItemScreenSharingDeviceBinding) :
    BaseViewHolder<ScreenSharingDevicesListener, Device>(viewBinding) {

    override fun bindViewModel(vm: Device, position: Int) {
        with(viewBinding) {
            name.text = vm.name
            vm.typeIconRes?.let { image.setImageResource(it) }

            // The profile name is filled in but always left hidden.
            profileName.isVisible = false
            profileName.text = vm.profileName
            changeColor(vm.state)

            // A BUSY or PLAYING_MANAGEMENT device disables the row and plays the connecting
            // animation.
            val disable = listOf(
                Device.DeviceState.BUSY,
                Device.DeviceState.PLAYING_MANAGEMENT
            ).contains(vm.state)
            root.isEnabled = !disable

            if (disable) {
                with(connectingAnimation) {
                    // Resetting progress to 0 makes every bind start the animation from its first
                    // frame; the other branch stops it and shows progress 1, the final frame.
                    progress = 0f
                    playAnimation()
                }
            } else {
                connectingAnimation.cancelAnimation()
                connectingAnimation.progress = 1f
            }

            // This when has no else branch, so it must list every DeviceState.
            val statusText = when (vm.state) {
                Device.DeviceState.ACTIVE -> R.string.screen_sharing_device_available
                Device.DeviceState.BUSY -> R.string.screen_sharing_device_busy
                Device.DeviceState.EMPTY -> R.string.screen_sharing_device_connected
                Device.DeviceState.PLAYING -> R.string.screen_sharing_device_playing
                Device.DeviceState.PLAYING_MANAGEMENT -> R.string.screen_sharing_device_playing_management
                Device.DeviceState.PLAYING_ERROR -> R.string.screen_sharing_device_playing_error
            }

            status.setText(statusText)

            root.setOnClickListener {
                // The profile is read when the row is clicked, not when it is bound. If
                // UserInfo.profile is null, the left side is null and matches only a device whose
                // idProfile is also null.
                if (UserInfo.profile?.id == vm.idProfile) {
                    getCallbacks()?.connectingDevice(vm)
                } else {
                    getCallbacks()?.checkAdultContent(vm)
                }
            }
        }
    }

    /**
     * BUSY tints the icon and name dark purple; every other state uses white. SRC_IN keeps the
     * icon's shape and replaces its colors.
     */
    private fun changeColor(deviceState: Device.DeviceState) {
        with(viewBinding) {
            image.setColorFilter(
                ContextCompat.getColor(provideContext(), if (deviceState == Device.DeviceState.BUSY) R.color.dark_purple_v3 else R.color.white_v3),
                PorterDuff.Mode.SRC_IN
            )
            name.setTextColor(
                ContextCompat.getColor(provideContext(), if (deviceState == Device.DeviceState.BUSY) R.color.dark_purple_v3 else R.color.white_v3)
            )
        }
    }
}
