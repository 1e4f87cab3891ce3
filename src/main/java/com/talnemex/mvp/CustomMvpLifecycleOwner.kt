package com.talnemex.mvp

/**
 * A lifecycle owner that may keep its view bound to the presenter while paused (see [MvpLifecycle]).
 */
interface CustomMvpLifecycleOwner {
    fun needKeepMvpActiveOnPause(): Boolean
}
