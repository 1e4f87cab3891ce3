package com.talnemex.difflist

/**
 * The older generation's name for an item with a stable `id`: one type with [WithId].
 */
typealias Identifiable = WithId
