/*
 * Turns a video quality mode, a platform type and a network type into limits on height, width and
 * bitrate. forMode is the entry point and sends each mode to its own builder. Only AUTO and
 * MAXIMUM read the network type, HIGH reads only the platform, and MEDIUM, LOW and MINIMUM use
 * fixed values. Each call builds a new value, and nothing is kept between calls.
 */
package by.a1.mediaplayer.player

/**
 * A null field sets no limit. minBitrate falls back to 250 unless a value is passed, so
 * CUSTOM, auto and maximum results all keep that floor.
 */
data class QualityParameters(
    val maxHeight: Int?,
    val maxWidth: Int?,
    val maxBitrate: Int?,
    val minBitrate: Int? = 250,
) {
    /**
     * Prints all four fields by name, with null as "null". For example, minimumParameters() gives
     * "maxHeight => 360, maxWidth => 640, maxBitrate => 500, minBitrate => null".
     */
    override fun toString(): String {
        return "maxHeight => $maxHeight, " +
                "maxWidth => $maxWidth, " +
                "maxBitrate => $maxBitrate, " +
                "minBitrate => $minBitrate"
    }
    companion object {
        /**
         * customBitrate is read only for CUSTOM, and every other mode ignores it.
         */
        fun forMode(mode: VideoQualityMode,
                    platformType: PlatformType,
                    networkType: NetworkTypeDetector.NetworkType,
                    customBitrate: Int? = null
                ): QualityParameters {
            return when (mode) {
                VideoQualityMode.AUTO -> autoParameters(platformType, networkType)
                VideoQualityMode.MAXIMUM -> maximumParameters(platformType, networkType)
                VideoQualityMode.HIGH -> highParameters(platformType)
                VideoQualityMode.MEDIUM -> mediumParameters()
                VideoQualityMode.LOW -> lowParameters()
                VideoQualityMode.MINIMUM -> minimumParameters()
                // Only the bitrate cap is passed, so height and width have no limit and minBitrate
                // keeps the 250 default; with a null customBitrate, the 250 floor is the only
                // limit left.
                VideoQualityMode.CUSTOM -> QualityParameters(null, null, customBitrate)
            }
        }

        fun autoParameters(
            platformType: PlatformType,
            networkType: NetworkTypeDetector.NetworkType
        ): QualityParameters {
            // Both this when and the one in maximumParameters return values with no else branch,
            // so a new PlatformType needs a branch in each before the code compiles.
            return when (platformType) {
                // On a TV, WIFI and ETHERNET lift every cap, while any other network type is
                // capped at 1080 by 1920 and 5_000.
                PlatformType.TV -> when (networkType) {
                    NetworkTypeDetector.NetworkType.WIFI,
                    NetworkTypeDetector.NetworkType.ETHERNET -> {
                        QualityParameters(
                            null,
                            null,
                            null
                        )
                    }
                     else -> QualityParameters(
                         1080,
                         1920,
                         5_000
                     )
                }
                // Smartphone caps tighten as the network slows: none on WIFI or MOBILE_5G, a
                // bitrate of 8_000 on MOBILE_4G, 2_000 on MOBILE_3G, and 360 by 640 at 300 on
                // MOBILE_2G, which sits just above the 250 floor.
                PlatformType.SMARTPHONE -> when (networkType) {
                    NetworkTypeDetector.NetworkType.WIFI,
                    NetworkTypeDetector.NetworkType.MOBILE_5G -> {
                        QualityParameters(
                            null,
                            null,
                            null
                        )
                    }
                    NetworkTypeDetector.NetworkType.MOBILE_4G -> {
                        QualityParameters(
                            null,
                            null,
                            8_000
                        )
                    }
                    NetworkTypeDetector.NetworkType.MOBILE_3G -> {
                        QualityParameters(
                            null,
                            null,
                            2_000
                        )
                    }
                    NetworkTypeDetector.NetworkType.MOBILE_2G -> {
                        QualityParameters(
                            360,
                            640,
                            300)
                    }
                    else -> {
                        // Every network type not named above, ETHERNET included, lands here with
                        // 480 by 854 at 1_500.
                        QualityParameters(
                            480,
                            854,
                            1_500
                        )
                    }
                }
            }
        }

        /**
         * HIGH sets a floor as well as a cap: a TV gets 3_000 to 8_000, and any other platform
         * gets 2_000 to 5_000, both at 1080 by 1920.
         */
        fun highParameters(platformType: PlatformType): QualityParameters {
            return when (platformType) {
                PlatformType.TV -> QualityParameters(
                    1080,
                    1920,
                    8_000,
                    3_000
                )
                else -> QualityParameters(
                    1080,
                    1920,
                    5_000,
                    2_000
                )
            }
        }

        /**
         * MEDIUM and LOW pass their own floors, 800 and 300, in place of the 250 default.
         */
        fun mediumParameters(): QualityParameters {
            return QualityParameters(
                720,
                1280,
                2_500,
                800
            )
        }

        fun lowParameters(): QualityParameters {
            return QualityParameters(
                480,
                854,
                1000,
                300
            )
        }


        fun minimumParameters(): QualityParameters {
            // An explicit null removes the default 250 floor, so the lowest renditions stay
            // selectable.
            return QualityParameters(
                360,
                640,
                500,
                null
            )
        }

        /**
         * MAXIMUM never limits resolution and decides the bitrate cap only from
         * networkType.isMobile: a smartphone gets 3_000 on mobile and 8_000 otherwise, and a TV
         * gets 8_000 on mobile and no cap otherwise.
         */
        fun maximumParameters(platformType: PlatformType, networkType: NetworkTypeDetector.NetworkType,): QualityParameters {
            return when (platformType) {
                PlatformType.SMARTPHONE -> {
                    QualityParameters(
                        null,
                        null,
                        if (networkType.isMobile) 3_000 else 8_000
                    )
                }
                PlatformType.TV -> QualityParameters(
                    null,
                    null,
                    if (networkType.isMobile) 8_000 else null
                )
            }
        }
    }
}
