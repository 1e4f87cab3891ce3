/*
 * Loading state of programme guide data: still loading, unavailable, or loaded with one raw event.
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
public sealed class EpgInfo {

    @StabilityInferred(parameters = 0)
    public object Loading : EpgInfo()

    @StabilityInferred(parameters = 0)
    public object Unavailable : EpgInfo()

    @StabilityInferred(parameters = 0)
    public data class Loaded(
        val event: RawEventItem,
    ) : EpgInfo()
}
