/*
 * Models one row in the player's options list: a title, a click action, and either a selection
 * flag or an optional subtitle and icon.
 */
package by.a1.smartphone.features.player.items

import com.talnemex.difflist.WithId

sealed class Option : WithId {

    abstract val title: String
    /**
     * The id is the title, so two options with the same title get the same id.
     */
    override val id: String
        get() = title
    abstract val onClick: () -> Unit

    data class WithCheckedButton(
        override val title: String,
        override val onClick: () -> Unit,
        val isSelected: Boolean
    ) : Option()

    data class WithIcon(
        override val title: String,
        val subtitle: String? = null,
        override val onClick: () -> Unit,
        val icon: Int? = null
    ) : Option()
}
