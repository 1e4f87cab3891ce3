package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.CompetitionCalendarInfo

internal class CompetitionCalendarExtras(private val info: CompetitionCalendarInfo) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        // The calendar info is written as a Serializable under key "item".
        outState.putSerializable("item", info)
    }
}
