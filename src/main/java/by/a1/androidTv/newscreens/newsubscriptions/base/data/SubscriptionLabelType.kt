package by.a1.androidTv.newscreens.newsubscriptions.base.data

/** Layout of a subscription label. */
enum class SubscriptionLabelType {
    HORIZONTAL,
    VERTICAL,
}
