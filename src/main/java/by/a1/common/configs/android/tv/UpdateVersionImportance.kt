/*
 * Importance levels parsed from the update config string; UNDEFINED covers unknown or empty
 * values.
 */
package by.a1.common.configs.android.tv

enum class UpdateVersionImportance(val value: String) {
  MINOR("minor"),
  MAJOR("major"),
  UNDEFINED("")
}
