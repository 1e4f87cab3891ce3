/*
 * Supplies a null-safe Int helper that maps null to zero.
 */
package by.a1.common.utils.extensions

inline fun Int?.orZero(): Int {
    return this ?: 0
}
