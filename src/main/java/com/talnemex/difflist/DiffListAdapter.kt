package com.talnemex.difflist

/**
 * The older TV screens' name for the diffing list adapter: one type with [DiffAdapter].
 */
typealias DiffListAdapter = DiffAdapter
