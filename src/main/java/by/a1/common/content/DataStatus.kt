/*
 * Outcome of comparing a value with the one seen before it.
 */
package by.a1.common.content

enum class DataStatus {
    INIT,
    CHANGED,
    SAME,
}
