/*
 * Lists the profile tag kinds, each paired with its string value.
 */
package com.talnemex.v3.items

enum class ProfileItemTag(val value: String) {
    VELCOM_USER("velcom_user"),
    NON_VELCOM_BELORUSSIAN("non_velcom_belorussian"),
    NON_VELCOM_FOREIGNER("non_velcom_foreigner"),
    UNDEFINED("");
}
