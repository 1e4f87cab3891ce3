package by.a1.common.content.events.db.room.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import by.a1.common.content.events.db.room.entities.EventEntity
import by.a1.common.content.events.db.room.entities.ImageEntity
import by.a1.common.content.events.db.room.entities.IntervalEntity
import by.a1.common.content.events.db.room.resultData.IntervalWithEventsResult
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.guide.core.EventsCacheInterface
import by.a1.common.guide.core.data.Interval
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * Every time filter here treats an interval as half-open: start inclusive, finish exclusive. An
 * interval from 10:00 to 12:00 matches 10:00 and 11:59 but not 12:00, so two adjacent intervals
 * never both match one instant.
 */
@Dao
internal interface IntervalDao {

    /** Добавление картинки. */
    @Insert
    suspend fun insertImages(images: List<ImageEntity>)

    /** Загрузка списков uid каналов для которых имеются события около указанного времени. */
    @Query("""SELECT DISTINCT channelUid FROM intervals WHERE channelUid IN (:channelUids) AND start <= :date AND finish > :date""")
    fun getChannelsWithEventsAroundTime(channelUids: List<String>, date: Date): Flow<List<String>>

    /** Получение даты сохранения интервала, включающего в себя заданное время. */
    @Query("SELECT storedAt FROM intervals WHERE channelUid = :channelUid AND start <= :date AND finish > :date LIMIT 1")
    suspend fun requestDate(channelUid: String, date: Date): Date?

    /**
     * Сохранение списка событий с настройками.
     */
    @Transaction
    suspend fun saveChannelsEvents(list: List<EventsCacheInterface.LoadedInterval<RawEventItem>>) =
        list.forEach { saveEvents(it.channelId, it.interval, it.events) }

    /**
     * Сохранение списка событий с настройками.
     *
     * Это гарантия интегрированности данных в БД:
     *
     * 1. Список событий всегда имеет основу в слое.
     * 2. Нет какого-либо наслаивания слоев внутри БД.
     */
    @Transaction
    suspend fun saveEvents(channelUid: String, interval: Interval, events: List<RawEventItem>): Unit =
        with(interval) {
            // Removes any stored interval of this channel covering interval.start before inserting,
            // so a reload replaces the old layer instead of stacking a second one on it.
            deleteInterval(channelUid, interval.start)

            // The returned row id links the new interval to its events. storedAt is device time,
            // later compared by clearOldIntervals and returned by requestDate.
            val storedIntervalId = insertInterval(
                entity = IntervalEntity(
                    channelId = channelUid,
                    startAt = start,
                    endAt = end,
                    requestDate = Date(),
                )
            )

            // Events are inserted one by one because each generated id is needed to attach that
            // event's images.
            val storedEvents = events.map {
                insertEvent(EventEntity.fromRawEvent(it, storedIntervalId)) to it.images
            }

            // A null image list counts as empty. Events without images cause no insert call.
            storedEvents.forEach { (storedEventId, images) ->
                val storedImageEntities = images?.map {
                    ImageEntity.fromNewImage(it, storedEventId)
                } ?: emptyList()

                if (storedImageEntities.isNotEmpty()) {
                    insertImages(storedImageEntities)
                }
            }
        }

    /**
     * Returns the generated row id, which saveEvents uses as the owner id of the event's images.
     */
    @Insert
    suspend fun insertEvent(entity: EventEntity): Long

    /** Удаление интервалов для указанного канала и даты. */
    @Query("DELETE FROM intervals WHERE channelUid = :channelUid AND start <= :date AND finish > :date")
    @Transaction
    suspend fun deleteInterval(channelUid: String, date: Date)

    /** Удаление всех интервалов. */
    @Query("DELETE FROM intervals")
    @Transaction
    suspend fun deleteAll()

    /** Удаление всех интервалов-событий для заданного канала. */
    @Query("DELETE FROM intervals WHERE channelUid = :channelUid")
    @Transaction
    suspend fun deleteChannelIntervals(channelUid: String)

    /** Список всех каналов.  */
    @Query("SELECT DISTINCT channelUid FROM intervals")
    fun allChannels(): Flow<List<String>>

    /** Список всех загруженных даты для канала.  */
    @Query("SELECT * FROM intervals WHERE channelUid = :channelUid")
    suspend fun getLoadedIntervals(channelUid: String): List<IntervalEntity>?

    /** Получение слоев с событиями. */
    @Query("SELECT * FROM intervals WHERE channelUid = :channelUid")
    @Transaction
    suspend fun getChannelEvents(channelUid: String): IntervalWithEventsResult?

    /** Получение слоёв с событиями в указаном временном интервале. */
    @Query("SELECT * FROM intervals WHERE channelUid = :channelUid AND ( (start <= :start AND finish > :start) OR ( start >= :start AND start < :finish) )")
    @Transaction
    suspend fun getChannelEventsInRange(
        channelUid: String,
        start: Date,
        finish: Date,
    ): List<IntervalWithEventsResult>?

    /** Получение списка событий находящихся вокруг (включительно) определенного времени. */
    @Query("SELECT * FROM intervals WHERE channelUid = :channelUid AND start <= :date AND finish > :date")
    @Transaction
    suspend fun getChannelEventsAroundTime(channelUid: String, date: Date): IntervalWithEventsResult?

    /** Получение количества интервалов, включающих в себя заданное время. */
    @Query("SELECT COUNT(*) FROM intervals WHERE channelUid = :channelUid AND start <= :date AND finish > :date")
    suspend fun countIntervalsAroundTime(channelUid: String, date: Date): Int

    /** Вставка данных интервалов. */
    @Insert
    suspend fun insertInterval(entity: IntervalEntity): Long

    /** Очистка интервалов с датой создания до предоставленного значения. */
    @Query("DELETE FROM intervals WHERE storedAt < :date")
    suspend fun clearOldIntervals(date: Date)
}
