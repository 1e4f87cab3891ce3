/*
 * Links b() to contentImage.a() with margin, then calls ConstrainScope.l between contentImage.d()
 * and age.d(). Both dimensions are set to c().
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.x_2
import v0.i_2

internal class DefaultLayoutParamsImageWithAgeBelow(
    private val contentImage: b_2,
    private val margin: Float,
    private val age: b_2,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageWithAgeBelow()

    fun ConstrainScope.constrainImageWithAgeBelow() {
        x_2.a_2.a(b(), contentImage.a(), margin, 0f, 4, null)
        // The two anchors come from different elements. The first offset is the raw margin and the
        // second is a fixed i_2.n(2f).
        ConstrainScope.l(this, contentImage.d(), age.d(), margin, i_2.n(2f), 0f, 0f, 0f, 48, null)
        n(Dimension.Companion.c())
        m(Dimension.Companion.c())
    }
}
