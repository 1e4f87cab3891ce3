/*
 * Use case that adds a reminder for a program event by handing the item straight to the injected
 * reminders manager and returning its result.
 */
package by.a1.smartphone.features.reminders

import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.reminders.RemindersManagerInterface
import toothpick.InjectConstructor

@InjectConstructor
class AddReminder(
    private val remindersManager: RemindersManagerInterface,
) {
    suspend operator fun invoke(params: ProgramEventInfoItem) =
        remindersManager.addReminder(params)
}
