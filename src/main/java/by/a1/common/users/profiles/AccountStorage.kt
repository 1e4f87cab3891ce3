/*
 * Persists one account as JSON in a preferences data store and mirrors it in a state flow. A
 * collector on the injected scope copies each decoded store value into the account state. Saves
 * and clears write the store first, then set the state directly.
 */
package by.a1.common.users.profiles

import androidx.datastore.preferences.core.edit
import by.a1.common.users.profiles.items.AccountItem
import by.a1.datastore.helper.DataStoreKeys
import by.a1.datastore.repository.AppPreferences
import by.a1.datastore.repository.DataStorePreference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class AccountStorage(
  private val appPreferences: AppPreferences,
  private val scope: CoroutineScope,
) {

  // Account stored as JSON in the preferences data store
  private val accountRepository: DataStorePreference<AccountItem?> = run {
    val key = DataStoreKeys.accountItem
    val dataStore = appPreferences.dataStore
    val preferencesScope = appPreferences.scope
    val gson = Gson()
    val type: Type = object : TypeToken<AccountItem>() {}.type
    val defaultValue: AccountItem? = null
    // Decodes on every store emission, and Eagerly starts collecting at once, so the value is null
    // until the first read completes.
    val stateFlow = dataStore.data
      .map { preferences ->
        // Falls back to the default when nothing is stored or the JSON cannot be parsed
        preferences[key]?.let { json ->
          runCatching { gson.fromJson<AccountItem>(json, type) }.getOrNull()
        } ?: defaultValue
      }
      .stateIn(preferencesScope, SharingStarted.Eagerly, defaultValue)
    object : DataStorePreference<AccountItem?> {
      override val flow: StateFlow<AccountItem?> = stateFlow

      override val value: AccountItem?
        get() = stateFlow.value

      override suspend fun reset() {
        dataStore.edit { it.remove(key) }
      }

      override suspend fun set(value: AccountItem?) {
        // Gson writes null as the JSON text null, which decodes back to null, so the key stays
        // present.
        dataStore.edit { it[key] = gson.toJson(value, type) }
      }
    }
  }
  /**
   * This may still be the null initial value at construction, and the collector below corrects it.
   */
  private val accountState = MutableStateFlow(accountRepository.value)

  init {
    // This overwrites the state with each decoded store value for as long as scope lives.
    scope.launch {
      accountRepository.flow.collect {
        accountState.value = it
      }
    }
  }

  suspend fun clearAccount() {
    accountRepository.reset()
    accountState.value = null
  }

  fun getAccountState(): StateFlow<AccountItem?> = accountState

  fun getCurrentAccount(): AccountItem? = accountState.value

  /**
   * The state is set here so getCurrentAccount sees the new account as soon as this returns.
   */
  suspend fun saveAccount(account: AccountItem?) {
    accountRepository.set(account)
    accountState.value = account
  }
}
