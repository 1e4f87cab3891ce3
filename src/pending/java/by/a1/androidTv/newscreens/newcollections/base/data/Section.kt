/*
 * Pairs a FocusSection with its item count; equality compares both values.
 */
package by.a1.androidTv.newscreens.newcollections.base.data

data class Section(
    val type: FocusSection,
    val count: Int
)
