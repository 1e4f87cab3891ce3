/*
 * Wraps either a match or a highlight, so a when over both cases is exhaustive.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

sealed class MatchOrHighlightResponse {
    data class Match(
        val item: MatchResponse
    ) : MatchOrHighlightResponse()

    data class Highlight(
        val item: MatchHighlightResponse
    ) : MatchOrHighlightResponse()
}
