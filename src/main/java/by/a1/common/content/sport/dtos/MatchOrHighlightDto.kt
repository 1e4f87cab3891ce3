/*
 * Either a wrapped MatchDto or MatchHighlightDto; sealed, so a when over it is exhaustive.
 */
package by.a1.common.content.sport.dtos

sealed class MatchOrHighlightDto {
    class Match(val item: MatchDto) : MatchOrHighlightDto()
    class Highlight(val item: MatchHighlightDto) : MatchOrHighlightDto()
}
