package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.Command

/** The presenter of one [Command]; subclasses say what a click does. */
abstract class CommandPresenter : MvpPresenter<Command.View>(), Command.Presenter
