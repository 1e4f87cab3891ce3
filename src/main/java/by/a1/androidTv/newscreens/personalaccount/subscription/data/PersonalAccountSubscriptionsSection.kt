package by.a1.androidTv.newscreens.personalaccount.subscription.data

/** Section of the subscriptions screen that holds focus. */
enum class PersonalAccountSubscriptionsSection {
    UNKNOWN,
    MY_SUBSCRIPTIONS,
    AVAILABLE_SUBSCRIPTIONS,
}
