package com.talnemex.mvp

interface CanDetach {
    fun detach()
}
