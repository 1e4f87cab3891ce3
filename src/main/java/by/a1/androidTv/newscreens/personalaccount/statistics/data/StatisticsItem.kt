/*
 * Holds one statistics row: a title, total and current amounts, and progress text.
 */
package by.a1.androidTv.newscreens.personalaccount.statistics.data

data class StatisticsItem(
    val title: String,
    val totalAmount: Float,
    val currentAmount: Int,
    val progressText: String,

    )
