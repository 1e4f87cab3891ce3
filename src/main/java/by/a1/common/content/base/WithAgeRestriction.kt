/*
 * Callbacks for the user confirming or declining an age check.
 */
package by.a1.common.content.base

interface WithAgeRestriction {
    fun ageConfirmed()
    fun ageConfirmationDeclined()
}
