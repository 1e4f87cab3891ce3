/*
 * Models which dialog the VOD details screen should show, as a sealed set of states that a page
 * state holds in its dialogState field. Each dialog variant holds a needShow flag, and the
 * purchase variant also holds a product list. Each variant has hand-written value-based equals,
 * hashCode and toString, so two states with the same fields compare equal. Unknown is the one
 * placeholder state with no data.
 */
package by.a1.androidTv.newscreens.voddetails.base.data

internal sealed class AllDialogState {
    /**
     * needShow lets the same variant stand for both showing and hiding the auth dialog, and
     * equality depends only on this flag.
     */
    class ShowAuthDialog(val needShow: Boolean) : AllDialogState() {
        override fun toString(): String {
            return "ShowAuthDialog(needShow=$needShow)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowAuthDialog) return false

            if (needShow != other.needShow) return false

            return true
        }

        override fun hashCode(): Int {
            return needShow.hashCode()
        }
    }

    class ShowFullDescription(val needShow: Boolean) : AllDialogState() {
        override fun toString(): String {
            return "ShowFullDescription(needShow=$needShow)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowFullDescription) return false

            if (needShow != other.needShow) return false

            return true
        }

        override fun hashCode(): Int {
            return needShow.hashCode()
        }
    }

    /**
     * products is an untyped list, so its element type is set by whoever builds the state, and
     * equality compares the lists element by element through List equals.
     */
    class ShowPurchaseRequiredDialog(val needShow: Boolean, val products: List<*>) :
        AllDialogState() {
        override fun toString(): String {
            return "ShowPurchaseRequiredDialog(needShow=$needShow, products=$products)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowPurchaseRequiredDialog) return false

            if (needShow != other.needShow) return false
            if (products != other.products) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the two field hashes with the factor 31, so states with equal needShow and
            // equal products always hash alike.
            var result = needShow.hashCode()
            result = 31 * result + products.hashCode()
            return result
        }
    }

    class ShowYourSubscription(val needShow: Boolean) : AllDialogState() {
        override fun toString(): String {
            return "ShowYourSubscription(needShow=$needShow)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowYourSubscription) return false

            if (needShow != other.needShow) return false

            return true
        }

        override fun hashCode(): Int {
            return needShow.hashCode()
        }
    }

    /**
     * As a data object, Unknown is a single shared instance whose toString is its name.
     */
    data object Unknown : AllDialogState()
}
