/*
 * Factory that wraps any item view in a SelectableViewHolder, built from the stored layout,
 * nested-holder creator and click callbacks.
 */
package by.a1.smartphone.screens

import android.view.View
import by.a1.smartphone.util.SelectableViewHolder
import com.talnemex.difflist.TypedViewHolder

/**
 * Creates a [SelectableViewHolder] for an item view.
 */
class SelectableViewHolderFactory(
    private val layoutRes: Int,
    private val createNestedHolder: (Any) -> Any?,
    private val onItemClick: (Any) -> Any?,
    private val onSelectableClick: (Any, Any?) -> Any?,
    private val onSelectableLongClick: (Any) -> Any?,
) : (Any, View) -> TypedViewHolder {

    /**
     * viewType is ignored, so every view type gets the same holder setup.
     */
    override fun invoke(viewType: Any, it: View) =
        SelectableViewHolder(
            it,
            layoutRes,
            createNestedHolder,
            onItemClick,
            onSelectableClick,
            onSelectableLongClick
        )
}
