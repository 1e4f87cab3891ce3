package com.talnemex.v3.interactors

import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

/** Removes the reminder of a future event: hands on to the app's reminders manager. */
class DeleteReminderInteractor : CompletableInteractor<ProgramEventInfoItem> {
    override fun interact(params: ProgramEventInfoItem): Completable = reminders { deleteReminder(params) }
}
