/*
 * Builds the start-loading debug message lazily, only when it is logged.
 */
package com.talnemex.v3.interactors.pages.blocks

internal class StartLoadingLog(private val nextLoadUpTo: Int) : () -> String {
    override fun invoke() = "start loading collections up to index $nextLoadUpTo"
}
