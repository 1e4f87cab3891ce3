/*
 * Contract for suspending add and delete of a reminder on a program event, each answering with a
 * Boolean, plus a flow of string ID sets.
 */
package by.a1.common.content.events.reminders

import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.Flow

interface RemindersManagerInterface {

    suspend fun addReminder(event: ProgramEventInfoItem): Boolean

    suspend fun deleteReminder(event: ProgramEventInfoItem): Boolean

    fun observeEventsIdsWithReminders(events: List<WithId>): Flow<Set<String>>

}
