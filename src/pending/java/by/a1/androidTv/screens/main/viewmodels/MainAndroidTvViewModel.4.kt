package by.a1.androidTv.screens.main.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.features.main.BaseViewModel
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.utils.LogTv
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import toothpick.ktp.KTP

class MainAndroidTvViewModel : BaseViewModel() {

    //Корневой scope из toothpick DI контейнера
    private val scope = KTP.openRootScope()

    internal val context = scope.getInstance(Application::class.java, null)

    private lateinit var eventsRepository: EventsRepository

    // Храним текущий регион пользователя
    private var regionUid: String? = null


    // ── EPG state ─────────────────────────────────────────────────────────────────
    private var epgJob: Job? = null

    // каналы, для которых уже идёт загрузка
    private val inFlightLoads: MutableSet<Pair<String, String>> = mutableSetOf() // (channelId, mode) anti-dup

    private fun mergeEpgChunk(
        old: Map<Long, List<ProgramEventItem>>,
        chunk: List<ProgramEventItem>
    ): Map<Long, List<ProgramEventItem>> {
        // An empty chunk returns the old map itself, not a copy.
        if (chunk.isEmpty()) return old

        // Разбиваем по дням
        val newByDay: Map<Long, List<ProgramEventItem>> =
            chunk.groupBy { dayKey(it.startAt) }

        val merged = old.toMutableMap()

        newByDay.forEach { (dayStart, list) ->
            val existed = merged[dayStart].orEmpty()

            // distinctBy keeps the first occurrence, so an event already stored wins over a new
            // one with the same id; each day stays sorted by start time.
            merged[dayStart] = (existed + list)
                .distinctBy { it.id }     // чтобы id не дублировались
                .sortedBy { it.startAt }
        }

        return merged.toMap()
    }

    //Загрузка начального EPG для канала
    internal fun handleLoadInitialEpg(channelId: String) {
        needEpgLoading(true)

        // отменяем предыдущую корутину, и очишаем epg
        epgJob?.cancel()
        changeTvXState(epgList = mutableMapOf<Long, List<ProgramEventItem>>())

        epgJob = viewModelScope.launchIO {
            val channels = shortChannelManager.getCurrentShortChannelsList()
            val now = Date()
            // The window is 8 h on each side of now, e.g. now 12:00 gives 04:00 to 20:00.
            val startAt = Date(now.time - TimeUnit.HOURS.toMillis(8))
            val finishAt = Date(now.time + TimeUnit.HOURS.toMillis(8))

            val channel = channels.find { it.id == channelId }
            // The channel list may not contain this channel yet: wait 3 s and start the load over.
            // The restart replaces epgJob and cancels this job, so it must return right away.
            if (channel == null) {
                delay(3000)
                needEpgLoading(false)
                handleLoadInitialEpg(channelId)
                return@launchIO
            }

            val key = channelId to "initial"
            // add returns false when the same channel is already loading in initial mode, so a
            // second load is skipped.
            if (!inFlightLoads.add(key)) {
                // уже идёт такой же initial
                return@launchIO
            }

            try {
                var attempts = 0
                var out = emptyList<ProgramEventItem>()

                // пытаемся загрузить даные, пока не превысим наш лимит или не загрузим нужные события
                do {
                    // first waits for a non-empty emission; if the flow ends without one it
                    // throws, and the catch below handles it.
                    val fragmentedEvents = eventsRepository
                        .getEventsByTime(channel, "tvx", regionUid, 0L, 0L, startAt, finishAt)
                        .map { it.flatten() }
                        .first { it.isNotEmpty() }

                    out = fragmentedEvents.distinctBy { it.id }
                        .retagCurrent(now)

                    // At most 3 tries, 250 ms apart, with no wait after the last one.
                    if (out.isEmpty() && ++attempts < 3) {
                        delay(250)
                    }
                } while (attempts < 3 && out.isEmpty())

                val state = tvXState.value
                val merged = mergeEpgChunk(state.epgList, out)

                changeTvXState(
                    epgList = merged.toMutableMap()
                )

                needEpgLoading(false)

                // окно загрузки: 8ч в прошлое и 8ч в будущее
                epgWindow[channelId] = startAt to finishAt

            } catch (e: Throwable) {
                // ошибки и отмена загрузки обрабатываются ниже
            }

            // This runs after the catch too, so the loading flag and the in-flight key are cleared
            // even when the load fails.
            needEpgLoading(false)
            //убираем канал из списка канлов для которых уже есть активная загрузка
            inFlightLoads.remove(key)
        }
    }

    //Загружает EPG канала за заданный интервал времени
    private suspend fun fetchEpgWindow(
        channel: ShortChannelItem,
        startAt: Date,
        finishAt: Date,
        now: Date
    ): List<ProgramEventItem> {
        return try {
            val flow = eventsRepository.getEventsByTime(
                channel,
                "tvx",
                regionUid,
                0L,
                0L,
                startAt,
                finishAt
            )

            // извлекает список событий из фрагментированного списка
            val programsList = flow.map { it.flatten() }

            // таймаут до 3 секунд
            val loadedEvents = withTimeoutOrNull(3000) {
                // A timeout gives null, which becomes an empty list.
                programsList.first()
            } ?: emptyList()

            withContext(Dispatchers.Default) {
                // убираем дубли по id и отмечаем текущие события
                loadedEvents.distinctBy { it.id }
                    .retagCurrent(now)
            }
        } catch (e: Exception) {
            // Any failure returns an empty list; only Exception subclasses are logged.
            LogTv.e("EpgLoad", "fetchEpgWindow error, error => ${e.stackTrace}")
            emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }
}
