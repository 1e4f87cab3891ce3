/*
 * Marks a pop-up-to action inclusive, so the target destination is popped too.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive {
    fun configurePopUp(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
