package com.talnemex.v3.contract

interface CanBeClosed {
    fun close()
}
