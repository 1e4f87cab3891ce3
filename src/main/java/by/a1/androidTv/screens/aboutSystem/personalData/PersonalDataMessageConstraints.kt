/*
 * Places a composable in the horizontal gap between the message and button references, vertically
 * centered in the parent, for use as a ConstraintLayout constrain block.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import by.a1.common.composable.Dimens

internal class PersonalDataMessageConstraints(
    private val iptvMessage: ConstrainedLayoutReference,
    private val bindButton: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // A bias of 0 keeps the item against the message's end, after the 24dp start margin,
            // when it is narrower than the gap, instead of centering it.
            linkTo(
                iptvMessage.end,
                bindButton.start,
                startMargin = Dimens.dimen24dp,
                endMargin = Dimens.dimen24dp,
                bias = 0f,
            )
        }
    }
}
