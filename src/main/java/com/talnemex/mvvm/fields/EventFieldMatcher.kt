/*
 * Wraps one event as a predicate that matches values equal to it.
 */
package com.talnemex.mvvm.fields

internal class EventFieldMatcher(private val event: Any) : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return it == event
    }
}
