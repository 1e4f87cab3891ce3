/*
 * View shows payment instructions from a URL; the presenter declares no methods.
 */
package com.talnemex.v3.contract

object CashPayment {
    interface View {
        val connection: Connection.View

        fun showInstructions(url: String)
    }

    interface Presenter
}
