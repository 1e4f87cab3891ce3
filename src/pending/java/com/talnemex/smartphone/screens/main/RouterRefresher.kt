/*
 * A collector that refreshes the router on every value, whatever that value is.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

fun MainActivity.observeRouterEmpty() = FlowCollector<Boolean> {
    router.refresh()
}
