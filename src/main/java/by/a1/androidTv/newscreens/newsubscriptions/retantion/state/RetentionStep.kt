package by.a1.androidTv.newscreens.newsubscriptions.retantion.state

/**
 * The retention screen's step: nothing drawn, a request in progress, the cancellation survey or the offer.
 */
enum class RetentionStep {
    UNDEFINED,
    LOADING,
    SURVEY,
    OFFER,
}
