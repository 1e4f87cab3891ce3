/*
 * Composable lazy-list item body that draws the device at a given index through the fragment's
 * Item row, with the same loading flag for every row.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.common.users.dtos.UserDeviceData

class AllItemsDeviceContent(
    private val items: List<UserDeviceData>,
    private val fragment: DevicesFragment,
    private val isLoading: Boolean
) : @Composable LazyItemScope.(Int) -> Unit {
    /**
     * An index outside the items list throws.
     */
    @Composable
    override fun invoke(item: LazyItemScope, index: Int) =
        fragment.Item(items[index], isLoading)
}
