/*
 * Packages the fragment's current-device row as a composable lazy-item body that holds the device
 * and its loading flag.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.common.users.dtos.UserDeviceData

class AllItemsCurrentDeviceItem(
    private val fragment: DevicesFragment,
    private val currentDevice: UserDeviceData,
    private val isLoading: Boolean
) : @Composable LazyItemScope.() -> Unit {
    /**
     * The lazy item scope receiver is not used; the row is built only from the stored values.
     */
    @Composable
    override fun invoke(item: LazyItemScope) = fragment.CurrentItem(currentDevice, isLoading)
}
