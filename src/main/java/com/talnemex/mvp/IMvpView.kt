/*
 * View contract mirroring the presenter one, with an untyped attach entry point.
 */
package com.talnemex.mvp

interface IMvpView<in PresenterContract> : CanAttach<PresenterContract>, CanDetach {
    fun castAndAttach(target: Any?)
}
