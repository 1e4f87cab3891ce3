/*
 * Models the rows a guided screen can show as a sealed hierarchy: clickable simple and item rows,
 * static description, label and header rows, a loading marker and a text field. Simple, Item and
 * TextInput implement WithId and so expose a string id; the other cases do not.
 */
package com.talnemex.androidtv.guided

import com.talnemex.difflist.WithId

sealed class GuidedAction {

    /**
     * Two Simple rows with equal non-blank titles get the same id, and a blank title with a null
     * description gives an empty id.
     */
    data class Simple(
        val title: CharSequence,
        val description: CharSequence? = null,
        val error: CharSequence? = null,
        val loading: Boolean = false,
        val onClick: () -> Unit
    ) : GuidedAction(), WithId {
        // Falls back to the description when the title is blank
        override val id: String = title.toString().takeIf { it.isNotBlank() } ?: description?.toString() ?: ""
    }

    data class Item<T : WithId>(
        val item: T,

        val title: CharSequence,
        val description: CharSequence? = null,
        val loading: Boolean = false,
        val onClick: (T) -> Unit
    ) : GuidedAction(), WithId {
        /**
         * Read from item when the row is built, so the row shares its id with the wrapped object.
         */
        override val id: String = item.id

        fun performClick() {
            onClick(item)
        }
    }

    data class Description(
        val text: CharSequence,
        val textColorRes: Int? = null
    ) : GuidedAction()

    data class Label(
        val title: CharSequence,
        val description: CharSequence? = null,
        val loading: Boolean = false
    ) : GuidedAction()

    data class Header(
        val title: CharSequence
    ) : GuidedAction()

    object Loading : GuidedAction()

    data class TextInput(
        override val id: String,
        val text: String,
        val hint: CharSequence? = null,
        val error: CharSequence? = null,
        val imeActionId: Int? = null,
        val inputType: Int? = null,
        val onSubmit: (() -> Unit)? = null,
        val onTextChanged: (String) -> Unit
    ) : GuidedAction(), WithId

}
