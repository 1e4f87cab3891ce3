/*
 * Room type converters that let the events database store Date values as millisecond Longs and
 * RatingItem values as strings, delegating each direction to shared helpers.
 */
package by.a1.common.content.events.db.room

import androidx.room.TypeConverter
import by.a1.common.content.base.RatingItem
import by.a1.common.helpers.db.ConverterDate
import by.a1.common.helpers.db.ConverterRatingItem
import java.util.Date

object Converters {

    /**
     * Must mirror dateToTimestamp so stored dates read back unchanged.
     */
    @TypeConverter
    fun timestampToDate(value: Long?): Date? {
        return ConverterDate.fromMillis(value)
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return ConverterDate.toMillis(date)
    }

    /**
     * Must mirror ratingToString's encoding, or stored ratings will not decode.
     */
    @TypeConverter
    fun stringToRating(value: String?): RatingItem? {
        return ConverterRatingItem.decode(value)
    }

    @TypeConverter
    fun ratingToString(item: RatingItem?): String? {
        return ConverterRatingItem.encode(item)
    }

}
