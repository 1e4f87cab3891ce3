/*
 * Declares an empty singleton object that holds no members or state.
 */
package by.a1.androidTv.screens.main.navigation

object ScreenDataKey
