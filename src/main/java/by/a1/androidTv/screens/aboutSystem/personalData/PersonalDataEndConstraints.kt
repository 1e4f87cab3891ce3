/*
 * Pins a composable to the parent's end edge and centers it vertically by linking its top and
 * bottom to the parent.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.constraintlayout.compose.ConstrainScope

object PersonalDataEndConstraints : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
