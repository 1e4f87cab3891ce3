/*
 * Links h() and c() to two contentImage anchors. Each offset is half the margin passed through
 * i_2.n, and both dimensions are set to b().
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.e0_2
import androidx.constraintlayout.compose.x_2
import v0.i_2

internal class DefaultLayoutParamsImageHalfMargin(
    private val contentImage: b_2,
    private val margin: Float,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageHalfMargin()

    fun ConstrainScope.constrainImageHalfMargin() {
        // Float division: margin 8 gives i_2.n(4f), and margin 5 gives i_2.n(2.5f) with no
        // truncation.
        x_2.a_2.a(h(), contentImage.e(), i_2.n(margin / 2), 0f, 4, null)
        // Uses the same halved offset as the previous line, so the two links always match.
        e0_2.a_2.a(c(), contentImage.b(), i_2.n(margin / 2), 0f, 4, null)
        m(Dimension.Companion.b())
        n(Dimension.Companion.b())
    }
}
