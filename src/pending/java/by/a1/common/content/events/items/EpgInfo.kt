package by.a1.common.content.events.items

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Loading and Unavailable carry no data; only Loaded holds the event.
 */
@StabilityInferred
public sealed class EpgInfo {

    @StabilityInferred
    public object Loading : EpgInfo()

    @StabilityInferred
    public object Unavailable : EpgInfo()

    @StabilityInferred
    public data class Loaded(
        val event: RawEventItem,
    ) : EpgInfo()
}
