/*
 * Writes a competition id string into a Bundle under "id" via putSerializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class CompetitionIdExtras(private val competitionId: String) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("id", competitionId)
    }
}
