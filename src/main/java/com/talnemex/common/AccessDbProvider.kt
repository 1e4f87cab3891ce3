/*
 * Supplies a Room AccessDb kept in the "downloads_db" file and opened on the
 * TvApplication.instance context.
 */
package com.talnemex.common

import by.a1.common.TvApplication
import androidx.room.Room
import by.a1.common.features.access.room.AccessDb

object AccessDbProvider : () -> AccessDb {
    /**
     * Every call builds a new database object, and a schema version change with no migration makes
     * Room drop and recreate the tables, losing stored rows.
     */
    override fun invoke(): AccessDb =
        Room.databaseBuilder(TvApplication.instance, AccessDb::class.java, "downloads_db")
            .fallbackToDestructiveMigration()
            .build()
}
