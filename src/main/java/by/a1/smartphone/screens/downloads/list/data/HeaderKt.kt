/*
 * A header counts as selected once any item in its group is; an empty group gives false.
 */
@file:JvmName("HeaderKt")

package by.a1.smartphone.screens.downloads.list.data

fun Header<*>.isSelected(): Boolean =
    itemsGroup.items.any { it.selected == true }
