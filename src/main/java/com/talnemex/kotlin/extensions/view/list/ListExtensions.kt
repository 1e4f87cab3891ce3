/*
 * Take at most count elements from a list's end or start; a negative count throws, and a list no
 * longer than count is returned as is.
 */
package com.talnemex.kotlin.extensions.view.list

@Throws(IllegalArgumentException::class)
fun <T> List<T>.listOfLast(count: Int): List<T> {
    if (count < 0) {
        throw IllegalArgumentException("Count should be positive, but it's $count")
    }
    if (size <= count) {
        return this
    }

    return subList(size - count, size)
}

@Throws(IllegalArgumentException::class)
fun <T> List<T>.listOfFirst(count: Int): List<T> {
    if (count < 0) {
        throw IllegalArgumentException("Count should be positive, but it's $count")
    }

    return if (size <= count) {
        this
    } else {
        subList(0, count)
    }
}
