/*
 * Links h() to contentImage.e() with the full margin and calls ConstrainScope.l from
 * contentImage.d() to topEndPlace.d(). Both dimensions are set to c().
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.x_2
import v0.i_2

internal class DefaultLayoutParamsImageWithTopEndPlaceEnd(
    private val contentImage: b_2,
    private val margin: Float,
    private val topEndPlace: b_2,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) = scope.constrainImageWithTopEndPlaceEnd()

    fun ConstrainScope.constrainImageWithTopEndPlaceEnd() {
        // margin goes in unchanged, so margin 12 gives 12. For the same input, the top-end-place
        // block passes i_2.n(6f).
        x_2.a_2.a(h(), contentImage.e(), margin, 0f, 4, null)
        ConstrainScope.l(
            this,
            contentImage.d(),
            topEndPlace.d(),
            margin,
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
