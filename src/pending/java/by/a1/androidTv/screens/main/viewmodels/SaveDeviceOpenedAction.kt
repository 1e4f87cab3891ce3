/*
 * Adds or removes one device in the saved screen-sharing device list, depending on the checked
 * flag, then writes the whole list back to preferences.
 */
package by.a1.androidTv.screens.main.viewmodels

import androidx.lifecycle.viewModelScope
import by.a1.datastore.data.ScreenSharingDevicePreferences
import by.a1.datastore.data.ScreenSharingDevicePreferencesList
import com.talnemex.common.api.websocket.model.Device
import kotlinx.coroutines.launch

internal class SaveDeviceOpenedAction(
    private val device: Device?,
    private val viewModel: NewMainAndroidTvViewModel,
    private val isChecked: Boolean
) {
    fun run() {
        // A null device means nothing to save, so the stored list stays unchanged.
        val receivedDevice = device ?: return
        val id = receivedDevice.id
        // Changes go to a mutable copy; the stored value changes only through the set call below.
        val currentDevices = viewModel.getScreenSharingDevicesOf().toMutableList()
        if (isChecked) {
            // Checking first keeps ids unique, so checking a device that is already saved leaves
            // the list as it was.
            if (currentDevices.none { it.id == id }) {
                currentDevices.add(ScreenSharingDevicePreferences(id))
            }
        } else {
            // Removes every entry with this id, so duplicates are all cleared.
            currentDevices.removeAll { it.matchesDevice(id) }
        }
        // The write is launched in viewModelScope, so run returns before the preference is saved.
        viewModel.viewModelScope.launch {
            viewModel.screenSharingDevicesPreference.set(ScreenSharingDevicePreferencesList(currentDevices))
        }
    }

    companion object {
        private fun ScreenSharingDevicePreferences.matchesDevice(id: String): Boolean {
            return this.id == id
        }
    }
}
