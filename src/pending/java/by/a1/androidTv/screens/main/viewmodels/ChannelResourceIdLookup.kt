/*
 * Reads the resourceId at a list position in the current TvX channel state; an out-of-range
 * position gives null.
 */
package by.a1.androidTv.screens.main.viewmodels

class ChannelResourceIdLookup(private val model: MainAndroidTvViewModel) {

    suspend operator fun invoke(index: Int): String? {
        return model.tvXState.value.channels.getOrNull(index)?.resourceId
    }
}
