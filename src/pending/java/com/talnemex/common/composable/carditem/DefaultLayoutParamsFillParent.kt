/*
 * Stateless constraint block shared as a single object. It makes three anchor links with zero
 * margins and then sets two dimensions from Dimension.Companion.
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.e0_2
import androidx.constraintlayout.compose.x_2

/**
 * Links to the parent's anchors without margins
 */
internal object DefaultLayoutParamsFillParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainFillParent()

    /**
     * Every link targets an anchor of e(), so nothing depends on another element. n gets a() and m
     * gets c().
     */
    fun ConstrainScope.constrainFillParent() {
        x_2.a_2.a(h(), e().e(), 0f, 0f, 6, null)
        e0_2.a_2.a(f(), e().d(), 0f, 0f, 6, null)
        e0_2.a_2.a(c(), e().b(), 0f, 0f, 6, null)
        n(Dimension.Companion.a())
        m(Dimension.Companion.c())
    }
}
