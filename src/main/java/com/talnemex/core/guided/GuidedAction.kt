/*
 * A closed family of list-row models, each holding display text, state flags and the callbacks the
 * row fires. Some variants are immutable data classes whose id is built from their content. Others
 * have private constructors and lateinit properties, which must be assigned before equals,
 * hashCode, toString, id or the trigger methods are used, or Kotlin throws
 * UninitializedPropertyAccessException. All hand-written equals methods compare callbacks with !=,
 * which for lambdas usually means reference identity, so two rows built with separately created
 * lambdas are unequal even when every text field matches.
 */
package com.talnemex.core.guided

import android.graphics.drawable.Drawable
import com.talnemex.difflist.Identifiable

/**
 * Being sealed, a when over GuidedAction can be exhaustive without an else branch; TimePicker is
 * nested here but does not extend it.
 */
sealed class GuidedAction {

    /**
     * The id is computed once at construction, so later writes to the var isEnable do not change
     * it. For example, title "Save" with isEnable true and loading false gives "Savetruefalse",
     * and a blank title with no description gives "truefalse". The data-class equality covers
     * every constructor parameter, including the lambdas and the mutable vars.
     */
    data class Simple(
        val title: CharSequence,
        val description: CharSequence? = null,
        val conditions: CharSequence? = null,
        val error: CharSequence? = null,
        val loading: Boolean = false,
        val onClick: () -> Unit,
        val onFocusGain: (String) -> Unit = {},
        var isEnable: Boolean = true,
        var icon: Drawable? = null,
        var paddingHorizontal: Int = 0,
        var itemsSubs: List<Simple> = listOf(),
        var onClickItemSubs: (Simple) -> Unit = {}
    ) : GuidedAction(), Identifiable {
        // Title (or description when the title is blank) followed by the enabled and loading flags
        override val id = "${title.toString().takeIf { it.isNotBlank() } ?: (description?.toString() ?: "")}$isEnable$loading"

        // Passes this row's content-derived id, not the row itself, to the focus callback.
        fun triggerFocusGain() {
            onFocusGain(id)
        }
    }

    /**
     * Unlike Simple, the enabled flag defaults to false here and the class has no id.
     */
    class Button private constructor() : GuidedAction() {
        lateinit var title: CharSequence
        var description: CharSequence? = null
        var error: CharSequence? = null
        var loading: Boolean = false
        lateinit var onClick: () -> Unit
        lateinit var onFocusGain: (String) -> Unit
        var isEnable: Boolean = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Button) return false
            // Fields are checked in declaration order and the first mismatch returns false;
            // isEnable is decided last.
            if (title != other.title) return false
            if (description != other.description) return false
            if (error != other.error) return false
            if (loading != other.loading) return false
            if (onClick != other.onClick) return false
            if (onFocusGain != other.onFocusGain) return false
            return isEnable == other.isEnable
        }

        override fun hashCode(): Int {
            // Fields are folded as result * 31 + field, with null as 0 and each Boolean as 1 or 0,
            // matching the fields that equals checks.
            var result = title.hashCode()
            result = result * 31 + (description?.hashCode() ?: 0)
            result = result * 31 + (error?.hashCode() ?: 0)
            result = result * 31 + (if (loading) 1 else 0)
            result = result * 31 + onClick.hashCode()
            result = result * 31 + onFocusGain.hashCode()
            result = result * 31 + (if (isEnable) 1 else 0)
            return result
        }

        override fun toString(): String =
            "Button(title=$title, description=$description, error=$error, loading=$loading, onClick=$onClick, onFocusGain=$onFocusGain, isEnable=$isEnable)"
    }

    /**
     * The id is assigned separately from the content and is left out of equals and hashCode.
     */
    class WithIcon private constructor() : GuidedAction(), Identifiable {
        lateinit var title: CharSequence
        var description: CharSequence? = null
        var icon: String? = null
        var switch: Boolean? = null
        var loading: Boolean = false
        lateinit var onClick: () -> Unit

        override lateinit var id: String

        /**
         * Two instances with different ids but equal content compare equal, because id is not
         * checked.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WithIcon) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (icon != other.icon) return false
            if (switch != other.switch) return false
            if (loading != other.loading) return false
            if (onClick != other.onClick) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = result * 31 + (description?.hashCode() ?: 0)
            result = result * 31 + (icon?.hashCode() ?: 0)
            result = result * 31 + (switch?.hashCode() ?: 0)
            result = result * 31 + (if (loading) 1 else 0)
            result = result * 31 + onClick.hashCode()
            return result
        }

        override fun toString(): String =
            "WithIcon(title=$title, description=$description, icon=$icon, switch=$switch, loading=$loading, onClick=$onClick)"
    }

    /**
     * Unlike WithIcon and SimpleWithTwoIcons, Radio includes its id in equals and hashCode, and
     * its click callback receives a String argument.
     */
    class Radio private constructor() : GuidedAction(), Identifiable {
        override lateinit var id: String
        lateinit var title: CharSequence
        lateinit var onClick: (String) -> Unit
        var selected: Boolean = false

        lateinit var onFocusGain: (String) -> Unit

        /**
         * Reading id or onFocusGain here throws if either was never assigned.
         */
        fun triggerFocusGain() {
            onFocusGain(id)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Radio) return false
            if (id != other.id) return false
            if (title != other.title) return false
            if (onClick != other.onClick) return false
            if (selected != other.selected) return false
            if (onFocusGain != other.onFocusGain) return false
            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = result * 31 + title.hashCode()
            result = result * 31 + onClick.hashCode()
            result = result * 31 + (if (selected) 1 else 0)
            result = result * 31 + onFocusGain.hashCode()
            return result
        }

        override fun toString(): String =
            "Radio(id=$id, title=$title, onClick=$onClick, selected=$selected, onFocusGain=$onFocusGain)"
    }

    /**
     * The two icon fields are plain nullable Ints, compared by value; id is again excluded from
     * equality.
     */
    class SimpleWithTwoIcons private constructor() : GuidedAction(), Identifiable {
        lateinit var title: CharSequence
        var description: CharSequence? = null
        var titleIcon: Int? = null
        var descriptionIcon: Int? = null
        lateinit var onClick: () -> Unit

        override lateinit var id: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SimpleWithTwoIcons) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (titleIcon != other.titleIcon) return false
            if (descriptionIcon != other.descriptionIcon) return false
            if (onClick != other.onClick) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = result * 31 + (description?.hashCode() ?: 0)
            result = result * 31 + (titleIcon?.hashCode() ?: 0)
            result = result * 31 + (descriptionIcon?.hashCode() ?: 0)
            result = result * 31 + onClick.hashCode()
            return result
        }

        override fun toString(): String =
            "SimpleWithTwoIcons(title=$title, description=$description, titleIcon=$titleIcon, descriptionIcon=$descriptionIcon, onClick=$onClick)"
    }

    /**
     * Wraps any Identifiable value and hands that value back to both callbacks, so callers get
     * their own typed object rather than a string.
     */
    data class Item<T : Identifiable>(
        val item: T,
        val title: CharSequence,
        val description: CharSequence? = null,
        val conditions: CharSequence? = null,
        val loading: Boolean = false,
        val onFocusGain: (T) -> Unit = {},
        val onClick: (T) -> Unit
    ) : GuidedAction(), Identifiable {
        // The id is copied from the wrapped item when the Item is created. Two Items wrapping
        // items with the same id share it, whatever their titles.
        override val id: String = item.id

        // Both trigger methods pass the wrapped item rather than the Item wrapper.
        fun triggerFocusGain() {
            onFocusGain(item)
        }

        fun triggerClick() {
            onClick(item)
        }
    }

    /**
     * This and the following plain-text rows do not implement Identifiable, so their data-class
     * equality is the only comparison they offer.
     */
    data class Description(val text: CharSequence, val textColorRes: Int? = null) : GuidedAction()

    data class DescriptionWithIconFooter(
        val text: CharSequence,
        val iconRes: Int,
        val textColorRes: Int? = null
    ) : GuidedAction()

    data class Header(val title: CharSequence) : GuidedAction()

    data class Label(
        val title: CharSequence,
        val description: CharSequence? = null,
        val loading: Boolean = false
    ) : GuidedAction()

    /**
     * A single shared instance; every use refers to the same object.
     */
    object Empty : GuidedAction()

    /**
     * error and isEnabled are vars, but they feed only data-class equality. Setting them after
     * construction does not change id.
     */
    data class TextInput(
        val text: String,
        val hint: CharSequence? = null,
        var error: CharSequence? = null,
        val imeActionId: Int? = null,
        val inputType: Int? = null,
        val onSubmit: ((String) -> Unit)? = null,
        val onTextChanged: ((String) -> Unit)? = null,
        val requestFocusOnShow: Boolean = true,
        var isEnabled: Boolean = true
    ) : GuidedAction(), Identifiable {
        /**
         * Once text is non-empty, the typed text itself becomes the id, so the id changes as the
         * content changes. With empty text, hint "Email" and isEnabled true, the id is
         * "Emailtrue"; a null hint yields "nulltrue".
         */
        override val id = if (text.isNotEmpty()) text else "$hint$isEnabled"
    }

    /**
     * min, max and step default to 0.0, and nothing here checks their ordering or that step is
     * positive.
     */
    class RangeValuePicker private constructor() : GuidedAction() {
        var min: Double = 0.0
        var max: Double = 0.0
        var step: Double = 0.0
        lateinit var units: String
        /**
         * Held as Number, so equals uses that object's own equals; an Int 5 and a Double 5.0
         * therefore compare unequal.
         */
        var current: Number? = null
        lateinit var colorsDecoration: List<Int>
        lateinit var onChangeValue: (Double) -> Unit
        var onApply: (() -> Unit)? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RangeValuePicker) return false
            // compareTo on Double is a total order, so NaN matches NaN and -0.0 differs from 0.0.
            // This agrees with Double.hashCode, which plain == would not do for NaN.
            if (min.compareTo(other.min) != 0) return false
            if (max.compareTo(other.max) != 0) return false
            if (step.compareTo(other.step) != 0) return false
            if (units != other.units) return false
            if (current != other.current) return false
            if (colorsDecoration != other.colorsDecoration) return false
            if (onChangeValue != other.onChangeValue) return false
            // onApply is optional; two null callbacks count as equal, and null hashes as 0 below.
            if (onApply != other.onApply) return false
            return true
        }

        override fun hashCode(): Int {
            var result = min.hashCode()
            result = result * 31 + max.hashCode()
            result = result * 31 + step.hashCode()
            result = result * 31 + units.hashCode()
            result = result * 31 + (current?.hashCode() ?: 0)
            result = result * 31 + colorsDecoration.hashCode()
            result = result * 31 + onChangeValue.hashCode()
            result = result * 31 + (onApply?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "RangeValuePicker(min=$min, max=$max, step=$step, units=$units, current=$current, colorsDecoration=$colorsDecoration, onChangeValue=$onChangeValue, onApply=$onApply)"
    }

    /**
     * A namespace for the picker's unit choices only; it is not a GuidedAction and carries no
     * state.
     */
    class TimePicker {
        enum class Type {
            HOURS_MINUTES,
            MINUTES_SECONDS
        }
    }

    /**
     * selectedColor may be null, meaning no color is chosen; it hashes as 0 in that case.
     */
    class ColorPicker private constructor() : GuidedAction() {
        var selectedColor: Int? = null
        lateinit var onColorChange: (Int) -> Unit
        var onApply: (() -> Unit)? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ColorPicker) return false
            // A null selectedColor equals only another null, and the callbacks are compared the
            // same way as in the other variants.
            if (selectedColor != other.selectedColor) return false
            if (onColorChange != other.onColorChange) return false
            if (onApply != other.onApply) return false
            return true
        }

        override fun hashCode(): Int {
            var result = selectedColor?.hashCode() ?: 0
            result = result * 31 + onColorChange.hashCode()
            result = result * 31 + (onApply?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "ColorPicker(selectedColor=$selectedColor, onColorChange=$onColorChange, onApply=$onApply)"
    }
}
