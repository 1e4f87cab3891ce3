package com.talnemex.v3.items

enum class ScreenStatus {
    LOADING, CONTENT, ERROR, OFFLINE
}
