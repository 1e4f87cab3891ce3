/*
 * Loads smart home widgets for display and turns user actions on them into IoT actions. On each
 * view attach, the interactor's widget stream is mapped into an ItemsListState, and each emission
 * is rendered on the view. doActionForWidget picks the action entry and message value that fit
 * each widget kind and passes them to IotManager.inventAction.
 */
package com.talnemex.androidtv.screens.iot.smarthome

import com.talnemex.features.iot.IotManager
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.iot.widgets.Widget
import com.talnemex.iot.widgets.WidgetsScreenInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.Log

class SmartHomeScreenPresenter : MvpPresenter<SmartHomeScreenView>(), SmartHomeScreen.Presenter {

    /**
     * Created once per presenter and reused every time the view attaches again.
     */
    private val widgetsScreenInteractor = WidgetsScreenInteractor()

    override fun onViewAttached() {
        super.onViewAttached()

        // This runs on every attach. An error only reaches the log, so the view keeps whatever
        // state it last rendered.
        runWhileViewAttached(
            widgetsScreenInteractor.interact()
                .map { widgets ->
                    ItemsListState(widgets,false)
                }.toTask(
                    onError = {
                        Log.e(it)
                    },
                    onNext = {
                        withView { renderState(it) }
                    }
                )
        )
    }

    /**
     * Switch, Linechart and Barchart look up the "on_off" action, while Event uses the "color"
     * action and its first message. A missing action or message is passed on as null, and other
     * widget kinds do nothing.
     */
    override fun doActionForWidget(widget: Widget) {
        when(widget) {
            is Widget.Switch -> IotManager.inventAction(widget.widget, widget.widget.actions.find { it.action == "on_off" }?.item,widget.message?.value)
            is Widget.Linechart -> IotManager.inventAction(widget.widget, widget.widget.actions.find { it.action == "on_off" }?.item,widget.onOffMessage?.value)
            is Widget.Barchart -> IotManager.inventAction(widget.widget, widget.widget.actions.find { it.action == "on_off" }?.item,widget.onOffMessage?.value)
            is Widget.Event -> IotManager.inventAction(widget.widget, widget.widget.actions.find { it.action == "color" }?.item,widget.messages.firstOrNull()?.value)
            else -> {}
        }
    }

}
