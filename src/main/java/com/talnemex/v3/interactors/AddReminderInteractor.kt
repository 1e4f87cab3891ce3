package com.talnemex.v3.interactors

import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.mvp.interactors.CompletableInteractor
import kotlinx.coroutines.runBlocking
import rx.Completable
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/** Sets the reminder of a future event: hands on to the app's [RemindersManagerInterface]. */
class AddReminderInteractor : CompletableInteractor<ProgramEventInfoItem> {
    override fun interact(params: ProgramEventInfoItem): Completable = reminders { addReminder(params) }
}

internal fun reminders(action: suspend RemindersManagerInterface.() -> Unit): Completable = Completable.fromCallable {
    runBlocking { KTP.openRootScope().getInstance(RemindersManagerInterface::class.java).action() }
}.subscribeOn(Schedulers.io())
