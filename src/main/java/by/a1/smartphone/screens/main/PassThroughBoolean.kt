/*
 * Identity predicate, so first(::passThroughBoolean) suspends until the first true value.
 */
package by.a1.smartphone.screens.main

internal fun passThroughBoolean(value: Boolean): Boolean = value
