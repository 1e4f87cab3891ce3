/*
 * Builds a DefaultLoadControl whose buffer durations, start thresholds and back-buffer settings
 * are picked once, at creation, from the player configuration and the network type seen at that
 * moment. create reads the network type from NetworkTypeDetector and passes it with the config to
 * selectBufferParameters. It then feeds the chosen BufferParameters into the private constructor
 * together with a new allocator. Nothing here reads the network type again later, so a network
 * change after creation does not alter how this instance buffers.
 */
package by.a1.mediaplayer.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.upstream.DefaultAllocator

/**
 * Умный контроль загрузки, который оптимизирует размеры буфера
 * в зависимости от типа устройства и условий сети
 */
@OptIn(UnstableApi::class)
class SmartLoadControl private constructor(
    allocator: DefaultAllocator,
    minBufferMs: Int,
    maxBufferMs: Int,
    bufferForPlaybackMs: Int,
    bufferForPlaybackAfterRebufferMs: Int,
    targetBufferBytes: Int,
    prioritizeTimeOverSizeThresholds: Boolean,
    backBufferDurationMs: Int,
    retainBackBufferFromKeyframe: Boolean
) : DefaultLoadControl(
    allocator,
    minBufferMs,
    maxBufferMs,
    bufferForPlaybackMs,
    bufferForPlaybackAfterRebufferMs,
    targetBufferBytes,
    prioritizeTimeOverSizeThresholds,
    backBufferDurationMs,
    retainBackBufferFromKeyframe
) {

    /**
     * The constructor is private, so create is the only way shown to obtain an instance.
     */
    companion object {
        /**
         * Создает оптимизированный контроль загрузки на основе конфигурации
         */
        fun create(context: Context, config: PlayerTrackSelectorConfig): SmartLoadControl {
            // The detector is used once for a single reading and is not kept.
            val networkDetector = NetworkTypeDetector(context)
            val bufferParams = selectBufferParameters(config, networkDetector.getCurrentNetworkType())
            // trimOnReset is true, so the allocator frees its unused memory when it is reset. Each
            // individual allocation is 524288 bytes (512 × 1024).
            val allocator = DefaultAllocator(true, 524288)
            // Arguments are passed in the same positional order as DefaultLoadControl's
            // constructor expects, so reordering BufferParameters fields must not reorder these.
            return SmartLoadControl(
                allocator,
                bufferParams.minBufferMs,
                bufferParams.maxBufferMs,
                bufferParams.bufferForPlaybackMs,
                bufferParams.bufferForPlaybackAfterRebufferMs,
                bufferParams.targetBufferBytes,
                bufferParams.prioritizeTimeOverSizeThresholds,
                bufferParams.backBufferDurationMs,
                bufferParams.retainBackBufferFromKeyframe
            )
        }

        /**
         * Выбирает оптимальные параметры буфера на основе конфигурации и типа сети
         */
        private fun selectBufferParameters(
            config: PlayerTrackSelectorConfig,
            networkType: NetworkTypeDetector.NetworkType
        ): BufferParameters {
            // The order of the checks decides conflicts. When both forceMinimumQuality and
            // disableVideo are true, the low-latency set wins. The network type is ignored in both
            // of those modes and on TV.
            return when {
                // Для режима минимального качества используем низкие параметры
                config.forceMinimumQuality -> BufferParameters.lowLatencyParameters()
                // Для режима с отключенным видео
                config.disableVideo -> BufferParameters.defaultParameters()
                else -> when (config.platformType) {
                    // TV gets the largest start and rebuffer thresholds: 1500 ms of media before
                    // playback starts and 2500 ms after a stall, with 8000 to 25000 ms kept ahead.
                    PlatformType.TV -> BufferParameters.tvParameters()
                    // Smartphones are the only platform whose buffers depend on the network type
                    // read in create.
                    PlatformType.SMARTPHONE -> BufferParameters.smartphoneParameters(networkType)
                }
            }
        }
    }

    /**
     * Набор параметров буфера для разных сценариев
     */
    private data class BufferParameters(
        val minBufferMs: Int,
        val maxBufferMs: Int,
        val bufferForPlaybackMs: Int,
        val bufferForPlaybackAfterRebufferMs: Int,
        val targetBufferBytes: Int,
        val prioritizeTimeOverSizeThresholds: Boolean,
        val backBufferDurationMs: Int,
        val retainBackBufferFromKeyframe: Boolean
    ) {
        /**
         * DefaultLoadControl rejects a set whose bufferForPlaybackMs or
         * bufferForPlaybackAfterRebufferMs exceeds minBufferMs, or whose minBufferMs exceeds
         * maxBufferMs. Low latency just fits, with 2000 ms rebuffer ≤ 2000 ms minimum.
         * lowLatencyParameters also keeps 0 ms behind the playhead, so seeking back reloads data.
         * defaultParameters, used when video is disabled, buffers up to 60000 ms ahead and 10000
         * ms behind.
         */
        companion object {

            /**
             * Параметры для телевизоров
             */
            fun tvParameters(): BufferParameters = BufferParameters(
                minBufferMs = 8000,          // Больший минимум для TV
                maxBufferMs = 25000,         // Больший максимум
                bufferForPlaybackMs = 1500,  // Больший старт
                bufferForPlaybackAfterRebufferMs = 2500, // Больший после стола
                targetBufferBytes = C.LENGTH_UNSET, // Без ограничений
                prioritizeTimeOverSizeThresholds = true,
                backBufferDurationMs = 4000,
                retainBackBufferFromKeyframe = true
            )

            /**
             * Параметры для смартфонов на основе типа сети
             */
            fun smartphoneParameters(networkType: NetworkTypeDetector.NetworkType): BufferParameters {
                // All smartphone branches share 5000 ms minimum, 20000 ms maximum, 1000 ms to
                // start and 2000 ms after a stall. They differ only in two flags:
                // prioritizeTimeOverSizeThresholds is false on Wi-Fi, and
                // retainBackBufferFromKeyframe is false on 3G and 2G.
                return when (networkType) {
                    // With time not prioritized over size, loading on Wi-Fi can stop once the byte
                    // target is reached even below 5000 ms. Because targetBufferBytes is unset,
                    // DefaultLoadControl derives that byte target from the selected tracks.
                    NetworkTypeDetector.NetworkType.WIFI -> BufferParameters(
                        minBufferMs = 5000,
                        maxBufferMs = 20000,
                        bufferForPlaybackMs = 1000,
                        bufferForPlaybackAfterRebufferMs = 2000,
                        targetBufferBytes = C.LENGTH_UNSET, // Без жестких ограничений
                        prioritizeTimeOverSizeThresholds = false,
                        backBufferDurationMs = 4000,
                        retainBackBufferFromKeyframe = true
                    )

                    // 5G and 4G share one branch and get the same values as the else branch for
                    // unlisted network types.
                    NetworkTypeDetector.NetworkType.MOBILE_5G,
                    NetworkTypeDetector.NetworkType.MOBILE_4G -> BufferParameters(
                        minBufferMs = 5000,              // Умеренный буфер
                        maxBufferMs = 20000,
                        bufferForPlaybackMs = 1000,
                        bufferForPlaybackAfterRebufferMs = 2000,
                        targetBufferBytes = C.LENGTH_UNSET,
                        prioritizeTimeOverSizeThresholds = true,
                        backBufferDurationMs = 4000,
                        retainBackBufferFromKeyframe = true
                    )

                    // On 3G the back buffer is not snapped back to a keyframe, so the 4000 ms kept
                    // behind the playhead can start mid-group.
                    NetworkTypeDetector.NetworkType.MOBILE_3G -> BufferParameters(
                        minBufferMs = 5000,              // Умеренный буфер
                        maxBufferMs = 20000,
                        bufferForPlaybackMs = 1000,
                        bufferForPlaybackAfterRebufferMs = 2000,
                        targetBufferBytes = C.LENGTH_UNSET,
                        prioritizeTimeOverSizeThresholds = true,
                        backBufferDurationMs = 4000,
                        retainBackBufferFromKeyframe = false
                    )

                    // 2G uses the same durations as faster networks. Only the keyframe flag
                    // separates it from 4G.
                    NetworkTypeDetector.NetworkType.MOBILE_2G -> BufferParameters(
                        minBufferMs = 5000,              // Умеренный буфер даже для 2G
                        maxBufferMs = 20000,
                        bufferForPlaybackMs = 1000,
                        bufferForPlaybackAfterRebufferMs = 2000,
                        targetBufferBytes = C.LENGTH_UNSET,
                        prioritizeTimeOverSizeThresholds = true,
                        backBufferDurationMs = 4000,
                        retainBackBufferFromKeyframe = false
                    )

                    // Для других сетей - стандартные параметры
                    else -> BufferParameters(
                        minBufferMs = 5000,
                        maxBufferMs = 20000,
                        bufferForPlaybackMs = 1000,
                        bufferForPlaybackAfterRebufferMs = 2000,
                        targetBufferBytes = C.LENGTH_UNSET,
                        prioritizeTimeOverSizeThresholds = true,
                        backBufferDurationMs = 4000,
                        retainBackBufferFromKeyframe = true
                    )
                }
            }

            /**
             * Параметры для режима с низкой задержкой
             */
            fun lowLatencyParameters(): BufferParameters = BufferParameters(
                minBufferMs = 2000,          // Минимальный буфер
                maxBufferMs = 20000,
                bufferForPlaybackMs = 1000,      // Стандартный старт
                bufferForPlaybackAfterRebufferMs = 2000,
                targetBufferBytes = C.LENGTH_UNSET,
                prioritizeTimeOverSizeThresholds = true,
                backBufferDurationMs = 0,    // Без back buffer
                retainBackBufferFromKeyframe = false
            )

            /**
             * Параметры для режима с отключенным видео
             */
            fun defaultParameters(): BufferParameters = BufferParameters(
                minBufferMs = 4000,
                maxBufferMs = 60000,
                bufferForPlaybackMs = 1000,
                bufferForPlaybackAfterRebufferMs = 2500,
                targetBufferBytes = C.LENGTH_UNSET,
                prioritizeTimeOverSizeThresholds = true,
                backBufferDurationMs = 10000,
                retainBackBufferFromKeyframe = true
            )
        }
    }
}
