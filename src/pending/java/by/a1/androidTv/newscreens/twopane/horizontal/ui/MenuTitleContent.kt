/*
 * Composes a menu item title from the view model's o(). It shows as selected while the given
 * Boolean state is true and passes the page data's b() as the not-enough-space text.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.material3.LocalContentColor
import by.a1.androidTv.newscreens.menu.MenuItemTitle
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.androidTv.newscreens.twopane.horizontal.viewmodel.BaseTwoPaneScreenViewModel

private class MenuTitleContent(
    private val model: BaseTwoPaneScreenViewModel,
    private val data: TwoPaneMenuPageData,
    private val state: State<Boolean>
) {
    @Composable
    fun drawTitle() {
        MenuItemTitle(
            title = model.o(),
            selected = state.value,
            notEnoughSpaceText = data.b(),
            contentColor = LocalContentColor.current
        )
    }
}
