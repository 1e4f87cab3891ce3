/*
 * Writes the competition, stage and table ids, with the table id going under the "group_id" key
 * rather than a table key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class TournamentGroupTableArguments(
        private val competitionId: String,
        private val stageId: String,
        private val tableId: String
) : Function1<Bundle, Unit> {
    override fun invoke(args: Bundle) {
        args.putString("competition_id", competitionId)
        args.putString("stage_id", stageId)
        args.putString("group_id", tableId)
    }
}
