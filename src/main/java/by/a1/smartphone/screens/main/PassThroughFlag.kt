/*
 * Identity function that returns its Boolean argument unchanged, with no other effect.
 */
package by.a1.smartphone.screens.main

internal fun passThroughFlag(value: Boolean): Boolean = value
