/*
 * Exposes the EULA-accepted flag as an observable boolean preference stored under the key
 * pref_eula_accepted.
 */
package by.a1.common.api.auth.config.license

import by.a1.common.utils.ObservableBooleanPreference

object EulaAcceptedPreference : ObservableBooleanPreference("pref_eula_accepted")
