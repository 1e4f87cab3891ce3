/*
 * Composable lazy-list item that shows the available-devices heading through the fragment's
 * TextTitle composable.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import by.a1.smartphone.R

class AllItemsTitleItem(private val fragment: DevicesFragment) : @Composable LazyItemScope.() -> Unit {
    /**
     * Padding is 16 dp at start, end and bottom and 36 dp at top, which leaves extra space above
     * the heading.
     */
    @Composable
    override fun invoke(item: LazyItemScope) = fragment.TextTitle(
        modifier = Modifier.padding(16.dp, 36.dp, 16.dp, 16.dp),
        text = stringResource(R.string.available_devices)
    )
}
