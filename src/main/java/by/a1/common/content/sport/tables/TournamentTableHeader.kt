/*
 * A single shared header entry whose id is fixed.
 */
package by.a1.common.content.sport.tables

import by.a1.common.features.difflist.WithId

object TournamentTableHeader : WithId {

    override val id: String = "TournamentTableHeader"
}
