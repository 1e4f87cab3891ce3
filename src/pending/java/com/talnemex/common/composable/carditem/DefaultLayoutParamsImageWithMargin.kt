/*
 * Links b() to contentImage.a() and c() to contentImage.b(), both with the raw margin. Both
 * dimensions are set to c().
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.e0_2
import androidx.constraintlayout.compose.x_2

internal class DefaultLayoutParamsImageWithMargin(
    private val contentImage: b_2,
    private val margin: Float,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageWithMargin()

    fun ConstrainScope.constrainImageWithMargin() {
        x_2.a_2.a(b(), contentImage.a(), margin, 0f, 4, null)
        // With margin 0, both links sit directly on contentImage's anchors. Unlike the half-margin
        // block, margin is not passed through i_2.n.
        e0_2.a_2.a(c(), contentImage.b(), margin, 0f, 4, null)
        n(Dimension.Companion.c())
        m(Dimension.Companion.c())
    }
}
