/*
 * Presenter contract adding an untyped attach entry point and a destroy step.
 */
package com.talnemex.mvp

interface IMvpPresenter<in ViewContract> : CanAttach<ViewContract>, CanDetach {
    fun castAndAttach(target: Any?)
    fun destroy()
}
