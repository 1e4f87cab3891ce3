/*
 * Tracks which video scale mode a player shows and which mode a switch control would move to,
 * keeping choices in preferences. A global default is stored under "scale_type_". In DVB mode a
 * per-channel value is stored under that key followed by the channel position. observeScale pairs
 * the current mode from observeCurrentScale with the next mode in the cycle from
 * observeScaleToSwitch. setScaleType saves the global default and pushes the new type into a
 * subject that the current-scale stream listens to.
 */
package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.PlayerScaleWithSwitch
import com.talnemex.eventbasedplayer.state.Size
import by.a1.commonUtils.PreferenceUtil
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.math.abs

class PlayerScaleController {

    companion object {
        private const val preferenceKey = "scale_type_"
        /**
         * Relative tolerance: the two aspect ratios must differ by more than 1% of the video ratio
         * before a switch is offered.
         */
        private const val aspectDiffForScaleSwitch = 0.01f

        fun getDefaultScale() = getScaleFromPreference(preferenceKey) ?: PlayerScaleType.CENTER_INSIDE

        private fun getDefaultScaleByDvbPosition(dvbPosition: Int): PlayerScaleType? =
                getScaleFromPreference("$preferenceKey$dvbPosition")

        internal fun saveDefaultScaleForDvbPosition(dvbPosition: Int, scaleType: PlayerScaleType) {
            saveScaleToPreference("$preferenceKey$dvbPosition", scaleType)
        }

        private fun getScaleFromPreference(preference: String): PlayerScaleType? {
            val stored = PreferenceUtil.getString(preference)
            // Returns null when nothing is stored or the stored text matches no enum name, so
            // callers fall back to another scale.
            return PlayerScaleType.values().firstOrNull { it.name == stored }
        }

        private fun saveScaleToPreference(preference: String, scale: PlayerScaleType) {
            PreferenceUtil.setString(preference, scale.name)
        }
    }

    /**
     * Read once per instance; setScaleType keeps it equal to the global preference afterwards.
     */
    private var defaultScale: PlayerScaleType = getDefaultScale()
    private val setScaleTypeSubject = PublishSubject.create<PlayerScaleType>()

    fun observeScale(player: RxPlayer): Observable<PlayerScaleWithSwitch> = observeCurrentScale(player)
            .switchMap { current ->
                observeScaleToSwitch(player, current).map {
                    PlayerScaleWithSwitch(current, it)
                }
            }
            .distinctUntilChanged()


    private fun observeCurrentScale(player: RxPlayer): Observable<PlayerScaleType> = Observable.combineLatest(
            player.observeDvbChannelPosition(),
            player.observeIsDvbMode()
    ) { dvbPos, isDvb ->
        dvbPos to isDvb
    }
            .switchMap {
                val dvbPos = it.first
                val isDvb = it.second
                // Example: in DVB mode at position 5, with "scale_type_5" saved as FIT_XY, the
                // stream starts with FIT_XY. Outside DVB mode, or with no position, the in-memory
                // default is used.
                val startWith = if (dvbPos != null)
                    if (isDvb) getDefaultScaleByDvbPosition(dvbPos) ?: defaultScale
                    else defaultScale
                else defaultScale

                // Remember the chosen scale for the current DVB channel position
                setScaleTypeSubject.doOnNext { scale ->
                    if (dvbPos != null && isDvb) {
                        saveDefaultScaleForDvbPosition(dvbPos, scale)
                    }
                }
                        .startWith(startWith)
            }
            .distinctUntilChanged()

    private fun observeScaleToSwitch(params: RxPlayer, scaleType: PlayerScaleType): Observable<PlayerScaleType?> = Observable.combineLatest(
            params.observeIsDvbMode(),
            params.observeVideoSize(),
            params.observeSurfaceSize()
    ) { isDvb, videoSize, surfaceSize ->
        val canChangeScale = if (isDvb) true
        else isChangeableScale(videoSize, surfaceSize)

        // In DVB mode a switch is always offered. Otherwise one is offered only when the video and
        // surface aspect ratios differ; null means no switch.
        val switchTo = if (canChangeScale)
            scaleType
        else null
        // Cycles CENTER_INSIDE to CENTER_CROP to FIT_XY and back to CENTER_INSIDE.
        when (switchTo) {
            PlayerScaleType.CENTER_INSIDE -> PlayerScaleType.CENTER_CROP
            PlayerScaleType.CENTER_CROP -> PlayerScaleType.FIT_XY
            PlayerScaleType.FIT_XY -> PlayerScaleType.CENTER_INSIDE
            null -> null
        }
    }

    private fun isChangeableScale(videoSize: Size, surfaceSize: Size) =
            with(videoSize.width.toFloat() / videoSize.height) {
                val rate = surfaceSize.width.toFloat() / surfaceSize.height
                // Example: a 16:9 video (1.778) on a 4:3 surface (1.333) differs by 0.444, more
                // than 0.0178, so it is changeable. A 1920x1080 video on a 1280x720 surface
                // differs by 0, so it is not.
                abs(this - rate) > this * aspectDiffForScaleSwitch
            }

    /**
     * Only the global key is written here. The per-position save happens when the subject value
     * reaches observeCurrentScale.
     */
    fun setScaleType(type: PlayerScaleType) {
        saveScaleToPreference(preferenceKey, type)
        defaultScale = type
        setScaleTypeSubject.onNext(type)
    }
}
