/*
 * Adapts a plain lambda to CommandPresenter, calling it on each click.
 */
package com.talnemex.v3.presenter

class CommandPresenterImpl(private val onClickCallback: () -> Unit) : CommandPresenter() {
    override fun onClick() {
        onClickCallback()
    }
}
