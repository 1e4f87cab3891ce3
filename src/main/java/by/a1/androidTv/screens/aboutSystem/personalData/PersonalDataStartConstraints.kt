/*
 * Pins a composable to the parent's start edge and centers it vertically by linking its top and
 * bottom to the parent.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.constraintlayout.compose.ConstrainScope

object PersonalDataStartConstraints : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
