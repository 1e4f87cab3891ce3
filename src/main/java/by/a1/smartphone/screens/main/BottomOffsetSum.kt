/*
 * Returns the plain sum of two bottom offsets; large values wrap on Int overflow.
 */
package by.a1.smartphone.screens.main

suspend fun sumBottomOffsets(a: Int, b: Int): Int = a + b
