/*
 * Four string constants, each with a distinct value, so the security page entries they name never
 * share a key.
 */
package by.a1.androidTv.newscreens.personalaccount.security.general.data

val changePasswordKey = "security_page_change_password_key"

val pinCodeChangeKey = "security_page_pin_code_change_key"

val parentControlKey = "security_page_parent_control_key"

val pinCodeEnabledKey = "security_page_pin_code_enabled_key"
