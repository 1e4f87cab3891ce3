/*
 * Keeps each field of the create/edit profile form in its own state flow and merges them into one
 * screen state for observers. The UI or subclasses write the field flows. A coroutine started in
 * init recombines them on every change. The exposed state starts null and is set once the first
 * combined value arrives.
 */
package by.a1.common.viewmodels.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.users.profiles.items.ContentAgeRestriction

import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

import toothpick.Scope

open class BaseCreateEditProfileViewModel(scope: Scope) : ViewModel() {
    val loading = createStateFlow(false)
    val avatar = createStateFlow(value = null as AvatarItem?)
    val profileName = createStateFlow("")
    val ageRestrictionEnabled = createStateFlow(false)
    val ageRestriction = createStateFlow(value = null as ContentAgeRestriction?)
    val editingStep = createStateFlow(false)

    /**
     * Null means no combined value has been produced yet; only the collector in init writes it,
     * and callers get a read-only view.
     */
    private val mutableState = MutableStateFlow<CreateEditProfileScreenState?>(value = null)
    val state: StateFlow<CreateEditProfileScreenState?> = mutableState.asStateFlow()

    init {
        // The collection runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launchIO {
            combine(
                loading,
                editingStep,
                avatar,
                profileName,
                combine(
                    ageRestrictionEnabled,
                    ageRestriction
                ) { isAgeRestrictionEnabled, ageRestriction ->
                    isAgeRestrictionEnabled to ageRestriction
                }
            ) { isLoading,
                isEditingStep,
                avatar,
                profileName,
                ageRestrictions ->
                CreateEditProfileScreenState(
                    isLoading = isLoading,
                    isEditingStep = isEditingStep,
                    avatar = avatar,
                    profileName = profileName,
                    ageRestriction = ageRestrictions.second
                )
            }.collectLatest {
                // Each emission replaces the whole state; collectLatest drops a pending assignment
                // when a newer combination arrives first.
                mutableState.value = it
            }
        }
    }
}
