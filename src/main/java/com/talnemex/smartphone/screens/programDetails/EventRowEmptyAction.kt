/*
 * A function object taking no arguments whose invocation does nothing at all.
 */
package com.talnemex.smartphone.screens.programDetails

object EventRowEmptyAction : Function0<Unit> {
    override fun invoke() {
        // does nothing
    }
}
