package by.a1.smartphone.screens.main

/**
 * Identity mapping; returns the flag unchanged for use as a function reference.
 */
internal fun isGraphSetReady(value: Boolean): Boolean = value
