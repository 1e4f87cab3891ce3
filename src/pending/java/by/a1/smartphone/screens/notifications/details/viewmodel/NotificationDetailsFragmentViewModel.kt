package by.a1.smartphone.screens.notifications.details.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import by.a1.common.cleanarchitecture.data.repository.notification.NotificationRepository
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDetailsData
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationStatus
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.smartphone.screens.notifications.details.state.NotificationDetailsFragmentState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/** One notification shown in full; its action button reports the click to the server. */
class NotificationDetailsFragmentViewModel(
    private val notificationRepository: NotificationRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(NotificationDetailsFragmentState())
    val uiState: StateFlow<NotificationDetailsFragmentState> = mutableUiState.asStateFlow()

    fun loadNotificationData(data: NotificationDetailsData?) {
        mutableUiState.value = NotificationDetailsFragmentState(data)
    }

    fun updateNotificationStatus(notificationId: String) {
        viewModelScope.launch {
            notificationRepository.updateNotificationStatus(notificationId, NotificationStatus.CLICKED).collectResult(onSuccess = {})
        }
    }

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                NotificationDetailsFragmentViewModel(KTP.openRootScope().getInstance(NotificationRepository::class.java))
            }
        }
    }
}
