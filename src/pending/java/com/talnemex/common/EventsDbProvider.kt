package com.talnemex.common

import androidx.room.Room
import com.talnemex.common.content.events.db.room.EventsDb

object EventsDbProvider : () -> EventsDb {
    /**
     * The name is the on-disk file. Renaming it starts an empty database.
     */
    override fun invoke(): EventsDb =
        Room.databaseBuilder(TvApplication.instance(), EventsDb::class.java, "events_db")
            .e()
            .d()
}
