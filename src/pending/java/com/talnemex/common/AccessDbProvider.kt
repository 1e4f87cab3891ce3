package com.talnemex.common

import androidx.room.Room
import com.talnemex.common.features.access.room.AccessDb

object AccessDbProvider : () -> AccessDb {
    /**
     * Each call builds another database object over the same downloads_db file.
     */
    override fun invoke(): AccessDb =
        Room.databaseBuilder(TvApplication.instance(), AccessDb::class.java, "downloads_db")
            .e()
            .d()
}
