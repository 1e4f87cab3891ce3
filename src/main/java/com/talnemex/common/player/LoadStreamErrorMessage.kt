/*
 * Builds the load-stream error log message only when invoked, embedding the throwable's string
 * form.
 */
package com.talnemex.common.player

internal class LoadStreamErrorMessage(private val throwable: Throwable) : (() -> Any) {
    override fun invoke(): String {
        return "[np] load stream error $throwable"
    }

}
