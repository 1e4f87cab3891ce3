/*
 * Keeps the UI scale screen's state flow in step with the stored scale preference. Its
 * dependencies come from a Toothpick subscope opened off the root scope. On creation it builds one
 * entry per configured coefficient. A choice runs in a single viewModelScope coroutine: it marks
 * the entry, then writes that coefficient's ratio to preferences, then shows a success
 * notification.
 */
package by.a1.androidTv.newscreens.settings.other.uiscale.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.settings.other.uiscale.data.UiScaleData
import by.a1.androidTv.newscreens.settings.other.uiscale.data.UiScaleState
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Lists the UI scale options from the config's scale coefficients and marks the one whose ratio equals the stored
 * scale.
 */
class UiScaleSettingsViewModel : ViewModel() {

    private val scope = KTP.openRootScope().openSubScope(UiScaleSettingsViewModel::class.java)
    private val configUseCase = scope.getInstance(ConfigUseCase::class.java)
    val state = createStateFlow(UiScaleState())

    /**
     * These are read once, at construction. The state list is mapped from them in the same order,
     * so a list index also indexes this list, and changeUiScale depends on that.
     */
    private val items = configUseCase.androidConfig.scaleCoefficient
    private val notificationManager = scope.getInstance(GlobalNotificationManager::class.java)
    private val preferences = scope.getInstance(AppPreferences::class.java)
    private val resources = TvApplication.instance.applicationContext.resources

    init {
        // This runs after the property initializers above it, so items and preferences are already
        // set.
        refreshSelection()
    }

    fun changeUiScale(newIndex: Int) {
        viewModelScope.launch {
            state.update {
                // Selection is set by position, so exactly one entry is marked when newIndex is in
                // range.
                it.copy(uiScaleDataList = it.uiScaleDataList.mapIndexed { index, uiScaleData ->
                    uiScaleData.copy(isSelected = index == newIndex)
                })
            }
            // newIndex must lie within items. Otherwise this throws after the state above has
            // already unmarked every entry.
            val item = items[newIndex]
            preferences.uiPreferences.uiScale.set(item.ratio)

            // The notification only follows once the preference write has returned.
            notificationManager.displayNotification(
                GlobalNotificationUi(
                    type = NotificationType.SUCCESS,
                    message = resources.getString(R.string.C3)
                )
            )
        }
    }

    fun refreshSelection() {
        val curCoefficient = preferences.uiPreferences.uiScale.value
        val uiScaleDataList = items.map { item ->
            UiScaleData(
                coefficient = item.text,
                isSelected = curCoefficient == item.ratio
            )
        }
        // indexOfFirst gives -1 when no ratio equals the stored scale or the list is empty.
        // coerceAtLeast turns -1 into 0, so focus starts on the first entry.
        val lastFocusedCoefficientIndex =
            uiScaleDataList.indexOfFirst { it.isSelected }.coerceAtLeast(0)
        state.update {
            it.copy(
                uiScaleDataList = uiScaleDataList,
                lastFocusedCoefficientIndex = lastFocusedCoefficientIndex
            )
        }
    }

    /**
     * This moves only the remembered focus index. The selection and the stored preference stay
     * unchanged.
     */
    fun selectIndex(index: Int) = state.update {
        it.copy(
            lastFocusedCoefficientIndex = index,
        )
    }

}
