/*
 * Holds at most one pending notification dialog as observable state, together with its callbacks.
 * show publishes the display type and data. onAccept and onDecline each take their stored callback
 * first, clear all state through reset and only then run that callback. Because of that order, a
 * callback that calls show again finds the slot free.
 */
package by.a1.androidTv.newscreens.helper.manager.notification.dialog

import by.a1.androidTv.newscreens.dialogs.notification.data.NotificationDialogData
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType

import com.talnemex.kotlin.extensions.coroutine.createStateFlow

import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.InjectConstructor

@InjectConstructor
class UserNotificationDialogManager {

    private val dataFlow: MutableStateFlow<NotificationDialogData?> = createStateFlow(null)
    private val displayTypeFlow: MutableStateFlow<NotificationDisplayType> = createStateFlow(NotificationDisplayType.UNKNOWN)

    private var actions: NotificationDialogActions = NotificationDialogActions()

    /**
     * Returns the mutable flow itself, so callers can also write to it.
     */
    fun getDataFlow(): MutableStateFlow<NotificationDialogData?> = dataFlow

    fun getDisplayTypeFlow(): MutableStateFlow<NotificationDisplayType> = displayTypeFlow


    fun reset() {
        dataFlow.value = null
        displayTypeFlow.value = NotificationDisplayType.UNKNOWN
        actions = NotificationDialogActions()
    }

    fun show(
        displayType: NotificationDisplayType,
        data: NotificationDialogData,
        actions: NotificationDialogActions = NotificationDialogActions(),
        replaceExisting: Boolean = false,
    ): Boolean {
        val isDialogAlreadyPresent = dataFlow.value != null
        // A non-null data value marks a dialog as present. Without replaceExisting, show returns
        // false and changes nothing.
        if (isDialogAlreadyPresent && !replaceExisting) return false

        // The dialog being replaced is dismissed through its own onDismiss callback.
        if (isDialogAlreadyPresent && replaceExisting) {
            onDecline()
        }

        // This assignment comes after onDecline because its reset would otherwise wipe out the new
        // callbacks.
        this.actions = actions

        displayTypeFlow.value = displayType
        dataFlow.value = data

        return true
    }

    /**
     * Only setShowStatus runs here. Data and callbacks stay set, so show still refuses a new
     * dialog.
     */
    fun hideDialog() {
        actions.setShowStatus()
    }

    fun onAccept() {
        val onAccept = actions.onClickAcceptButton

        reset()
        onAccept()
    }

    fun onDecline() {
        val onDismiss = actions.onDismiss

        reset()
        onDismiss()
    }
}
