package com.talnemex.difflist

/**
 * The older phone screens' name for an item with its selection: one type with [ItemWithSelection].
 */
typealias SelectableItem<T> = ItemWithSelection<T>
