package com.talnemex.v3.dto

import java.util.concurrent.TimeUnit

/**
 * A video ads parameters
 * @property adUrlTemplate an url template for the ads
 * @property preRollCount the count of pre-roll ads
 * @property midRoll an object with mid-roll parameters, which is null if there are no mid-roll ads
 */
data class AdsParamsItem(
    val adUrlTemplate: String,
    val preRollCount: Int,
    val midRoll: MidRollParams?
) {
    /**
     * A mid-roll ads parameters
     * @property midRollPositionsMs the positions of the mid-roll ads in milliseconds
     */
    data class MidRollParams(
        val midRollPositionsMs: List<Int>
    ) {
        /**
         * Returns index of last mid-roll position which is less or equal to [position]
         * @param position a time position in milliseconds
         * @return index of mid-roll position, or -1 if there is no mid-roll position which is less or equal to [position]
         */
        fun getLastIndexBeforePosition(position: Int): Int {
            // Walks backwards from the end; after previous() returns element i, nextIndex() is i.
            // For [60000, 120000], position 90000 gives 0 and position 30000 gives -1.
            return midRollPositionsMs.listIterator(midRollPositionsMs.size).run {
                while (hasPrevious()) {
                    if (previous() <= position) return nextIndex()
                }
                -1
            }
        }
    }

    companion object {
        fun from(dto: AdsDto?): AdsParamsItem? {
            // Ads exist only when enabled is exactly true and a URL template is present; a null
            // dto gives null.
            return if (dto?.enabled == true && dto.urlTemplate != null) {
                AdsParamsItem(
                    dto.urlTemplate,
                    dto.preRollCount,
                    midRoll(dto)
                )
            } else {
                null
            }
        }

        private fun midRoll(dto: AdsDto): MidRollParams? {
            // Mid-roll needs a positive count and both offsets; otherwise there are no mid-roll
            // params.
            return if ((dto.midRollCount ?: 0) > 0 &&
                dto.firstMidRollOffset != null && dto.midRollOffset != null
            ) {
                // Offsets are seconds and are converted to ms: first 30, step 60 and count 3 give
                // 30000, 90000, 150000. toInt() cannot hold values above about 24.8 days.
                val midRollPositions =
                    (0 until dto.midRollCount!!).map { position ->
                        TimeUnit.SECONDS.toMillis(
                            (dto.firstMidRollOffset!! + position * dto.midRollOffset!!).toLong()
                        ).toInt()
                    }
                AdsParamsItem.MidRollParams(midRollPositions)
            } else {
                null
            }
        }

    }
}
