/*
 * Puts the competition calendar info into a Bundle as a Serializable under the key "item".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.content.sport.CompetitionCalendarInfo

internal class CompetitionCalendarExtras(private val info: CompetitionCalendarInfo) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("item", info)
    }
}
