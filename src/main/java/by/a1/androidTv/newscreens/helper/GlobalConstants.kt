/*
 * Declares an empty singleton object with no members.
 */
package by.a1.androidTv.newscreens.helper

object GlobalConstants
