/*
 * Drives the radio player screen: it resolves a station, fills a five-slot carousel of
 * neighbouring stations and passes pause, resume and stop to the playback controller, keeping
 * screen state in state flows. Collaborators come lazily from a Toothpick subscope that onCleared
 * closes after reset. play starts a coroutine that loads the station and then its neighbours, and
 * a request counter drops results from calls that a later play or reset has superseded. playNext
 * and playPrevious shift the carousel at once, mark the edge slots still loading, then call play
 * without autoplay. Each emission of the preferred quality replays the current station.
 */
package by.a1.androidTv.newscreens.player.audio.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.player.PlayerLaunchController
import by.a1.common.TvApplication
import by.a1.androidTv.newscreens.player.audio.data.AudioFocusTarget
import by.a1.androidTv.newscreens.player.audio.data.AudioPlayerDimens
import by.a1.androidTv.newscreens.player.audio.data.CarouselPosition
import by.a1.androidTv.newscreens.player.audio.data.CarouselSlot
import by.a1.androidTv.newscreens.player.audio.data.PlaybackIdle
import by.a1.androidTv.newscreens.player.audio.data.PlaybackLoading
import by.a1.androidTv.newscreens.player.audio.data.PlaybackPaused
import by.a1.androidTv.newscreens.player.audio.data.PlaybackPlaying
import by.a1.androidTv.newscreens.player.audio.data.RadioCarouselItem
import by.a1.androidTv.newscreens.player.audio.data.RadioQueue
import by.a1.androidTv.newscreens.player.cancel
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.radiostations.RadioStationDetailsItem
import by.a1.common.content.radiostations.RadioStationRelatedDto
import by.a1.common.content.radiostations.RadioStationsRepository
import by.a1.common.player.analytics.ContentStartTelemetry
import by.a1.datastore.repository.AppPreferences
import by.a1.mediaplayer.controller.MediaPlayerFacade
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import toothpick.Scope
import toothpick.ktp.KTP

@InjectConstructor
class AudioPlayerViewModel : ViewModel() {

  /**
   * Every lazy collaborator below is resolved from this scope on first access, so collaborators a
   * session never touches are never created.
   */
  private val scope: Scope = KTP.openRootScope().openSubScope(AudioPlayerViewModel::class)

  private val playbackControllerLazy = lazy { scope.getInstance(MediaPlayerFacade::class.java) }
  private val attentionBoxLazy = lazy { scope.getInstance(AttentionBoxManager::class.java) }
  private val radioRepositoryLazy = lazy { scope.getInstance(RadioStationsRepository::class.java) }
  private val playerLaunchLazy = lazy { scope.getInstance(PlayerLaunchController::class.java) }

  private val application: TvApplication = TvApplication.instance
  private val resources: Resources = application.resources

  private val canControl = MutableStateFlow(false)
  private val isLoading = MutableStateFlow(false)
  private val isTransitioning = MutableStateFlow(false)
  private val isBusy = MutableStateFlow(false)

  private val focusTargetState = MutableStateFlow(AudioFocusTarget.COLLECTIONS)
  private val playbackState = MutableStateFlow<Any>(PlaybackIdle)
  private val startEventState = MutableStateFlow<Any?>(null)
  private val contentTypeState = MutableStateFlow(ContentIdentity.unknown())
  private val queueState = MutableStateFlow<RadioQueue?>(null)
  private val queueItems = MutableStateFlow<List<RadioCarouselItem>>(emptyList())
  private val navigationButtons = MutableStateFlow<Set<CarouselPosition>>(emptySet())
  private val preferredQuality: StateFlow<*>
  private val autoPlayEnabled: Boolean

  /**
   * Preferences are read once here: autoplay is a snapshot, so later changes to that setting are
   * not seen by this instance, while quality is kept as a flow and observed below.
   */
  init {
    val appPreferences = lazy { scope.getInstance(AppPreferences::class.java) }
    preferredQuality = appPreferences.value.playerPreferences.qualityPref().flow
    autoPlayEnabled = appPreferences.value.playerPreferences.autoPlay.value
  }

  private val pendingIdentityState = MutableStateFlow<ContentIdentity?>(null)
  private val isFirstLaunch = MutableStateFlow(false)
  private val isMuted = MutableStateFlow(false)
  private val isAudioMode = MutableStateFlow(false)

  private var currentIdentity: ContentIdentity? = null
  private var currentItem: RadioStationDetailsItem? = null
  private var currentSource: String? = null

  // Incremented on every new request so that results of outdated loads are dropped.
  private var requestId = 0L
  /**
   * Holds the coroutine of the latest play; the next play or reset cancels it.
   */
  private var playbackJob: Job? = null
  private var pendingStationId: String? = null
  private var relatedJob: Job? = null

  /**
   * One extra buffer slot lets a single event wait for a slow collector instead of suspending the
   * emitter.
   */
  private val eventChannel = MutableSharedFlow<Any>(extraBufferCapacity = 1)
  val eventFlow = eventChannel.asSharedFlow()

  private val telemetry = lazy { scope.getInstance(ContentStartTelemetry::class.java) }
  private inline fun getTelemetry() = telemetry.value
  private inline fun getPlaybackController() = playbackControllerLazy.value

  /**
   * A state flow hands its current value to a new collector, so this also fires once at start;
   * before the first play currentIdentity is null and nothing is replayed. A replay passes
   * autoplay false, so the transition and audio-mode flags are left as they are.
   */
  init {
    viewModelScope.launch {
      preferredQuality.collect {
        currentIdentity?.let { identity -> play(identity, currentItem, currentSource, false) }
      }
    }
  }

  /**
   * requestId is bumped first, so a load coroutine still running past cancellation discards its
   * results at its next check. The pending auth request and callback are cleared so no recovery
   * retry fires later, and "audio_hide" is tracked only when a station had been started, so a
   * second reset sends nothing.
   */
  fun reset(){
    requestId++
    playbackJob?.cancel(null)
    playbackJob = null
    // cancel also drops the auth-recovery request and returns the launch state to idle.
    playerLaunchLazy.value.cancel()
    attentionBoxLazy.value.hide()
    getPlaybackController().clearPlaylist()
    getPlaybackController().stop()
    getPlaybackController().release()
    if (startEventState.value != null) getTelemetry().cancel("audio_hide")
    startEventState.value = null
    queueState.value = null
    queueItems.value = emptyList()
    navigationButtons.value = emptySet()
    canControl.value = false
    playbackState.value = PlaybackIdle
    currentIdentity = null
    currentItem = null
    currentSource = null
    pendingStationId = null
    relatedJob?.cancel(null)
    relatedJob = null
    isFirstLaunch.value = false
    isMuted.value = false
  }

  fun dismissAttentionBox() {
    attentionBoxLazy.value.hide()
  }

  /**
   * reset runs before the scope closes because it still resolves collaborators from that scope.
   */
  override fun onCleared() {
    reset()
    KTP.closeScope(AudioPlayerViewModel::class)
  }

  fun setFocusTarget(focusTarget: AudioFocusTarget) {
    focusTargetState.value = focusTarget
  }

  /**
   * A non-null queue always gives five items in fixed order from previous-previous to next-next,
   * with small outer, medium inner and large centre slots; a null queue gives an empty list. play
   * passes its autoplay flag as showBusy, so a direct play clears the navigation markers while
   * next and previous keep the ones they set.
   */
  fun updateQueue(queue: RadioQueue?, showBusy: Boolean) {
    queueState.value = queue
    val items = queue
      ?.let {
        listOf(
          queueItem(
            item = it.previousPrevious,
            visual = CarouselSlot(CarouselPosition.PREVIOUS_PREVIOUS, AudioPlayerDimens.outerItemSize),
            fallbackId = "previous_previous",
          ),
          queueItem(
            item = it.previous,
            visual = CarouselSlot(CarouselPosition.PREVIOUS, AudioPlayerDimens.innerItemSize),
            fallbackId = "previous",
          ),
          queueItem(
            item = it.current,
            visual = CarouselSlot(CarouselPosition.CURRENT, AudioPlayerDimens.centerItemSize),
            fallbackId = "current",
          ),
          queueItem(
            item = it.next,
            visual = CarouselSlot(CarouselPosition.NEXT, AudioPlayerDimens.innerItemSize),
            fallbackId = "next",
          ),
          queueItem(
            item = it.nextNext,
            visual = CarouselSlot(CarouselPosition.NEXT_NEXT, AudioPlayerDimens.outerItemSize),
            fallbackId = "next_next",
          ),
        )
      }
      .orEmpty()
    queueItems.value = items
    if (showBusy) navigationButtons.value = emptySet()
  }

  fun play(
    contentIdentity: ContentIdentity,
    fallbackItem: RadioStationDetailsItem? = null,
    fallbackSource: String?,
    autoplay: Boolean = true,
  ) {
    // Kept so the quality observer can replay the same station with the same fallback and source.
    currentIdentity = contentIdentity
    currentItem = fallbackItem
    currentSource = fallbackSource
    // The local copy is compared with the field after each suspension. Example: the counter is 4,
    // play makes it 5, and a reset during loading makes it 6, so the coroutine returns without
    // touching any state.
    val requestId = ++this.requestId
    playbackState.value = PlaybackLoading
    if (autoplay) {
      isTransitioning.value = false
      isAudioMode.value = true
    }
    playbackJob?.cancel(null)
    playbackJob = viewModelScope.launch {
      // The loaded station wins; the fallback is used only when loading fails or gives null. With
      // neither, the coroutine ends and playbackState stays at PlaybackLoading.
      val item = loadRadioItem(contentIdentity.id) ?: fallbackItem ?: return@launch
      if (requestId != this@AudioPlayerViewModel.requestId) return@launch
      startEventState.value = item
      // Set only once a station is resolved; until then resumePlayback and pausePlayback do
      // nothing.
      canControl.value = true
      val queue = resolveNeighbours(contentIdentity.id, item, fallbackSource)
      // Checked again because resolveNeighbours suspends on up to three loads, during which a
      // newer request may start.
      if (requestId != this@AudioPlayerViewModel.requestId) return@launch
      updateQueue(queue, autoplay)
    }
  }

  fun resumePlayback() {
    if (!canControl.value) return
    // The state is updated before the controller call, and only after play has enabled control.
    playbackState.value = PlaybackPlaying
    getPlaybackController().resumePlayback()
  }

  fun pausePlayback() {
    if (!canControl.value) return
    playbackState.value = PlaybackPaused
    getPlaybackController().pause()
  }

  /**
   * Returns false and changes nothing when there is no queue or the next station has a blank id.
   * Otherwise it stops current playback, shows the shifted queue at once and plays the next
   * station with the current source.
   */
  fun playNext(): Boolean {
    val queue = queueState.value ?: return false
    val next = queue.next?.takeIf { !it.id.isBlank() } ?: return false
    pendingStationId = null
    playbackState.value = PlaybackLoading
    getPlaybackController().stop()
    updateQueue(RadioQueue(queue.previous, queue.next, queue.current, queue.nextNext, null), false)
    // NEXT_NEXT is always marked, and NEXT as well when the old queue had no station after next;
    // autoplay false keeps these markers through play's updateQueue.
    navigationButtons.value = buildSet {
      add(CarouselPosition.NEXT_NEXT)
      if (queue.nextNext == null) add(CarouselPosition.NEXT)
    }
    play(
      contentIdentity = ContentIdentity(next.id, ContentType.RADIO_STATIONS),
      fallbackItem = next,
      fallbackSource = currentSource,
      autoplay = false,
    )
    return true
  }

  /**
   * Same steps as playNext toward the start of the list: returns false when there is no queue or
   * the previous id is blank.
   */
  fun playPrevious(): Boolean {
    val queue = queueState.value ?: return false
    val previous = queue.previous?.takeIf { !it.id.isBlank() } ?: return false
    pendingStationId = null
    playbackState.value = PlaybackLoading
    getPlaybackController().stop()
    updateQueue(RadioQueue(null, queue.previous, queue.previousPrevious, queue.current, queue.next), false)
    // PREVIOUS_PREVIOUS is always marked, and PREVIOUS as well when the old queue had nothing
    // before previous.
    navigationButtons.value = buildSet {
      add(CarouselPosition.PREVIOUS_PREVIOUS)
      if (queue.previousPrevious == null) add(CarouselPosition.PREVIOUS)
    }
    play(
      contentIdentity = ContentIdentity(previous.id, ContentType.RADIO_STATIONS),
      fallbackItem = previous,
      fallbackSource = currentSource,
      autoplay = false,
    )
    return true
  }

  // Loads the stations around the given one: two before and two after it.
  private suspend fun resolveNeighbours(id: String, current: RadioStationDetailsItem?, source: String?): RadioQueue {
    // The outer neighbours need their own loads, from previous for its previous and from next for
    // its next; a missing or blank inner neighbour skips that load and leaves the outer slot null.
    val related = loadRelated(id, source)
    val previous = validItem(related?.previous?.let(RadioStationDetailsItem::fromDto))
    val next = validItem(related?.next?.let(RadioStationDetailsItem::fromDto))
    val previousPrevious = previous?.id?.takeIf { !it.isBlank() }
      ?.let { validItem(loadRelated(it, source)?.previous?.let(RadioStationDetailsItem::fromDto)) }
    val nextNext = next?.id?.takeIf { !it.isBlank() }
      ?.let { validItem(loadRelated(it, source)?.next?.let(RadioStationDetailsItem::fromDto)) }
    return RadioQueue(previousPrevious, current, previous, next, nextNext)
  }

  /**
   * Any load error makes the result null.
   */
  private suspend fun loadRadioItem(id: String): RadioStationDetailsItem? =
    runCatching { radioRepositoryLazy.value.get(id) }.getOrNull()

  /**
   * Errors are ignored here, and null is returned when no success value arrived, which
   * resolveNeighbours treats as no neighbours.
   */
  private suspend fun loadRelated(id: String, source: String?): RadioStationRelatedDto? =
    radioRepositoryLazy.value.getRelatedStations(id, source)

  /**
   * A blank id counts the same as a missing item.
   */
  private fun validItem(item: RadioStationDetailsItem?): RadioStationDetailsItem? =
    if (item != null && !item.id.isBlank()) item else null

  // Stations without an id are shown as placeholders.
  private fun queueItem(item: RadioStationDetailsItem?, visual: CarouselSlot, fallbackId: String): RadioCarouselItem =
    if (item != null && !item.id.isBlank()) {
      RadioCarouselItem(item.id, item.name, item.images.card1By1?.getImageUrl(600, 600), visual)
    } else {
      // Each empty slot gets its own slot name as id, with an empty title, no logo and the flag
      // set to true.
      RadioCarouselItem(fallbackId, "", null, visual, true)
    }
}
