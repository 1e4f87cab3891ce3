/*
 * Wraps either a MatchDto or a MatchHighlightDto, so an exhaustive when must handle both.
 */
package com.talnemex.v3.dto

sealed class MatchOrHighlightDto {
    class Match(val item: MatchDto) : MatchOrHighlightDto()
    class Highlight(val item: MatchHighlightDto) : MatchOrHighlightDto()
}
