package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// The description starts collapsed
internal val DescriptionCollapsedState: () -> MutableState<Boolean> = {
    mutableStateOf(true)
}
