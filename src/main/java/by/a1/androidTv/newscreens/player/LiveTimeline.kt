package by.a1.androidTv.newscreens.player

import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The time line of the playing content. */
interface PlayerTimeline {
    fun release()
}

/** A live channel's time line with its program schedule; the schedule counts as loaded once set. */
class LiveTimeline : PlayerTimeline {
    private val _events = MutableStateFlow<List<ProgramEventItem>?>(null)
    val events: StateFlow<List<ProgramEventItem>?> = _events.asStateFlow()
    private val _eventsLoaded = MutableStateFlow(false)
    val eventsLoaded: StateFlow<Boolean> = _eventsLoaded.asStateFlow()

    fun setEvents(events: List<ProgramEventItem>) {
        _events.value = events
        _eventsLoaded.value = true
    }

    override fun release() {
        _events.value = null
        _eventsLoaded.value = false
    }
}
