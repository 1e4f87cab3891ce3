/*
 * Holds a RemindersManagerInterface that Toothpick supplies through the constructor, and declares
 * no other members.
 */
package com.talnemex.smartphone.features.reminders

import by.a1.common.content.events.reminders.RemindersManagerInterface
import toothpick.InjectConstructor

@InjectConstructor
class AddReminder(private val remindersManager: RemindersManagerInterface) {
}
