/*
 * Keeps the authorization dialog request in one nullable state flow: show publishes the data and
 * dismiss sets it back to null.
 */
package by.a1.androidTv.newscreens.helper.manager.authorization

import by.a1.androidTv.newscreens.base.authorization.AuthorizationDialogData

import com.talnemex.kotlin.extensions.coroutine.createStateFlow

import toothpick.InjectConstructor

@InjectConstructor
class AuthorizationDialogManager {
    /**
     * Starts as null, so observers get no dialog data until show is called.
     */
    private val _dialogData = createStateFlow<AuthorizationDialogData?>(null)

    val dialogData = _dialogData

    fun show(data: AuthorizationDialogData) {
        // Reset first so that collectors see the same data again
        _dialogData.value = null
        _dialogData.value = data
    }

    fun dismiss() {
        _dialogData.value = null
    }
}
