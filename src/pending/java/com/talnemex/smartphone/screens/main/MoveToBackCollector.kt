/*
 * A collector that calls moveToBack for each false value and ignores true values.
 */
package com.talnemex.smartphone.screens.main

import kotlinx.coroutines.flow.FlowCollector

fun MainActivity.observeMoveToBack() = FlowCollector<Boolean> {
    if (!it) {
        moveToBack()
    }
}
