/*
 * Member extension, reached via with(TvListPaddingModifier), that adds horizontal padding of
 * NewDimens.dp2 to a modifier chain.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.uikit.helper.NewDimens

internal object TvListPaddingModifier {
    
    // Only the horizontal padding is applied to the returned modifier.
    @Composable
    fun Modifier.withPadding(): Modifier {
        this.fillMaxWidth()
        // Appended after the receiver's own elements, so the padding insets the content within
        // them.
        return this
            .padding(horizontal = NewDimens.dp2.dp)
    }
}
