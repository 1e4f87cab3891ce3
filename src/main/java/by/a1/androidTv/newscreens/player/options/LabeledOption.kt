/*
 * A sealed marker type that AudioOption implements; it declares no members.
 */
package by.a1.androidTv.newscreens.player.options

sealed interface LabeledOption
