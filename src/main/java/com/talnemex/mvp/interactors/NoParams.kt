package com.talnemex.mvp.interactors

/**
 * The parameters of an interactor that takes none.
 */
class NoParams
