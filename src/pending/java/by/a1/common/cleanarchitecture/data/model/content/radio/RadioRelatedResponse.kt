/*
 * Pairs the previous and next radio stations; either side stays null when not given.
 */
package by.a1.common.cleanarchitecture.data.model.content.radio

import unnamed.hn7

data class RadioRelatedResponse(
    @hn7("prev_radiostation") val previous: RadioResponse? = null,
    @hn7("next_radiostation") val next: RadioResponse? = null,
)
