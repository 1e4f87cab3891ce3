/*
 * Zero-argument function reference bound to a MainActivity; invoking it casts the bound receiver
 * back and calls onPipCloseButton.
 */
package com.talnemex.smartphone.screens.main

import kotlin.jvm.internal.FunctionReferenceImpl

private class OnPipCloseButtonFunction(activity: MainActivity) : FunctionReferenceImpl(0, activity, MainActivity::class.java, "onPipCloseButton", "onPipCloseButton()V", 0), () -> Unit {
    override fun invoke() {
        (this.receiver as MainActivity).onPipCloseButton()
    }
}
