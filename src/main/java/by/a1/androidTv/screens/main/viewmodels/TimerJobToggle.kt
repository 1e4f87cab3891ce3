/*
 * Returns the opposite open state, so true gives false.
 */
package by.a1.androidTv.screens.main.viewmodels

fun timerJobToggle(isOpened: Boolean): Boolean = !isOpened
