package by.a1.androidTv.newscreens.newsubscriptions.promo.data

/**
 * Starts in the loading state, so the first render shows progress.
 */
data class PromoSubscriptionState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val products: List<DataNodeItem> = emptyList()
)
