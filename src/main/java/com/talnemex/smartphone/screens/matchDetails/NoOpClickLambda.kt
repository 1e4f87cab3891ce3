package com.talnemex.smartphone.screens.matchDetails

/**
 * Click handler that does nothing
 */
internal object NoOpClickLambda : () -> Unit {
    /**
     * As a singleton, this same handler is passed on every use; clicks are accepted and ignored.
     */
    override fun invoke() {
    }
}
