/*
 * Writes the competition and stage ids under "competition_id" and "stage_id", the same keys
 * TournamentGroupTableArguments uses.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class SingleTableStageArguments(
        private val competitionId: String,
        private val stageId: String
) : Function1<Bundle, Unit> {
    override fun invoke(args: Bundle) {
        args.putString("competition_id", competitionId)
        args.putString("stage_id", stageId)
    }

}
