/*
 * A closed set of actions: a text button, a loading placeholder and a two-state icon. Each variant
 * carries an id and the callback that TableFocus.enter invokes.
 */
package by.a1.androidTv.screens.vodDetails

import androidx.annotation.DrawableRes
import com.talnemex.difflist.WithId

sealed class VodAction : WithId, WithAction {
    data class Button(
        val text: String,
        val disabled: Boolean,
        override val action: () -> Unit,
        override val id: String,
    ) : VodAction()

    /**
     * Holds only an id and a callback, so it can occupy a focus slot while loading.
     */
    data class ButtonLoading(
        override val action: () -> Unit,
        override val id: String
    ) : VodAction()

    /**
     * Carries two drawable resource ids and an isOn flag as plain data.
     */
    data class Icon(
        @DrawableRes val iconOn: Int,
        @DrawableRes val iconOff: Int,
        val isOn: Boolean,
        override val action: () -> Unit,
        override val id: String,
    ) : VodAction()
}
