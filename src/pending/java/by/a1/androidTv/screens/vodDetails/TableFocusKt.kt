/*
 * Reified helpers that test the focused row's type or fetch the first row of a type, which is null
 * if none exists.
 */
@file:JvmName("TableFocusKt")

package by.a1.androidTv.screens.vodDetails

inline fun <reified R> TableFocus.isInstanceFocused() = rows[focusInfo.focusedRow] is R

inline fun <reified R> TableFocus.getInstance() = rows.filterIsInstance<R>().firstOrNull()
