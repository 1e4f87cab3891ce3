package com.talnemex.difflist

/**
 * The older phone screens' name for a typed list holder: one type with [TypedViewHolder].
 */
typealias DiffItem<T> = TypedViewHolder<T>
