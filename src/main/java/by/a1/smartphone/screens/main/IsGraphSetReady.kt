/*
 * Identity predicate; the deeplink handler waits until it returns true.
 */
package by.a1.smartphone.screens.main

internal fun isGraphSetReady(value: Boolean): Boolean = value
