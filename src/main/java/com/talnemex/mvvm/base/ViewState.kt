package com.talnemex.mvvm.base

/**
 * A state that a [BaseViewModel] gives its screen to render.
 */
interface ViewState
