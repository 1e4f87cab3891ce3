/*
 * Builds the error message for player content that this screen does not handle.
 */
package com.talnemex.smartphone.screens.matchDetails

import com.talnemex.common.player.states.PlayerContent

internal fun MatchDetailsFragment.playerContentErrorMsg(content: PlayerContent): String {
    return "Unhandled PlayerContent: $content"
}
