package com.talnemex.kotlin.extensions.core

/**
 * The elements whose indices lie in range; indices outside the list are skipped.
 */
fun <T> List<T>.elementsInRange(range: IntRange): List<T> =
    range.mapNotNull { getOrNull(it) }

/**
 * The elements at the given indices, in their order; indices outside the list are skipped.
 */
fun <T> List<T>.partialMap(indices: Iterable<Int>): List<T> =
    indices.mapNotNull { getOrNull(it) }
