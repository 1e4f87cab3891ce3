/*
 * Wraps a callback as a function object, so invoking it runs the wrapped task.
 */
package com.talnemex.smartphone.screens.downloads.series

class ChooseQualityAndThenTask(private val task: () -> Unit) : () -> Unit {
    override fun invoke() = task()
}
