package com.talnemex.androidtv.transitions

/**
 * Holds a screen's enter transition while its parts (images) load. postpone and startPostponed
 * pair up, the transition starts when the last hold is released; start releases every hold at once.
 */
abstract class EnterTransitionHelper {

    private var holds = 0

    fun postpone() {
        if (holds++ == 0) postponeEnterTransition()
    }

    fun startPostponed() {
        if (holds > 0 && --holds == 0) startPostponedEnterTransition()
    }

    fun start() {
        if (holds > 0) {
            holds = 0
            startPostponedEnterTransition()
        }
    }

    protected abstract fun postponeEnterTransition()

    protected abstract fun startPostponedEnterTransition()
}
