/*
 * Holds one item kind's layout, full-width flag, click handler and a holder factory that takes the
 * view plus that handler.
 */
package by.a1.smartphone.screens

import android.view.View
import androidx.annotation.LayoutRes
import com.talnemex.difflist.TypedViewHolder

data class HolderInfo<T>(
    @LayoutRes val res: Int,
    val fullWidth: Boolean,
    val createHolder: (View, (T) -> Unit) -> TypedViewHolder<T>,
    val onClick: (T) -> Unit
)
