/*
 * Renders one row of the EPG lazy list. When the row is focused, it publishes its program into
 * state holders that the caller passes in and owns: start and end times, the item itself and its
 * id. Until a row height has been recorded, rows render a measuring tab that reports its pixel
 * height. After that they render the regular tab inside a focused background. Both paths ask the
 * main view model to update events from their callbacks.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.main.menu.components.FocusedBackground
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.viewmodel.MenuTvChannelPageViewModel
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.events.items.ProgramEventItem
import java.util.Date

internal class EpgItemContent(
    private val epgItems: List<ProgramEventItem>,
    private val focusedMenuTvEpgPageIndex: MutableIntState,
    private val mainAndroidTvViewModel: MainAndroidTvViewModel,
    private val vm: MenuTvChannelPageViewModel,
    private val isMenuPageFocused: MutableState<Boolean?>,
    private val startAt: MutableState<Date>,
    private val endAt: MutableState<Date>,
    private val currentItem: MutableState<ProgramEventItem?>,
    private val lastFocusedId: MutableState<String?>,
    private val itemHeightPx: MutableIntState,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = epgItems[index]
        // A row counts as focused only when its index matches and the page flag is exactly true,
        // so a null flag counts as unfocused.
        val isFocused = index == focusedMenuTvEpgPageIndex.intValue && isMenuPageFocused.value == true
        if (isFocused) {
            // New Date copies are stored, so the holders never share the item's mutable Date
            // objects.
            startAt.value = Date(item.startAt.time)
            endAt.value = Date(item.endAt.time)
            currentItem.value = item
            lastFocusedId.value = item.id
        }
        // The first item is measured once to learn the row height.
        if (itemHeightPx.intValue == 0) {
            // The callback writes only while the height is still 0, so the first reported value is
            // kept. If one row reports 96 and a later row reports 100, the height stays 96.
            MeasuredEpgTab(
                item = item,
                isCurrent = isFocused,
                onProgramComplete = { mainAndroidTvViewModel.updateEvents() },
                isLive = vm.isEnabledMarquee(),
                false,
            ) { heightPx ->
                if (itemHeightPx.intValue == 0) itemHeightPx.intValue = heightPx
            }
        } else {
            // Once a height is known, every row takes this path, and isSelected follows the same
            // focus test as the tab.
            FocusedBackground(
                content = {
                    TvEpgTab(
                        item = item,
                        isFocused = isFocused,
                        forceRecompose = { mainAndroidTvViewModel.updateEvents() },
                        isSelectedFlicker = vm.isEnabledMarquee(),
                        isPreview = false,
                    )
                },
                isSelected = isFocused
            )
        }
    }

}
