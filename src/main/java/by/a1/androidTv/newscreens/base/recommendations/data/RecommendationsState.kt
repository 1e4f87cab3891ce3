/*
 * Immutable UI state that starts out loading, with an empty list and focus on index zero.
 */
package by.a1.androidTv.newscreens.base.recommendations.data

import androidx.compose.runtime.Immutable

@Immutable
data class RecommendationsState(
    val isLoading : Boolean = true,
    val recommendations : List<Any> = listOf(),
    val lastFocusedRecommendationsIndex : Int = 0,
)
