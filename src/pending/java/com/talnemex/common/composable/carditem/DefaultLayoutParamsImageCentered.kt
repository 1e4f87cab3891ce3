/*
 * Places an element relative to contentImage only, using the one margin on every link it makes.
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.x_2

internal class DefaultLayoutParamsImageCentered(
    private val contentImage: b_2,
    private val margin: Float,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageCentered()

    /**
     * Links between two anchors of the content image with the given margin on both sides
     */
    fun ConstrainScope.constrainImageCentered() {
        // margin is passed raw, not through i_2.n. With margin 8, all three offsets on this and
        // the next line are 8.
        x_2.a_2.a(b(), contentImage.a(), margin, 0f, 4, null)
        ConstrainScope.l(this, contentImage.d(), contentImage.b(), margin, margin, 0f, 0f, 0f, 112, null)
        // Both dimensions use c(), as in the with-margin block.
        n(Dimension.Companion.c())
        m(Dimension.Companion.c())
    }
}
