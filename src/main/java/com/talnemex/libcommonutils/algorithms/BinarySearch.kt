package com.talnemex.libcommonutils.algorithms

/**
 * Binary search over [startInclusive, endExclusive): [check] returns a negative value
 * when the answer lies above the probe, a positive one when it lies below, and zero on a match.
 */
fun binarySearchByAnswer(startInclusive: Int, endExclusive: Int, check: (Int) -> Int): Int {
    var l = startInclusive
    var r = endExclusive - 1
    var m = startInclusive

    while (l <= r) {
        m = (l + r) / 2

        val d = check(m)
        when {
            d < 0 -> {
                l = m + 1
            }
            d > 0 -> {
                // Without a match, the result is the last index where check was negative. For 4 in
                // [1,3,5] it returns 1. An empty range returns startInclusive.
                m--
                r = m
            }
            else -> {
                return m
            }
        }
    }
    return m
}
