/*
 * Lowercases with English locale rules, so the result does not depend on the device locale.
 */
package by.a1.common.configs

import java.util.Locale

internal fun String.toLowerCaseEn(): String = lowercase(locale = Locale.ENGLISH)
