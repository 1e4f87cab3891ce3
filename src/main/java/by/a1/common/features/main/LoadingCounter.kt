/*
 * Counts open loads and mirrors the count into state, so two inc calls then one dec leave
 * observers seeing 1.
 */
package by.a1.common.features.main

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoadingCounter {

    private var count: Int = 0

    private val mutableState = MutableStateFlow(count)
    val state: StateFlow<Int> = mutableState.asStateFlow()

    fun dec() {
        count--
        mutableState.value = count
    }

    fun inc() {
        count++
        mutableState.value = count
    }
}
