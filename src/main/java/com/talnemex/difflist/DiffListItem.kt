package com.talnemex.difflist

/**
 * The older generation's name for a list item with a stable id: one type with [WithId].
 */
typealias DiffListItem = WithId
