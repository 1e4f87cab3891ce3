/*
 * Supplies a Room EventsDb kept in the "events_db" file, visible only inside this module.
 */
package com.talnemex.common

import by.a1.common.TvApplication
import androidx.room.Room
import by.a1.common.content.events.db.room.EventsDb

internal object EventsDbProvider : () -> EventsDb {
    /**
     * Every call builds a new database object, and a missing migration makes Room wipe and
     * recreate the tables rather than fail.
     */
    override fun invoke(): EventsDb =
        Room.databaseBuilder(TvApplication.instance, EventsDb::class.java, "events_db")
            .fallbackToDestructiveMigration()
            .build()
}
