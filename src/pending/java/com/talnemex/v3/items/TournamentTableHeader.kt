/*
 * A single header instance whose fixed id stays the same across diff-list updates.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

object TournamentTableHeader : WithId {
    override val id = "TournamentTableHeader"
}
