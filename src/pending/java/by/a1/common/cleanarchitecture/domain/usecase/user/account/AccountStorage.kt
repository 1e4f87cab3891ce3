/*
 * Stores the user's account as JSON in a preferences store and mirrors it in an in-memory
 * MutableStateFlow. The store's preferences are decoded with Gson into a StateFlow that
 * AccountDataStore wraps. accountState is seeded from that wrapper's current value at
 * construction. After that, setAccount and clearAccount update it directly after each write to the
 * store. Construction also starts collecting observeAccount in the given scope.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.account

import by.a1.common.cleanarchitecture.domain.model.user.account.AccountItem
import by.a1.datastore.repository.AppPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor
import unnamed.AccountDataStore
import unnamed.PreferenceKeys

/**
 * Хранилище с данными учетной записи пользователя.
 *
 * Содержит в себе DataStore с данными учетной записи пользователя.
 * При помощи метода сохранения в DataStore данных AccountItem можно получить Flow, который emit'ит информацию об учетной записи
 *
 * @see DataStore
 * @see AccountDataStore
 */
@InjectConstructor
class AccountStorage(
    appPreferences: AppPreferences,
    scope: CoroutineScope
) {

    /**
     * The wrapper is built once per instance. The decoded state it holds is collected in
     * appPreferences.scope, not in the scope passed to this class.
     */
    private val accountDataStore: AccountDataStore = run {
        val key = PreferenceKeys.ACCOUNT
        val store = appPreferences.store()
        val gson = Gson()
        // The TypeToken carries the AccountItem type, which Gson uses to decode the stored JSON.
        val type = object : TypeToken<AccountItem>() {}.type
        // Account decoded from the stored JSON, kept up to date in the preferences scope.
        val state = store.observe()
            .map { preferences -> preferences[key]?.let { gson.fromJson<AccountItem>(it, type) } }
            .stateIn(appPreferences.scope, SharingStarted.Eagerly, null)
        AccountDataStore(state, store, key, gson, type)
    }

    /**
     * Besides setAccount and clearAccount, anyone holding the flow returned by getAccountState can
     * write to it, because the mutable flow itself is returned.
     */
    private val accountState = MutableStateFlow<AccountItem?>(accountDataStore.currentValue())


    init {
        // The collection is launched so the constructor does not suspend. Each emission of
        // observeAccount copies the store's current account into accountState for the lifetime of the scope.
        scope.launch {
            accountDataStore.observeAccount().collect { accountState.value = accountDataStore.currentValue() }
        }
    }

    /**
     * @return состояние учетной записи [MutableStateFlow]
     */
    fun getAccountState(): MutableStateFlow<AccountItem?> = accountState

    /**
     * Returns a snapshot of the in-memory state, which is null when no account is set or after
     * clearAccount.
     */
    fun getAccount(): AccountItem? = accountState.value

    suspend fun clearAccount() {
        val storage = accountDataStore.storage
        // The store is cleared on accountDataStore's context before the in-memory state is set to
        // null. If clear throws, accountState keeps the old account.
        withContext(accountDataStore.context) { storage.clear() }
        accountState.value = null
    }

    /**
     * Функция для сохранения информации о профиле пользователя
     *
     * Информация сохраняется в DataStore, который затем emit'ится в [accountState]
     *
     * @param account информация о профиле пользователя([AccountItem])
     */
    suspend fun setAccount(account: AccountItem) {
        // The account is saved before accountState is updated. If save throws, accountState is
        // left unchanged.
        accountDataStore.save(account)
        accountState.value = account
    }
}
