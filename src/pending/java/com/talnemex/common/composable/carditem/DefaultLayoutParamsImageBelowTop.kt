/*
 * Links h() to contentImage.a() through i_2.n(4f) and c() to e().b() with no margin. Both n and m
 * get Dimension.Companion.b().
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.e0_2
import androidx.constraintlayout.compose.x_2
import v0.i_2

internal class DefaultLayoutParamsImageBelowTop(
    private val contentImage: b_2,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageBelowTop()

    fun ConstrainScope.constrainImageBelowTop() {
        // The same h()-to-a() link with i_2.n(4f) appears in the top-bottom block.
        x_2.a_2.a(h(), contentImage.a(), i_2.n(4f), 0f, 4, null)
        e0_2.a_2.a(c(), e().b(), 0f, 0f, 6, null)
        // Both dimensions use b() here, where the fill-parent block uses a() and c().
        n(Dimension.Companion.b())
        m(Dimension.Companion.b())
    }
}
