/*
 * Constrains an element between two anchors of e() and links b() to contentImage.e() through
 * i_2.n(2f). Then it sets only n.
 */
package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.x_2
import v0.i_2

internal class DefaultLayoutParamsImageAtStart(
    private val contentImage: b_2,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.constrainImageAtStart()

    fun ConstrainScope.constrainImageAtStart() {
        // Only the two e() anchors are given. Every float argument is 0f.
        ConstrainScope.l(this, e().d(), e().b(), 0f, 0f, 0f, 0f, 0f, 124, null)
        x_2.a_2.a(b(), contentImage.e(), i_2.n(2f), 0f, 4, null)
        // m is not called here, unlike most other blocks in this package.
        n(Dimension.Companion.a())
    }
}
