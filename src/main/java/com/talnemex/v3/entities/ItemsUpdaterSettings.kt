package com.talnemex.v3.entities

import by.a1.common.content.events.items.ProgramEventInfoItem

import rx.Observable

/**
 * Holds the global hook ItemsUpdater calls to learn which events have reminders.
 */
object ItemsUpdaterSettings {
    var observeEventsReminders: ((List<ProgramEventInfoItem>) -> Observable<Set<String>>)? = null
}
