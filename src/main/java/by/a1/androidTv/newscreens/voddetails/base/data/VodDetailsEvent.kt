/*
 * Defines the events the VOD details screen can raise: starting playback, showing the description,
 * opening subscription selection or the user's subscription, and asking the user to sign in. Each
 * event class has hand-written value-based equals, hashCode and toString, so two events with equal
 * fields compare equal. Most events carry a needShow flag, and OpenSelectSubscription also carries
 * a product list, as the dialog variants in AllDialogState do.
 */
package by.a1.androidTv.newscreens.voddetails.base.data

import by.a1.common.content.ContentIdentity

internal sealed class VodDetailsEvent {
    /**
     * PlayContent takes no constructor arguments, and its target is assigned afterwards through
     * contentIdentity.
     */
    class PlayContent : VodDetailsEvent() {
        /**
         * Starts as null. equals and hashCode read its current value, so their results follow any
         * reassignment.
         */
        var contentIdentity: ContentIdentity? = null

        override fun toString(): String {
            return "PlayContent(contentIdentity=$contentIdentity)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlayContent) return false

            if (contentIdentity != other.contentIdentity) return false

            return true
        }

        override fun hashCode(): Int {
            // A null identity hashes to 0, so all PlayContent events without a target hash alike
            // and compare equal.
            return contentIdentity?.hashCode() ?: 0
        }
    }

    class ShowDetailsDescription(val needShow: Boolean) : VodDetailsEvent() {
        override fun toString(): String {
            return "ShowDetailsDescription(needShow=$needShow)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowDetailsDescription) return false

            if (needShow != other.needShow) return false

            return true
        }

        override fun hashCode(): Int {
            return needShow.hashCode()
        }
    }

    /**
     * Here products comes before needShow, the reverse of ShowPurchaseRequiredDialog, so
     * positional construction must follow this order.
     */
    class OpenSelectSubscription(val products: List<*>, val needShow: Boolean) : VodDetailsEvent() {
        override fun toString(): String {
            return "OpenSelectSubscription(products=$products, needShow=$needShow)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OpenSelectSubscription) return false

            if (products != other.products) return false
            if (needShow != other.needShow) return false

            return true
        }

        override fun hashCode(): Int {
            // Starts from the products hash and then folds in needShow with the factor 31, so the
            // field order affects the resulting value.
            var result = products.hashCode()
            result = 31 * result + needShow.hashCode()
            return result
        }
    }

    class OpenYourSubscription(val needShow: Boolean) : VodDetailsEvent() {
        override fun toString(): String {
            return "OpenYourSubscription(needShow=$needShow)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OpenYourSubscription) return false

            if (needShow != other.needShow) return false

            return true
        }

        override fun hashCode(): Int {
            return needShow.hashCode()
        }
    }

    class ShowAuthenticateDialog(val needShow: Boolean) : VodDetailsEvent() {
        override fun toString(): String {
            return "ShowAuthenticateDialog(needShow=$needShow)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowAuthenticateDialog) return false

            if (needShow != other.needShow) return false

            return true
        }

        override fun hashCode(): Int {
            return needShow.hashCode()
        }
    }
}
