/*
 * Links f() to contentImage.d() with no margin and h() to contentImage.a() through i_2.n(4f). Then
 * it uses a() for n and c() for m, like the fill-parent block.
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.e0_2
import androidx.constraintlayout.compose.x_2
import v0.i_2

internal class DefaultLayoutParamsImageTopBottom(
    private val contentImage: b_2,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageTopBottom()

    fun ConstrainScope.constrainImageTopBottom() {
        e0_2.a_2.a(f(), contentImage.d(), 0f, 0f, 6, null)
        // The same pair and the same 4f offset as the below-top block. Changing one value leaves
        // the other block as it is.
        x_2.a_2.a(h(), contentImage.a(), i_2.n(4f), 0f, 4, null)
        n(Dimension.Companion.a())
        m(Dimension.Companion.c())
    }
}
