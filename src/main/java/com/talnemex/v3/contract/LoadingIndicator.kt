package com.talnemex.v3.contract

object LoadingIndicator {
    interface View
}
