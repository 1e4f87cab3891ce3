/*
 * Lets Room store Date fields as nullable epoch milliseconds and read them back, handing both
 * directions to ConverterDate.
 */
package by.a1.common.features.access.room

import androidx.room.TypeConverter
import by.a1.common.helpers.db.ConverterDate
import com.google.gson.Gson
import java.util.Date

object Converters {
    private val gson = Gson()


    @TypeConverter
    fun dateToLong(date: Date?): Long? = ConverterDate.toMillis(date)

    @TypeConverter
    fun longToDate(l: Long?) = ConverterDate.fromMillis(l)
}
