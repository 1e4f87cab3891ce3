/*
 * Closed set of profile tags, each constant paired with its string value.
 */
package by.a1.common.users.profiles.items

enum class ProfileItemTag(val value: String) {
    VELCOM_USER("velcom_user"),
    NON_VELCOM_BELORUSSIAN("non_velcom_belorussian"),
    NON_VELCOM_FOREIGNER("non_velcom_foreigner"),
    UNDEFINED("")
}
