package com.talnemex.difflist

/**
 * One type with by.a1.common's WithId, so that the same items go through both libraries' lists.
 */
typealias WithId = by.a1.common.features.difflist.WithId
