/*
 * Passes a device content message to the view model's message flow through tryEmit, which does not
 * suspend; its result is ignored, so a rejected message is dropped.
 */
package by.a1.androidTv.screens.main.viewmodels

import com.talnemex.common.api.websocket.model.ContentMessageFromDevice

class InitDataAfterValidationMessageCollector(private val model: MainAndroidTvViewModel) {

    suspend operator fun invoke(message: ContentMessageFromDevice) {
        model.message.tryEmit(message)
    }
}
