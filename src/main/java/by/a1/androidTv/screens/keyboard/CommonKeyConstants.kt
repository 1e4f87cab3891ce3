/*
 * Declares a singleton object with no members, so it holds no values.
 */
package by.a1.androidTv.screens.keyboard

object CommonKeyConstants
