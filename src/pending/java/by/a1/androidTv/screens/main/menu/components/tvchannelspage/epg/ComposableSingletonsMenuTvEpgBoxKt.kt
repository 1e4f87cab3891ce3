package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// EPG tab item rendered without a program
internal val lambda1: @Composable LazyItemScope.(Int) -> Unit = { it: Int ->
    TvEpgTab(
        item = null,
        isCurrent = false,
        onComplete = {},
        isLive = false,
        isEnabled = true,
    )
}
