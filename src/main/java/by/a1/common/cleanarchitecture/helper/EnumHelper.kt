/*
 * Runs a string-producing selector on an enum constant and returns its result.
 */
package by.a1.common.cleanarchitecture.helper

fun <E : Enum<E>> E.selectEnumString(selector: E.() -> String): String {
    return selector(this)
}
