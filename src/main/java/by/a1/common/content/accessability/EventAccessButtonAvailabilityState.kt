/*
 * Sealed set of outcomes for an event's access button. It covers age-restriction results, sign-in,
 * PIN entry or setup, closing and opening the current subscription. One case carries the products
 * offered for selection.
 */
package by.a1.common.content.accessability

import by.a1.common.content.purchasableContent.Purchasable

public sealed class EventAccessButtonAvailabilityState {
    public data object CancelAgeRestrict : EventAccessButtonAvailabilityState()

    public data object SuccessAgeRestrict : EventAccessButtonAvailabilityState()

    public data object ShowAuthenticate : EventAccessButtonAvailabilityState()

    public data object Close : EventAccessButtonAvailabilityState()

    public data object OpenYourSubscription : EventAccessButtonAvailabilityState()

    public data object PinSetupRequired : EventAccessButtonAvailabilityState()

    public data object ShowPin : EventAccessButtonAvailabilityState()

    /**
     * The only case with data: the products offered for selection. Nothing in the type rules out
     * an empty list.
     */
    public data class OpenSelectSubscription(val products: List<Purchasable.Product>) : EventAccessButtonAvailabilityState()
}
