/*
 * Links h() to contentImage.e() with half the margin through i_2.n. It then calls ConstrainScope.l
 * from contentImage.d() to topEndPlace.d() and sets both dimensions to c(). This differs from the
 * top-end-place-end block only in the halving.
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.x_2
import v0.i_2

internal class DefaultLayoutParamsImageWithTopEndPlace(
    private val contentImage: b_2,
    private val margin: Float,
    private val topEndPlace: b_2,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageWithTopEndPlace()

    fun ConstrainScope.constrainImageWithTopEndPlace() {
        // Example: margin 12 gives i_2.n(6f) here and again as the first l offset below.
        x_2.a_2.a(h(), contentImage.e(), i_2.n(margin / 2), 0f, 4, null)
        ConstrainScope.l(
            this,
            contentImage.d(),
            topEndPlace.d(),
            i_2.n(margin / 2),
            i_2.n(2f),
            0f,
            0f,
            0f,
            48,
            null,
        )
        n(Dimension.Companion.c())
        m(Dimension.Companion.c())
    }
}
