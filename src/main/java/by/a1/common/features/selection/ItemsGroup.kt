/*
 * Bundles a list of items under an id and a group type.
 */
package by.a1.common.features.selection

import by.a1.common.features.difflist.WithId

data class ItemsGroup<T>(
    override val id: String,
    val type: ItemsGroupType,
    val items: List<T>
) : WithId
