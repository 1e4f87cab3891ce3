/*
 * The four outcomes an access check can return, from allowing content to asking for a PIN.
 */
package by.a1.common.users.access

sealed interface ContentAccessAction {
    data object Allow : ContentAccessAction
    data object RequirePinSetup : ContentAccessAction
    data object AskPin : ContentAccessAction
    data object AskAgeConfirmation : ContentAccessAction
}
