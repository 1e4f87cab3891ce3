/*
 * Pairs an integer icon id with a title text for one label.
 */
package by.a1.androidTv.screens.payments.data

data class LabelData(
    val iconId: Int,
    val title: String
)
