package by.a1.commonUtils.algorithms

/**
 * check gives the sign of candidate minus answer. An empty range returns startInclusive; if every
 * check is positive, the result is startInclusive - 1.
 */
inline fun binarySearchByAnswer(startInclusive: Int, endExclusive: Int, check: (Int) -> Int): Int {
    var l = startInclusive
    var r = endExclusive - 1
    var m = l

    // Value for which check(value) == 0, otherwise the largest value for which check(value) < 0
    while (l <= r) {
        m = (l + r) / 2

        val result = check(m)
        if (result < 0) {
            l = m + 1
        } else if (result > 0) {
            r = m - 1
            m = r
        } else {
            return m
        }
    }

    return m
}
