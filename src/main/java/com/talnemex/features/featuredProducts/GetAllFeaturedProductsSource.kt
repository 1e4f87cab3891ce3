package com.talnemex.features.featuredProducts

import com.talnemex.api.ApiSubscriptions

/** All featured products (full and compact), every page. */
object GetAllFeaturedProductsSource {
    fun execute() = ApiSubscriptions().getFeaturedProducts()
}

/** All the user's subscriptions, every page. */
object GetAllSubscriptionsSource {
    fun execute() = ApiSubscriptions().getSubscriptions()
}
