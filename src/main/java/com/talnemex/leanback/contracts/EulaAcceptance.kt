package com.talnemex.leanback.contracts

import by.a1.common.api.auth.config.license.SentenceWithLinks

object EulaAcceptance {
    interface View {
        fun showEulaSentence(sentence: SentenceWithLinks)
    }

    interface Presenter {
        fun onEulaAccepted()
    }
}
