package com.talnemex.difflist

/**
 * The older TV screens' name for a typed list holder: one type with [TypedViewHolder].
 */
typealias ItemViewHolder<T> = TypedViewHolder<T>
