/*
 * Models age-restriction confirmation as confirmed, or as unconfirmed or declined with an optional
 * age.
 */
package by.a1.common.users

sealed class AgeRestrictionState {
    data object Confirmed : AgeRestrictionState()
    data class Unconfirmed(val age: Int?) : AgeRestrictionState()
    data class Declined(val age: Int?) : AgeRestrictionState()
}
